/*
 * Holds a song and a song-list state as a callable that asks MusicPlayerManager to play the song
 * with the list's current contents.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.player.MusicPlayerManager

class PlaySongAction(
    private val song: Song,
    private val trendingSongs: MutableState<List<Song>>
) : () -> Unit {

    /**
     * Wraps a plain list in a new state once, at construction.
     */
    constructor(song: Song, filteredList: List<Song>) : this(song, mutableStateOf(filteredList))

    override fun invoke() {
        MusicPlayerManager.playSong(song, trendingSongs.value)
    }
}
