/*
 * Checks that the discover screen still lists songs while the music server is unreachable, and
 * that tapping one both loads it into the player and puts it first in ApiClient's history.
 */
package id.weldalix.plaisa

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import id.weldalix.plaisa.data.ApiClient
import id.weldalix.plaisa.player.MusicPlayerManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    @get:Rule val rule = appRule()

    @Test fun serverDownShowsCuratedSongsAndTapPlaysIntoHistory() {
        launchApp(closedUrl())
        rule.waitForText("Jalan Pulang")
        rule.shown("Hujan Bulan Juni").onFirst().performClick()
        rule.settle()
        // The same id must appear in the player and at the head of the history, so one tap feeds
        // both.
        assertEquals("cur03", MusicPlayerManager.currentSong.value?.id)
        assertEquals("cur03", ApiClient.getHistory().first().id)
    }
}
