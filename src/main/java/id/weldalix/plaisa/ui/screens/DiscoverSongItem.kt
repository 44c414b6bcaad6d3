/*
 * Renders one song of a lazy list as a clickable card, highlighting the song whose id matches the
 * current song and handing the inner layout to songCardContent along with the shared playback and
 * trending states.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.ui.theme.darkBorder
import id.weldalix.plaisa.ui.theme.darkSurface

/**
 * Item content for a lazy list, called with the item's LazyItemScope and index:
 * `DiscoverSongItem(...)(this, index)`.
 */
class DiscoverSongItem(
    private val items: List<Song>,
    private val currentSong: State<Song?>,
    private val trendingSongs: MutableState<List<Song>>,
    private val isPlaying: State<Boolean>
) {
    /**
     * Reading the State values here makes the card recompose when the current song changes.
     */
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws.
        val song = items[index]
        // Matching is by id, and a null current song leaves every card unhighlighted.
        val isCurrent: Boolean = currentSong.value?.id == song.id
        // Starts collapsed and, having no keys, keeps its value across recompositions at this
        // slot.
        val expanded = remember { mutableStateOf(false) }
        // The click action is rebuilt only when the song changes.
        // The current song's card uses darkBorder instead of darkSurface.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .clickable(onClick = remember(song) { PlaySongAction(song, trendingSongs) }),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isCurrent) darkBorder else darkSurface
            )
        ) {
            // States are passed as holders, not values, so the content reads them itself.
            songCardContent(isCurrent, song, isPlaying, expanded, trendingSongs)
        }
    }
}
