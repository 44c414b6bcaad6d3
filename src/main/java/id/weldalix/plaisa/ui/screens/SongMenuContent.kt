/*
 * Fills a dropdown menu with four items for one song: play, insert next, add to queue and toggle
 * favorite. Each item's click is a handler object built from the song and the shared menu flag, so
 * every choice closes the menu before acting. The favorite item also gets the context and the list
 * states that are passed on to reloadData.
 */
package id.weldalix.plaisa.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import id.weldalix.plaisa.model.Song

internal class SongMenuContent(
    private val song: Song,
    private val filteredList: List<Song>,
    private val showMenu: MutableState<Boolean>,
    private val context: Context,
    private val favoriteSongs: MutableState<List<Song>>,
    private val historySongs: MutableState<List<Song>>,
    private val hasPermission: MutableState<Boolean>,
    private val localSongs: MutableState<List<Song>>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The play and favorite handlers are rebuilt on every recomposition, unlike the remembered
        // queue handlers below.
        DropdownMenuItem(text = { Text("Putar") }, onClick = HideMenuAndPlayAction(song, filteredList, showMenu))
        // Queue actions are kept across recompositions until the song changes
        DropdownMenuItem(
            text = { Text("Putar Selanjutnya") },
            onClick = remember(song) { HideMenuAndInsertNextAction(song, showMenu) }
        )
        DropdownMenuItem(
            text = { Text("Tambah ke Antrian") },
            onClick = remember(song) { HideMenuAndAddToQueueAction(song, showMenu) }
        )
        DropdownMenuItem(
            text = { FavoriteLabel(song)() },
            onClick = ToggleFavoriteAction(song, showMenu, context, favoriteSongs, historySongs, hasPermission, localSongs)
        )
    }
}
