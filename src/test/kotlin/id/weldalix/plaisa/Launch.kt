/*
 * Shared helpers for the Robolectric tests of MainActivity: a compose rule, an address no server
 * answers, a launcher, and finders and waits over the semantics tree. A test builds the rule with
 * appRule, calls launchApp, then drives the screen with shown, tap and the wait helpers. settle
 * and waitFor both step the main clock by one frame, because the queued dispatcher only runs work
 * while frames advance.
 */
package id.weldalix.plaisa

import android.content.Context
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import id.weldalix.plaisa.data.ApiClient
import java.net.ServerSocket
import kotlinx.coroutines.test.StandardTestDispatcher

/**
 * The rule for MainActivity's tests. Effects run on a queued test dispatcher: the default unconfined one
 * would resume a LaunchedEffect on the IO thread that answered it.
 */
@OptIn(ExperimentalTestApi::class)
fun appRule() = createEmptyComposeRule(StandardTestDispatcher())

/** A loopback address on which nothing listens. */
fun closedUrl(): String = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }

/** Saves the server address as the app does, points Piped at pipedUrl, then starts MainActivity. */
fun launchApp(serverUrl: String, pipedUrl: String = closedUrl()): ActivityScenario<MainActivity> {
    // clear drops anything an earlier test saved, and commit writes synchronously, so MainActivity
    // reads this address when it starts.
    ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("plaisa_prefs", 0)
        .edit().clear().putString("server_url", serverUrl).commit()
    // pipedUrl is set statically on ApiClient, so it would keep the last test's value unless every
    // launch sets it again.
    ApiClient.pipedUrl = pipedUrl
    return ActivityScenario.launch(MainActivity::class.java)
}

/** Nodes showing text, the mini player left out: it shows whatever song an earlier test left loaded. */
fun ComposeTestRule.shown(text: String) = onAllNodes(hasText(text) and !hasContentDescription("Buka pemutar"))

/**
 * Counts matches at this moment without waiting, so zero can also mean the text has not appeared
 * yet.
 */
fun ComposeTestRule.count(text: String) = shown(text).fetchSemanticsNodes().size

/**
 * Runs what the last action queued on the test dispatcher, such as a flow collector's update, then waits
 * for idle: waiting alone pumps that dispatcher only while a frame is awaited.
 */
fun ComposeTestRule.settle() {
    mainClock.advanceTimeByFrame()
    waitForIdle()
}

/** Clicks the node with that content description, then settles. */
fun ComposeTestRule.tap(label: String) {
    onNodeWithContentDescription(label).performClick()
    settle()
}

/**
 * Polls for up to 10 s and advances a frame before each check so that queued effects and
 * collectors can progress; past that, waitUntil fails the test.
 */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) { mainClock.advanceTimeByFrame(); condition() }

fun ComposeTestRule.waitForText(text: String) = waitFor { count(text) > 0 }
