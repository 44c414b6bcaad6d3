/*
 * Emits the four entries of a per-song dropdown menu. Each entry first sets the shared flag to
 * false to close the menu, then calls the player or the API client. Only "play now" passes the
 * list as playback context; the other entries act on the single song.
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

/**
 * The ColumnScope receiver lets these entries sit inside a DropdownMenu content lambda.
 */
@Composable
fun ColumnScope.SongDropdownMenuContent(
    song: Song,
    showMenu: MutableState<Boolean>,
    trendingSongs: MutableState<List<Song>>
) {
                DropdownMenuItem(
                    text = { PlayNowLabel() },
                    onClick = {
                        showMenu.value = false
                        MusicPlayerManager.playSong(song, trendingSongs.value)
                    }
                )
                DropdownMenuItem(
                    text = { PlayNextLabel() },
                    onClick = {
                        showMenu.value = false
                        MusicPlayerManager.insertNext(song)
                    }
                )
                DropdownMenuItem(
                    text = { AddToQueueLabel() },
                    onClick = {
                        showMenu.value = false
                        MusicPlayerManager.addToQueue(song)
                    }
                )
                // The label is chosen from ApiClient.isFavorite when this composes. It offers
                // removal when the song is already a favorite and addition otherwise.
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
