package id.weldalix.plaisa.ui.screens

import androidx.compose.runtime.MutableState

import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.player.MusicPlayerManager

/**
 * Reads trendingSongs at click time, so playback uses the list as it is then.
 */
class PlaySongAction(
    private val song: Song,
    private val trendingSongs: MutableState<List<Song>>
) : () -> Unit {

    override fun invoke() {
        MusicPlayerManager.playSong(song, trendingSongs.value)
    }
}
