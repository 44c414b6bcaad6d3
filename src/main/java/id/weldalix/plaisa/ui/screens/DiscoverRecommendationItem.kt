/*
 * Renders one item of a lazy list: a heading, a horizontally scrolling row of recommendation
 * cards, and a heading that names the selected genre. Each card builds a PlaySongAction from its
 * own song and the same recommendation state, so a tap gives the player the whole current
 * recommendation list. Both inputs are read through .value during composition, so a change to
 * either state recomposes this section.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.ui.theme.darkSurface
import id.weldalix.plaisa.ui.theme.primaryIndigo
import id.weldalix.plaisa.ui.theme.textPrimary
import id.weldalix.plaisa.ui.theme.textSecondary

/**
 * LazyItemScope receiver means this is called from inside an item of an enclosing lazy list. The
 * song list that the genre heading labels is not rendered here.
 */
@Composable
fun LazyItemScope.DiscoverRecommendationItem(
    recommendationSongs: MutableState<List<Song>>,
    selectedGenre: MutableState<String>
) {
            Text(
                text = "Rekomendasi Untukmu",
                color = textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(vertical = 6.dp)
            )
            // Horizontal row of recommended songs
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ){
                // No key is given, so cards are identified by position. An empty list leaves an
                // empty row while both headings still show. The state itself, not a snapshot, is
                // passed on, so a tap reads the list as it is at tap time.
                items(recommendationSongs.value) { song ->
                    RecommendationItemContent(
                        song = song,
                        songs = recommendationSongs
                    )
                }
            }
            // Gap between the card row and the genre heading.
            Spacer(modifier = Modifier.height(16.dp))
            // The heading interpolates the selected genre, so a value of "Pop" gives "Daftar Lagu
            // Pop".
            Text(
                text = "Daftar Lagu ${selectedGenre.value}",
                color = textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(vertical = 6.dp)
            )
}

/** One recommendation card; a tap plays the song within the recommendations. */
@Composable
fun RecommendationItemContent(song: Song, songs: MutableState<List<Song>>) {
    // PlaySongAction implements () -> Unit, so it can be passed directly as onClick. The fixed
    // 150dp width keeps every card the same size.
    Card(
        modifier = Modifier.width(150.dp).clickable(onClick = PlaySongAction(song, songs)),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = darkSurface)
    ) {
        Column(Modifier.padding(10.dp)) {
            // Placeholder artwork: a 72dp indigo box with the note icon centered in it.
            Box(Modifier.fillMaxWidth().height(72.dp).background(primaryIndigo, RoundedCornerShape(8.dp)), Alignment.Center) {
                // A null content description keeps this decorative icon out of accessibility
                // output.
                Icon(Icons.Default.MusicNote, null, tint = textPrimary)
            }
            // Title and artist are each capped at one line with an ellipsis, so long text does not
            // change the card height.
            Text(song.title, color = textPrimary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(song.artist, color = textSecondary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
