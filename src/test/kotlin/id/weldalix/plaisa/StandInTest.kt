/*
 * Tests ApiClient and the discover screen against MusicServerStub, which stands in for both the
 * PLAISA server and Piped. The tests cover genre lists, the switch to Piped when the server is
 * down, synced and plain lyrics, and a server address saved from the settings dialog. Some tests
 * call ApiClient directly inside runBlocking, setting baseUrl or pipedUrl first, because those
 * addresses stay set between calls.
 */
package id.weldalix.plaisa

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ActivityScenario
import id.weldalix.plaisa.data.ApiClient
import id.weldalix.plaisa.model.LyricLine
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.MusicServerStub

@RunWith(RobolectricTestRunner::class)
class StandInTest {
    @get:Rule val rule = appRule()
    private val server = MusicServerStub()

    @After fun stop() = server.stop()


    @Test fun discoverShowsServerRecommendationsTrendingAndGenre() {
        launchApp(server.url)
        rule.waitForText("Ombak Biru")
        // One recommendation a genre: the first Pop track is recommended, the second only trends.
        assertEquals(2, rule.count("Lampu Kota"))
        assertEquals(1, rule.count("Ombak Biru"))
        rule.onNodeWithText("Rock").performClick()
        rule.waitForText("Daftar Lagu Rock")
        // Picking Rock replaces the Pop list, so Ombak Biru disappears.
        rule.waitFor { rule.count("Ombak Biru") == 0 }
        // Jalan Berdebu shows twice, once as the Rock recommendation and once in the Rock list.
        assertEquals(2, rule.count("Jalan Berdebu"))
    }

    @Test fun serverDownFallsBackToPipedStandIn() {
        launchApp(closedUrl(), server.url)
        rule.waitForText("Ombak Biru")
        // Recommendations have no Piped fallback: the curated list.
        assertEquals(1, rule.count("Senja di Pelabuhan"))
        val found = runBlocking { ApiClient.search("sore") }
        // The ids come from the Piped items' /watch?v= urls, and sore matches the artist Sore Hari
        // of both tracks.
        assertEquals(listOf("stb001", "stb002"), found.map { it.id })
        // Piped items carry no genre, and ApiClient labels them with this one.
        assertEquals("Hasil Pencarian", found[0].genre)
        ApiClient.pipedUrl = closedUrl()
        // With Piped also unreachable, search returns an empty list and does not throw.
        assertTrue(runBlocking { ApiClient.search("sore") }.isEmpty())
    }

    @Test fun lyricsSyncedAndPlain() {
        ApiClient.baseUrl = server.url
        // Synced lines keep their own times in milliseconds, and the lookup ignores case, as the
        // lower-case query below also shows.
        assertEquals(listOf(LyricLine(500, "Lampu kota mulai menyala"), LyricLine(6000, "Kita pulang bersama")),
            runBlocking { ApiClient.getLyrics("Lampu Kota", "Sore Hari") })
        // The blank plain line keeps its 4 s slot.
        assertEquals(listOf(LyricLine(0, "Ombak biru datang"), LyricLine(8000, "Membawa pesan rindu")),
            runBlocking { ApiClient.getLyrics("ombak biru", "sore hari") })
        // The stub answers an unknown song with 404, which gives an empty list.
        assertTrue(runBlocking { ApiClient.getLyrics("Tidak Ada", "Siapa") }.isEmpty())
    }

    @Test fun addressSavedInDialogIsUsedAfterRestart() {
        launchApp(closedUrl()).close()
        // This launch skips launchApp, so the preferences, which still hold the closed address,
        // are left as they are.
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("Server").performClick()
        // The address is entered with a trailing slash, and the assertion below expects it without
        // one.
        rule.onNodeWithText("URL server").performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString(server.url + "/")) }
        rule.onNodeWithText("Simpan").performClick()
        // Overwritten so the check below passes only if the restart reads the saved address.
        ApiClient.baseUrl = "http://unused.example"
        ActivityScenario.launch(MainActivity::class.java)
        assertEquals(server.url, ApiClient.baseUrl)
        rule.waitForText("Ombak Biru")
    }
}
