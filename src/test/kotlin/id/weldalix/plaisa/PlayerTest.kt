package id.weldalix.plaisa

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import id.weldalix.plaisa.player.MusicPlayerManager
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.MusicServerStub

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val server = MusicServerStub()

    @Before fun media() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }

    @After fun stop() = server.stop()

    private fun current() = MusicPlayerManager.currentSong.value?.id
    private fun playing() = MusicPlayerManager.isPlaying.value
    private fun tap(label: String) {
        rule.onNodeWithContentDescription(label).performClick()
        rule.waitForIdle()
    }
    private fun finishSong() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        rule.waitForIdle()
    }

    /** Plays the recommendations (stb001, stb003, stb004, stb005) from their first card. */
    private fun playRecommendations() = launchApp(server.url).also {
        rule.waitForText("Ombak Biru")
        rule.onAllNodesWithText("Lampu Kota").onFirst().performClick()
        rule.waitForIdle()
    }

    @Test fun pauseResumeNextPreviousAndLyrics() {
        playRecommendations()
        assertTrue(playing())
        tap("Putar/Jeda")
        assertEquals(false, playing())
        tap("Putar/Jeda")
        assertTrue(playing())
        tap("Buka pemutar")
        rule.waitForText("Lampu kota mulai menyala")
        tap("Berikutnya")
        assertEquals("stb003", current())
        rule.waitForText("Jalan berdebu panjang")
        tap("Sebelumnya")
        tap("Sebelumnya")
        assertEquals("stb005", current())
        tap("Tutup pemutar")
        rule.waitForText("Daftar Lagu Trending")
    }

    @Test fun playNextAndAddToQueueOrder() {
        playRecommendations()
        // Row 2 of the trending list is Ombak Biru (stb002), which is not among the recommendations.
        rule.onAllNodesWithContentDescription("Menu lagu")[1].performClick()
        rule.onNodeWithText("Tambah ke Antrean").performClick()
        rule.onAllNodesWithContentDescription("Menu lagu")[1].performClick()
        rule.onNodeWithText("Putar Selanjutnya").performClick()
        val order = (1..5).map { tap("Berikutnya"); current() }
        assertEquals(listOf("stb002", "stb003", "stb004", "stb005", "stb002"), order)
    }

    @Test fun songEndFollowsRepeatMode() {
        playRecommendations()
        tap("Buka pemutar")
        tap("Sebelumnya")
        assertEquals("stb005", current())
        tap("Ulangi")
        tap("Ulangi")
        assertEquals("one", MusicPlayerManager.repeatMode.value)
        finishSong()
        assertEquals("stb005", current())
        assertTrue(playing())
        tap("Ulangi")
        finishSong()
        assertEquals("stb005", current())
        assertEquals(false, playing())
        tap("Ulangi")
        tap("Putar/Jeda")
        finishSong()
        assertEquals("stb001", current())
    }

    @Test fun floatingIconFollowsPictureInPicture() {
        val scenario = playRecommendations()
        tap("Buka pemutar")
        tap("Mode mengambang")
        scenario.onActivity {
            assertTrue(it.isInPictureInPictureMode)
            it.onPictureInPictureModeChanged(true, it.resources.configuration)
        }
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "Aktif")
            and SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf("Mode mengambang"))).assertExists()
    }
}
