/*
 * Holds the player UI: a shared labelled icon button, the mini player above the tabs, and the full
 * player with controls and time-synced lyrics. Both players collect MusicPlayerManager's flows for
 * the current song and play state, and their buttons call its methods directly, so every screen
 * shows the same state. The full player polls the playback position every half second and
 * highlights the lyric line reached. Lyrics are fetched again whenever the song changes.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.weldalix.plaisa.data.ApiClient
import id.weldalix.plaisa.model.LyricLine
import id.weldalix.plaisa.player.MusicPlayerManager
import id.weldalix.plaisa.ui.components.FullPlayerPictureInPictureIcon
import id.weldalix.plaisa.ui.components.FullPlayerRepeatIcon
import id.weldalix.plaisa.ui.components.FullPlayerShuffleIcon
import id.weldalix.plaisa.ui.components.MiniPlayerPlayPauseIcon
import id.weldalix.plaisa.ui.components.PlayerEqualizerIcon
import id.weldalix.plaisa.ui.components.PlayerKeyboardArrowDownIcon
import id.weldalix.plaisa.ui.components.PlayerSkipNextIcon
import id.weldalix.plaisa.ui.components.PlayerSkipNextLargeIcon
import id.weldalix.plaisa.ui.components.PlayerSkipPreviousIcon
import id.weldalix.plaisa.ui.theme.accentCyan
import id.weldalix.plaisa.ui.theme.darkBg
import id.weldalix.plaisa.ui.theme.darkSurface
import id.weldalix.plaisa.ui.theme.textMuted
import id.weldalix.plaisa.ui.theme.textPrimary
import id.weldalix.plaisa.ui.theme.textSecondary
import kotlinx.coroutines.delay

/** An icon button named for screen readers, since the player icons carry no description. */
@Composable
internal fun PlayerButton(label: String, onClick: () -> Unit, state: String = "", icon: @Composable () -> Unit) =
    IconButton(onClick = onClick, modifier = Modifier.semantics { contentDescription = label; stateDescription = state }) { icon() }

/** Shown above the tabs while a song is loaded; a tap opens the full player. */
@Composable
fun MiniPlayer(onOpen: () -> Unit) {
    // Returns before drawing anything while no song is loaded, so the bar takes no space until the
    // first song starts.
    val song = MusicPlayerManager.currentSong.collectAsState().value ?: return
    val isPlaying = MusicPlayerManager.isPlaying.collectAsState()
    // The whole row opens the player, but the buttons inside take their own taps, so play/pause
    // and next do not open it.
    Row(
        Modifier.fillMaxWidth().background(darkSurface).clickable(onClick = onOpen)
            .semantics { contentDescription = "Buka pemutar" }.padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(song.title, color = textPrimary, fontWeight = FontWeight.SemiBold, maxLines = 1)
            Text(song.artist, color = textSecondary, fontSize = 12.sp, maxLines = 1)
        }
        PlayerButton("Putar/Jeda", MusicPlayerManager::togglePlayPause) { MiniPlayerPlayPauseIcon(isPlaying) }
        PlayerButton("Berikutnya", MusicPlayerManager::next) { PlayerSkipNextIcon() }
    }
}

/**
 * Full-screen player with title, artist, floating-mode and equalizer buttons, transport controls
 * and lyrics. isFloatingActive comes from the activity's picture-in-picture callback, onFloating
 * asks the system for that mode, and onClose and onEqualizer switch AppShell's screen.
 */
@Composable
fun FullPlayerScreen(isFloatingActive: State<Boolean>, onClose: () -> Unit, onEqualizer: () -> Unit, onFloating: () -> Unit) {
    val song = MusicPlayerManager.currentSong.collectAsState().value
    val isPlaying = MusicPlayerManager.isPlaying.collectAsState()
    val isShuffle = MusicPlayerManager.isShuffle.collectAsState()
    val repeatMode = MusicPlayerManager.repeatMode.collectAsState()
    // Keyed on song, so a new song restarts the fetch; the previous lyrics stay shown until the
    // new list is assigned.
    val lyrics by produceState(emptyList<LyricLine>(), song) {
        value = if (song == null) emptyList() else ApiClient.getLyrics(song.title, song.artist)
    }
    var positionMs by remember { mutableLongStateOf(0L) }
    // Restarted for each song and stopped when the screen leaves composition. Polling every 500 ms
    // means the highlight can trail a line change by up to half a second.
    LaunchedEffect(song) {
        while (true) { positionMs = MusicPlayerManager.positionMs; delay(500) }
    }
    // The line being sung is the last one that has started.
    val activeLine = lyrics.indexOfLast { it.timeMs <= positionMs }

    Column(Modifier.fillMaxSize().background(darkBg).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            PlayerButton("Tutup pemutar", onClose) { PlayerKeyboardArrowDownIcon() }
            Spacer(Modifier.weight(1f))
            PlayerButton("Equalizer", onEqualizer) { PlayerEqualizerIcon() }
            // stateDescription tells screen readers whether floating mode is on; it reads
            // "Nonaktif" again once the activity leaves picture-in-picture.
            PlayerButton("Mode mengambang", onFloating, if (isFloatingActive.value) "Aktif" else "Nonaktif") {
                FullPlayerPictureInPictureIcon(isFloatingActive)
            }
        }
        Text(song?.title ?: "", color = textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(song?.artist ?: "", color = textSecondary)
        Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), Arrangement.SpaceEvenly, Alignment.CenterVertically) {
            PlayerButton("Acak", MusicPlayerManager::toggleShuffle, if (isShuffle.value) "Aktif" else "Nonaktif") {
                FullPlayerShuffleIcon(isShuffle)
            }
            PlayerButton("Sebelumnya", MusicPlayerManager::previous) { PlayerSkipPreviousIcon() }
            PlayerButton("Putar/Jeda", MusicPlayerManager::togglePlayPause) { MiniPlayerPlayPauseIcon(isPlaying) }
            PlayerButton("Berikutnya", MusicPlayerManager::next) { PlayerSkipNextLargeIcon() }
            // The repeat button's state description is the raw mode string: off, all or one.
            PlayerButton("Ulangi", MusicPlayerManager::cycleRepeat, repeatMode.value) { FullPlayerRepeatIcon(repeatMode) }
        }
        Text("Lirik", color = textMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        // The list below is still drawn when lyrics are empty; it simply has no items.
        if (lyrics.isEmpty()) Text("Lirik tidak tersedia.", color = textSecondary)
        LazyColumn(Modifier.fillMaxSize()) {
            itemsIndexed(lyrics) { i, line ->
                Text(line.text, Modifier.padding(vertical = 4.dp), color = if (i == activeLine) accentCyan else textSecondary,
                    fontSize = 16.sp, fontWeight = if (i == activeLine) FontWeight.Bold else FontWeight.Normal)
            }
        }
    }
}
