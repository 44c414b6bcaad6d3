package id.weldalix.plaisa.ui.screens

import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.player.MusicPlayerManager

/**
 * Starts the song, passing the list it was chosen from.
 */
internal class PlaySongAction(private val song: Song, private val filteredList: List<Song>) : () -> Unit {
    override fun invoke() {
        MusicPlayerManager.playSong(song, filteredList)
    }
}
