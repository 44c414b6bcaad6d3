/*
 * Renders the favorite item's text, choosing between the two labels by whether
 * ApiClient.isFavorite reports the song's id.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import id.weldalix.plaisa.data.ApiClient
import id.weldalix.plaisa.model.Song

internal class FavoriteLabel(private val song: Song) {
    @Composable
    operator fun invoke() {
        Text(if (ApiClient.isFavorite(song.id)) "Hapus dari Favorit" else "Tambah ke Favorit")
    }
}
