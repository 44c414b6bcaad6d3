/*
 * Shows three sections of the user's songs, chosen by filter chips: device songs, favourites and
 * history. The device section first asks for the audio permission it needs. All lists live in
 * remembered states filled by reloadData, which runs on first composition and after the permission
 * answer. Every row receives these states so its actions can refresh them. History is reloaded
 * alone whenever the current song changes.
 */
package id.weldalix.plaisa.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.weldalix.plaisa.data.ApiClient
import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.player.MusicPlayerManager
import id.weldalix.plaisa.ui.theme.darkBg
import id.weldalix.plaisa.ui.theme.textPrimary
import id.weldalix.plaisa.ui.theme.textSecondary

/** Device songs, favourites and history; a row plays within the list shown. */
@Composable
fun LibraryScreen() {
    val context = LocalContext.current
    val favoriteSongs = remember { mutableStateOf<List<Song>>(emptyList()) }
    val historySongs = remember { mutableStateOf<List<Song>>(emptyList()) }
    val hasPermission = remember { mutableStateOf(false) }
    val localSongs = remember { mutableStateOf<List<Song>>(emptyList()) }
    // 0 shows device songs, 1 shows Favorit, and any other value shows Riwayat.
    var section by remember { mutableIntStateOf(0) }
    val currentSong = MusicPlayerManager.currentSong.collectAsState()
    val isPlaying = MusicPlayerManager.isPlaying.collectAsState()
    // The callback ignores whether permission was granted and reloads everything, because
    // reloadData checks the permission itself.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        reloadData(context, favoriteSongs, historySongs, hasPermission, localSongs)
    }
    // The Unit key runs this once each time the screen enters composition, so leaving the tab and
    // coming back reloads all lists.
    LaunchedEffect(Unit) { reloadData(context, favoriteSongs, historySongs, hasPermission, localSongs) }
    // Each new song goes to the history, so the history list follows it; the device list needs no new query.
    LaunchedEffect(currentSong.value) { historySongs.value = ApiClient.getHistory() }

    Column(Modifier.fillMaxSize().background(darkBg).padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text("Pustaka Musik", color = textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            listOf("Lagu Perangkat", "Favorit", "Riwayat").forEachIndexed { i, label ->
                FilterChip(selected = section == i, onClick = { section = i }, label = { Text(label) },
                    modifier = Modifier.padding(end = 8.dp))
            }
        }
        Spacer(Modifier.height(8.dp))
        // Chosen before the checks below, so an empty favourite or history list shows the empty
        // text, while the device section first needs permission.
        val list = when (section) { 0 -> localSongs.value; 1 -> favoriteSongs.value; else -> historySongs.value }
        // Without permission the device section shows the request instead of any list, even if
        // localSongs still holds an earlier result.
        if (section == 0 && !hasPermission.value) {
            Text("Izinkan akses audio untuk melihat lagu di perangkat.", color = textSecondary)
            Button(onClick = { permissionLauncher.launch(audioPermission) }) { Text("Izinkan Akses") }
        } else if (list.isEmpty()) {
            Text("Belum ada lagu.", color = textSecondary)
        } else {
            LazyColumn(Modifier.fillMaxSize()) {
                // The visible list is passed twice along with all library states; the returned
                // item content is then invoked with the LazyItemScope and the row index.
                items(list.size) { index ->
                    LocalMusicItemContent(list, currentSong, list, isPlaying, context, favoriteSongs, historySongs,
                        hasPermission, localSongs)(this, index)
                }
            }
        }
    }
}
