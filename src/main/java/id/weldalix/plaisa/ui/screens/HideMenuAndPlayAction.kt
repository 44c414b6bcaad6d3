/*
 * Click handler that hides the song menu, then asks MusicPlayerManager to play the song with the
 * filtered list passed alongside it.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.runtime.MutableState
import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.player.MusicPlayerManager

internal class HideMenuAndPlayAction(
    private val song: Song,
    private val filteredList: List<Song>,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
        MusicPlayerManager.playSong(song, filteredList)
    }
}
