/*
 * Click handler that first hides the song menu by clearing its visibility flag, then hands the
 * song to MusicPlayerManager.insertNext.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.runtime.MutableState
import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.player.MusicPlayerManager

internal class HideMenuAndInsertNextAction(
    private val song: Song,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
        MusicPlayerManager.insertNext(song)
    }
}
