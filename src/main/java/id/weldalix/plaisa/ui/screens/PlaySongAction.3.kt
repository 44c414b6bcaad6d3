package id.weldalix.plaisa.ui.screens

import androidx.compose.runtime.MutableState
import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.player.MusicPlayerManager

private class PlaySongAction(
    private val song: Song,
    private val searchResults: MutableState<List<Song>>
) : Function0<Unit> {
    /**
     * Reads searchResults at call time, so later result changes are passed.
     */
    override fun invoke() {
        MusicPlayerManager.playSong(song, searchResults.value)
    }
}
