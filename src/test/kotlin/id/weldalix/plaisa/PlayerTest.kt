/*
 * Drives the player through MainActivity against MusicServerStub: pause and resume, skipping,
 * lyrics, queue insertion, repeat modes at a song's end, picture-in-picture and the equalizer.
 * Each test first calls playRecommendations, which plays the first recommendation card and so
 * makes the four recommendations the queue. Robolectric's ShadowMediaPlayer gives every source a
 * fixed length, and finishSong runs the looper past it so the player handles the song's end.
 */
package id.weldalix.plaisa

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import id.weldalix.plaisa.player.AudioEffectsManager
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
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
    @get:Rule val rule = appRule()
    /**
     * Each test instance gets its own stub server on a free port, and the After method stops it.
     */
    private val server = MusicServerStub()

    /**
     * Every source reports a duration of 10 000 ms and no preparation delay, so songs are ready at
     * once and end after 10 s of looper time.
     */
    @Before fun media() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }

    @After fun stop() = server.stop()

    private fun current() = MusicPlayerManager.currentSong.value?.id
    private fun playing() = MusicPlayerManager.isPlaying.value
    private fun finishSong() {
        // 11 s runs past the 10 s duration, so the completion fires before Compose settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        rule.settle()
    }

    /** Plays the recommendations (stb001, stb003, stb004, stb005) from their first card. */
    private fun playRecommendations() = launchApp(server.url).also {
        // Ombak Biru appears only in the trending list, so this waits until that list has loaded.
        rule.waitForText("Ombak Biru")
        rule.shown("Lampu Kota").onFirst().performClick()
        rule.settle()
    }

    @Test fun pauseResumeNextPreviousAndLyrics() {
        playRecommendations()
        assertTrue(playing())
        rule.tap("Putar/Jeda")
        assertEquals(false, playing())
        rule.tap("Putar/Jeda")
        assertTrue(playing())
        rule.tap("Buka pemutar")
        // The open player shows the current song's lyrics.
        rule.waitForText("Lampu kota mulai menyala")
        rule.tap("Berikutnya")
        assertEquals("stb003", current())
        rule.waitForText("Jalan berdebu panjang")
        // Two steps back from stb003 pass stb001, then wrap to stb005, the last song in the queue.
        rule.tap("Sebelumnya")
        rule.tap("Sebelumnya")
        assertEquals("stb005", current())
        rule.tap("Tutup pemutar")
        rule.waitForText("Daftar Lagu Trending")
    }

    @Test fun playNextAndAddToQueueOrder() {
        playRecommendations()
        // Row 2 of the trending list is Ombak Biru (stb002), which is not among the recommendations.
        rule.onAllNodesWithContentDescription("Menu lagu")[1].performClick()
        rule.onNodeWithText("Tambah ke Antrean").performClick()
        rule.onAllNodesWithContentDescription("Menu lagu")[1].performClick()
        rule.onNodeWithText("Putar Selanjutnya").performClick()
        val order = (1..5).map { rule.tap("Berikutnya"); current() }
        // Putar Selanjutnya put stb002 right after stb001, and Tambah ke Antrean had already
        // appended it at the end, so it comes up twice.
        assertEquals(listOf("stb002", "stb003", "stb004", "stb005", "stb002"), order)
    }

    @Test fun songEndFollowsRepeatMode() {
        playRecommendations()
        rule.tap("Buka pemutar")
        // Stepping back from the first song wraps to the last, so the queue's end is one song
        // away.
        rule.tap("Sebelumnya")
        assertEquals("stb005", current())
        rule.tap("Ulangi")
        // Two taps move the repeat mode to one.
        rule.tap("Ulangi")
        assertEquals("one", MusicPlayerManager.repeatMode.value)
        // In repeat-one mode the song that ends starts again.
        finishSong()
        assertEquals("stb005", current())
        assertTrue(playing())
        rule.tap("Ulangi")
        // After one more tap, the last song's end stops playback on that song.
        finishSong()
        assertEquals("stb005", current())
        assertEquals(false, playing())
        rule.tap("Ulangi")
        rule.tap("Putar/Jeda")
        // The next mode moves on from the last song to the first, stb001, once play is resumed.
        finishSong()
        assertEquals("stb001", current())
    }

    @Test fun floatingIconFollowsPictureInPicture() {
        val scenario = playRecommendations()
        rule.tap("Buka pemutar")
        rule.tap("Mode mengambang")
        scenario.onActivity {
            assertTrue(it.isInPictureInPictureMode)
            // The test delivers the mode-change callback itself, and the floating-mode button must
            // then report the state description Aktif.
            it.onPictureInPictureModeChanged(true, it.resources.configuration)
        }
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "Aktif")
            and SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf("Mode mengambang"))).assertExists()
    }

    @Test fun switchAndSlidersDriveTheEqualizer() {
        playRecommendations()
        rule.tap("Buka pemutar")
        rule.tap("Equalizer")
        for (freq in listOf("60 Hz", "230 Hz", "910 Hz", "3.6 kHz", "14 kHz")) rule.onNodeWithText(freq).assertExists()
        // Finds the five band sliders by their set-progress action.
        val sliders = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        rule.tap("Aktifkan equalizer")
        // The switch turns on the equalizer that AudioEffectsManager holds.
        assertTrue(AudioEffectsManager.equalizer!!.enabled)
        sliders[1].performSemanticsAction(SemanticsActions.SetProgress) { it(-7f) }
        // A slider value of -7 gives band 1 a level of -700, so the sliders work in dB while band
        // levels are in millibels.
        assertEquals((-700).toShort(), AudioEffectsManager.equalizer!!.getBandLevel(1))
        rule.onNodeWithText("-7 dB").assertExists()
        // Levels outlive the screen and carry over to the next song's audio session.
        rule.tap("Tutup equalizer")
        rule.tap("Berikutnya")
        rule.tap("Equalizer")
        rule.onNodeWithText("-7 dB").assertExists()
        assertEquals((-700).toShort(), AudioEffectsManager.equalizer!!.getBandLevel(1))
        rule.tap("Aktifkan equalizer")
        assertEquals(false, AudioEffectsManager.equalizer!!.enabled)
        // When the equalizer is off, every band slider is disabled.
        for (i in 0 until 5) sliders[i].assertIsNotEnabled()
    }
}
