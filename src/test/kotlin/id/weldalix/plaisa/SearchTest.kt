/*
 * Tests the search screen against MusicServerStub, whose search ignores case and matches the query
 * in a title or an artist. The private search helper sets the field's text and fires its IME
 * action through semantics. The tests check the listed matches, that playing a result makes the
 * results the queue, and that a blank query and the clear icon leave no results.
 */
package id.weldalix.plaisa

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import id.weldalix.plaisa.player.MusicPlayerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.MusicServerStub

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule val rule = appRule()
    private val server = MusicServerStub()

    @After fun stop() = server.stop()


    /** Types and submits the query without focusing the field, whose blinking cursor would keep Compose busy. */
    private fun search(query: String) {
        rule.onNode(hasSetTextAction()).performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString(query)) }
        rule.onNode(hasSetTextAction()).performSemanticsAction(SemanticsActions.OnImeAction) { it() }
    }

    @Test fun queryShowsMatchesAndPlaysWithinResults() {
        launchApp(server.url)
        rule.onNodeWithText("Cari").performClick()
        // Upper-case BIRU still finds Malam Biru and Ombak Biru, because matching ignores case.
        search("BIRU")
        rule.waitForText("Malam Biru")
        assertEquals(1, rule.count("Ombak Biru"))
        // Each match is listed once, and Lampu Kota, which does not match, is absent, so no
        // discover list is on screen.
        assertEquals(0, rule.count("Lampu Kota"))
        rule.shown("Ombak Biru").onFirst().performClick()
        rule.settle()
        assertEquals("stb002", MusicPlayerManager.currentSong.value?.id)
        // The results are the queue: next goes to the other result, then wraps.
        rule.tap("Berikutnya")
        assertEquals("stb004", MusicPlayerManager.currentSong.value?.id)
        rule.tap("Berikutnya")
        assertEquals("stb002", MusicPlayerManager.currentSong.value?.id)
    }

    @Test fun clearIconEmptiesQueryAndResultsAndBlankQueryDoesNothing() {
        launchApp(server.url)
        rule.onNodeWithText("Cari").performClick()
        search("   ")
        // A query of spaces lists nothing.
        assertEquals(0, rule.count("Lampu Kota"))
        // onNode needs exactly one match, and that match is the field's clear icon, the only
        // clickable node inside it.
        rule.onNode(hasClickAction() and hasAnyAncestor(hasSetTextAction())).performClick()
        search("lampu")
        rule.waitForText("Lampu Kota")
        rule.onNode(hasClickAction() and hasAnyAncestor(hasSetTextAction())).performClick()
        rule.waitFor { rule.count("Lampu Kota") == 0 }
        // The placeholder is back, which shows the field is empty.
        rule.onNodeWithText("Judul lagu atau artis").assertExists()
    }
}
