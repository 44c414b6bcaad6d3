/*
 * Shows a clear button for the search field that resets both the shared query and the shared
 * result list in one click.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import id.weldalix.plaisa.model.Song

/**
 * Tombol hapus kueri pencarian; hanya tampil selama kueri tidak kosong.
 * Menekannya mengosongkan kueri sekaligus hasil pencarian.
 */
internal class SearchScreenClearIcon(
    private val query: MutableState<String>,
    private val searchResults: MutableState<List<Song>>
) {
    @Composable
    operator fun invoke() {
        // Returning before the IconButton emits nothing, so the button is absent while the query
        // is empty and reappears on recomposition once text is typed.
        if (query.value.isEmpty()) return
        IconButton(
            onClick = {
                query.value = ""
                searchResults.value = emptyList()
            }
        ) { Icon(Icons.Default.Clear, null) }
    }
}
