package id.weldalix.plaisa

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import id.weldalix.plaisa.data.ApiClient
import java.net.ServerSocket

/** A loopback address on which nothing listens. */
fun closedUrl(): String = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }

/** Saves the server address as the app does, points Piped at pipedUrl, then starts MainActivity. */
fun launchApp(serverUrl: String, pipedUrl: String = closedUrl()): ActivityScenario<MainActivity> {
    ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("plaisa_prefs", 0)
        .edit().clear().putString("server_url", serverUrl).commit()
    ApiClient.pipedUrl = pipedUrl
    return ActivityScenario.launch(MainActivity::class.java)
}

fun ComposeTestRule.waitForText(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
