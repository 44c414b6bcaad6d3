/*
 * Renders one row of a lazy song list as a clickable card, and highlights it when its song id
 * matches the current song. The class holds the lists and shared states, and invoke looks up the
 * song by index, picks the card colour, and passes everything to songCardContent for the inner
 * layout. A click on the card runs a PlaySongAction built from that song and the filtered list.
 */
package id.weldalix.plaisa.ui.screens

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.ui.theme.darkBorder
import id.weldalix.plaisa.ui.theme.darkSurface

/**
 * Item content for a lazy list, called with the item's LazyItemScope and index:
 * `LocalMusicItemContent(...)(this, index)`.
 */
class LocalMusicItemContent(
    private val items: List<Song>,
    private val currentSongState: State<Song?>,
    private val filteredList: List<Song>,
    private val isPlayingState: State<Boolean>,
    private val context: Context,
    private val favoriteSongsState: MutableState<List<Song>>,
    private val historySongsState: MutableState<List<Song>>,
    private val hasPermissionState: MutableState<Boolean>,
    private val localSongsState: MutableState<List<Song>>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be a valid position in items, because an out-of-range index throws
        // IndexOutOfBoundsException.
        val song = items[index]
        // Reading the State value here means a change of current song recomposes this row.
        val currentSong = currentSongState.value
        // When no song is current, the safe call yields null and no row matches.
        val isCurrentSong = currentSong?.id == song.id
        // The dialog flag is remembered, so it stays set across recompositions of this row and
        // starts as false.
        val showDeleteDialog = remember { mutableStateOf(false) }

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .clickable(onClick = PlaySongAction(song, filteredList)),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isCurrentSong) {
                    // Only the current song's card gets darkBorder, so it stands out from the
                    // darkSurface cards.
                    darkBorder
                } else {
                    darkSurface
                }
            )
        ) {
            // The mutable states passed here are the caller's own instances, so changes made
            // through them are seen outside this row.
            songCardContent(
                isCurrentSong = isCurrentSong,
                song = song,
                isPlayingState = isPlayingState,
                showDeleteDialog = showDeleteDialog,
                filteredList = filteredList,
                context = context,
                favoriteSongsState = favoriteSongsState,
                historySongsState = historySongsState,
                hasPermissionState = hasPermissionState,
                localSongsState = localSongsState
            )
        }
    }
}
