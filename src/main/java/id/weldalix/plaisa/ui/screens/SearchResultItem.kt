/*
 * Renders one song from a fixed list as a rounded card row in a lazy list, picking the song by
 * index. The class holds that list and three shared Compose states. Each call reads the current
 * song to choose the card colour, keeps its own expanded flag, and passes the playing and results
 * states down to the card content.
 */
package id.weldalix.plaisa.ui.screens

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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.ui.theme.darkBorder
import id.weldalix.plaisa.ui.theme.darkSurface

internal class SearchResultItem(
    private val items: List<Song>,
    private val currentSongState: State<Song?>,
    private val searchResultsState: MutableState<List<Song>>,
    private val isPlayingState: State<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie in 0 until items.size, or the list lookup throws.
        val song = items[index]
        val currentSong = currentSongState.value
        // Highlights the row of the song that is currently loaded in the player
        val isCurrent = currentSong?.id == song.id
        // Remembered at this call site, so the flag survives recomposition but starts false again
        // when the row re-enters composition.
        val isExpanded = remember { mutableStateOf(false) }
        // The click handler is keyed on song, so it is created again only when this row shows a
        // different song.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .clickable(onClick = remember(song) { PlaySongAction(song, searchResultsState) }),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = if (isCurrent) darkBorder else darkSurface)
        ) {
            songCardContent(isCurrent, song, isPlayingState, isExpanded, searchResultsState)
        }
    }
}
