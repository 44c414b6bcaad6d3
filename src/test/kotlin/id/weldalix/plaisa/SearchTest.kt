package id.weldalix.plaisa

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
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
    @get:Rule val rule = createEmptyComposeRule()
    private val server = MusicServerStub()

    @After fun stop() = server.stop()

    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun search(query: String) {
        rule.onNodeWithText("Judul lagu atau artis").performTextInput(query)
        rule.onNode(hasSetTextAction()).performImeAction()
    }

    private fun next() {
        rule.onNodeWithContentDescription("Berikutnya").performClick()
        rule.waitForIdle()
    }

    @Test fun queryShowsMatchesAndPlaysWithinResults() {
        launchApp(server.url)
        rule.onNodeWithText("Cari").performClick()
        search("BIRU")
        rule.waitForText("Malam Biru")
        assertEquals(1, count("Ombak Biru"))
        assertEquals(0, count("Lampu Kota"))
        rule.onNodeWithText("Ombak Biru").performClick()
        assertEquals("stb002", MusicPlayerManager.currentSong.value?.id)
        // The results are the queue: next goes to the other result, then wraps.
        next()
        assertEquals("stb004", MusicPlayerManager.currentSong.value?.id)
        next()
        assertEquals("stb002", MusicPlayerManager.currentSong.value?.id)
    }

    @Test fun clearIconEmptiesQueryAndResultsAndBlankQueryDoesNothing() {
        launchApp(server.url)
        rule.onNodeWithText("Cari").performClick()
        search("   ")
        rule.waitForIdle()
        assertEquals(0, count("Lampu Kota"))
        rule.onNode(hasClickAction() and hasAnyAncestor(hasSetTextAction())).performClick()
        search("lampu")
        rule.waitForText("Lampu Kota")
        rule.onNode(hasClickAction() and hasAnyAncestor(hasSetTextAction())).performClick()
        rule.waitForIdle()
        assertEquals(0, count("Lampu Kota"))
        rule.onNodeWithText("Judul lagu atau artis").assertExists()
    }
}
