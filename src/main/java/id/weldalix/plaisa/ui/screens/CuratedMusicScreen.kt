/*
 * Builds the Discover screen: a header with a refresh button, a horizontally scrolling row of
 * genre chips, and a lazy list with a recommendation block followed by tracks. The selected genre
 * lives in composable state. Changing it starts a load that fetches recommendations and then that
 * genre's tracks through ApiClient, and the results go into the state the list reads. Playback
 * state comes from MusicPlayerManager flows and is passed to each row along with the mutable list
 * states.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.weldalix.plaisa.data.ApiClient
import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.player.MusicPlayerManager
import id.weldalix.plaisa.ui.theme.darkBg
import id.weldalix.plaisa.ui.theme.darkBorder
import id.weldalix.plaisa.ui.theme.darkSurface
import id.weldalix.plaisa.ui.theme.primaryIndigo
import id.weldalix.plaisa.ui.theme.textPrimary
import id.weldalix.plaisa.ui.theme.textSecondary
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// ─────────────────────────────────────────────────────────────────────────────
// DISCOVER SCREEN
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun DiscoverScreen() {
    val scope = rememberCoroutineScope()

    // The MutableState objects sit next to their delegated vars so the same state can be passed to
    // DiscoverRecommendationItem and DiscoverSongItem, while this function reads and writes it
    // through the delegates.
    val trendingState = remember { mutableStateOf<List<Song>>(emptyList()) }
    val radioState    = remember { mutableStateOf<List<Song>>(emptyList()) }
    var trending by trendingState
    var radio    by radioState
    var loading  by remember { mutableStateOf(true) }

    // "Trending" is both the first chip and the initial selection, and it is the one name that
    // makes load() call getTrending instead of getGenreTracks.
    val genres    = remember { listOf("Trending","Pop","Rock","Hip-Hop","Electronic","Indie","Jazz","Acoustic","Lo-Fi","Dangdut") }
    val selGenreState = remember { mutableStateOf("Trending") }
    var selGenre  by selGenreState

    // Recommendations are fetched before the track list on every call, including genre changes.
    // loading only drops back to false after both requests return. A new load cancels the one still
    // running, so an earlier genre's answer can't land after a later one.
    var loadJob by remember { mutableStateOf<Job?>(null) }
    fun load() {
        loadJob?.cancel()
        // The job runs in the composition-bound scope, not inside the LaunchedEffect. It is
        // cancelled when the screen leaves composition or when the next load() replaces it, not
        // when the effect restarts.
        loadJob = scope.launch {
            loading  = true
            radio    = ApiClient.getRecommendations()
            // selGenre is read only after the recommendations have arrived. Picking "Jazz" leads
            // to getGenreTracks("Jazz"), while "Trending" leads to getTrending().
            trending = if (selGenre != "Trending") ApiClient.getGenreTracks(selGenre)
                       else ApiClient.getTrending()
            loading = false
        }
    }

    // Runs on first composition and again each time selGenre changes. Tapping the already selected
    // chip assigns an equal string, so the key stays the same and nothing reloads.
    LaunchedEffect(selGenre) { load() }

    // Kept as State objects rather than read here, and handed to each song row.
    val currentSong = MusicPlayerManager.currentSong.collectAsState()
    val isPlaying   = MusicPlayerManager.isPlaying.collectAsState()

    Column(modifier = Modifier.fillMaxSize().background(darkBg).padding(horizontal = 16.dp, vertical = 12.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
            Column {
                Text("Discover & Trending", color = textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                Text("Musik populer & rekomendasi untukmu", color = textSecondary, fontSize = 13.sp)
            }
            // Reloads the current genre without changing selGenre, cancelling any load still in
            // flight.
            IconButton(onClick = { load() }) {
                Icon(Icons.Default.Refresh, null, tint = primaryIndigo)
            }
        }
        Spacer(Modifier.height(14.dp))

        // Genre chips
        Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            // Tapping a chip only updates selGenre, and the LaunchedEffect above does the loading.
            genres.forEach { genre ->
                val sel = selGenre == genre
                FilterChip(
                    selected = sel,
                    onClick  = { selGenre = genre },
                    label    = { Text(genre, fontSize = 12.sp) },
                    modifier = Modifier.padding(end = 8.dp),
                    colors   = FilterChipDefaults.filterChipColors(
                        containerColor         = darkSurface,
                        labelColor             = textSecondary,
                        selectedContainerColor = primaryIndigo,
                        selectedLabelColor     = Color.White
                    ),
                    border = FilterChipDefaults.filterChipBorder(
                        enabled             = true,
                        selected            = sel,
                        borderColor         = darkBorder,
                        selectedBorderColor = primaryIndigo
                    )
                )
            }
        }
        Spacer(Modifier.height(14.dp))

        // weight(1f) gives the list whatever height is left below the header and chips.
        LazyColumn(modifier = Modifier.fillMaxSize().weight(1f)) {
            // The recommendation block is the first list item and appears only once radio holds at
            // least one song.
            if (radio.isNotEmpty()) {
                item {
                    DiscoverRecommendationItem(radioState, selGenreState)
                }
            }
            // Rows are keyed by song.id, so ids must be unique within trending. DiscoverSongItem
            // builds each row's content from the whole list, and that content is invoked with the
            // item scope and the row's index.
            itemsIndexed(trending, key = { _, song -> song.id }) { index, _ ->
                DiscoverSongItem(trending, currentSong, trendingState, isPlaying)(this, index)
            }
        }
    }
}
