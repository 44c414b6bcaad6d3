/*
 * Builds the four entries of a per-song dropdown menu. Each click first sets the shared showMenu
 * state to false, then passes the song to MusicPlayerManager or ApiClient.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import id.weldalix.plaisa.data.ApiClient
import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.player.MusicPlayerManager

private class SongMenuItems(
    private val song: Song,
    private val showMenu: MutableState<Boolean>,
    private val searchResults: MutableState<List<Song>>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Only this entry also passes the current search results along with the song. The entries
        // below pass just the song.
        DropdownMenuItem(
            text = { Text("Putar Sekarang") },
            onClick = {
                showMenu.value = false
                MusicPlayerManager.playSong(song, searchResults.value)
            }
        )
        DropdownMenuItem(
            text = { Text("Putar Selanjutnya") },
            onClick = {
                showMenu.value = false
                MusicPlayerManager.insertNext(song)
            }
        )
        DropdownMenuItem(
            text = { Text("Tambah ke Antrean") },
            onClick = {
                showMenu.value = false
                MusicPlayerManager.addToQueue(song)
            }
        )
        // The label reads ApiClient.isFavorite when the item is composed, so it offers removal or
        // addition based on the status at that moment.
        DropdownMenuItem(
            text = {
                Text(if (ApiClient.isFavorite(song.id)) "Hapus dari Favorit" else "Tambah ke Favorit")
            },
            onClick = {
                showMenu.value = false
                ApiClient.toggleFavorite(song)
            }
        )
    }
}
