/*
 * Click handler for the favorite item: it closes the menu, calls ApiClient.toggleFavorite on the
 * song, then passes its context and state holders to reloadData.
 */
package id.weldalix.plaisa.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import id.weldalix.plaisa.data.ApiClient
import id.weldalix.plaisa.model.Song

internal class ToggleFavoriteAction(
    private val song: Song,
    private val showMenu: MutableState<Boolean>,
    private val context: Context,
    private val favoriteSongs: MutableState<List<Song>>,
    private val historySongs: MutableState<List<Song>>,
    private val hasPermission: MutableState<Boolean>,
    private val localSongs: MutableState<List<Song>>
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
        ApiClient.toggleFavorite(song)
        // Runs only after the toggle call has returned.
        reloadData(context, favoriteSongs, historySongs, hasPermission, localSongs)
    }
}
