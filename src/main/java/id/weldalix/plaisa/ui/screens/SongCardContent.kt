/*
 * Supplies the parts song rows are built from: menu labels, two card bodies, the shared row
 * layout, the menu button, the audio permission name and the loader for library data. Both card
 * bodies draw SongRow and put a menu button in its trailing slot. The library card adds deletion
 * for device songs and then calls reloadData to refresh every library list. reloadData reads
 * favourites and history from ApiClient and queries MediaStore for the device's music files only
 * when the audio-read permission is granted.
 */
package id.weldalix.plaisa.ui.screens

import android.Manifest
import android.content.Context
import android.content.ContentUris
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import id.weldalix.plaisa.data.ApiClient
import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.ui.theme.accentCyan
import id.weldalix.plaisa.ui.theme.textMuted
import id.weldalix.plaisa.ui.theme.textPrimary
import id.weldalix.plaisa.ui.theme.textSecondary

/**
 * Menu labels shared by the song menus.
 */
@Composable
internal fun PlayNowLabel() = Text("Putar Sekarang")

@Composable
internal fun PlayNextLabel() = Text("Putar Selanjutnya")

@Composable
internal fun AddToQueueLabel() = Text("Tambah ke Antrean")

/** Card body of an online song: title, artist, playing mark and the song menu. */
@Composable
fun ColumnScope.songCardContent(
    isCurrent: Boolean,
    song: Song,
    isPlayingState: State<Boolean>,
    isExpanded: MutableState<Boolean>,
    songs: MutableState<List<Song>>
) = SongRow(song, isCurrent, isPlayingState.value) {
    // Here the menu-open state comes from the caller, while the library card below remembers its
    // own.
    SongMenuButton(isExpanded) { SongDropdownMenuContent(song, isExpanded, songs) }
}

/** Card body of a library song: the song menu, and for device songs a delete button and its dialog. */
@Composable
fun ColumnScope.songCardContent(
    isCurrentSong: Boolean,
    song: Song,
    isPlayingState: State<Boolean>,
    showDeleteDialog: MutableState<Boolean>,
    filteredList: List<Song>,
    context: Context,
    favoriteSongsState: MutableState<List<Song>>,
    historySongsState: MutableState<List<Song>>,
    hasPermissionState: MutableState<Boolean>,
    localSongsState: MutableState<List<Song>>
) {
    // Remembered per card and kept separate from showDeleteDialog, which the caller owns.
    val showMenu = remember { mutableStateOf(false) }
    SongRow(song, isCurrentSong, isPlayingState.value) {
        SongMenuButton(showMenu) {
            SongMenuContent(song, filteredList, showMenu, context, favoriteSongsState, historySongsState,
                hasPermissionState, localSongsState)(this)
        }
        // Only device songs can be deleted; online songs show just the menu.
        if (!song.isOnline) {
            IconButton(onClick = { showDeleteDialog.value = true }) {
                Icon(Icons.Default.Delete, "Hapus lagu", tint = textMuted)
            }
        }
    }
    // On confirm, the dialog closes first, the file is removed through the content resolver by its
    // URI, and then all four library states are reloaded from scratch.
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            title = { Text("Hapus lagu?") },
            text = { Text("\"${song.title}\" akan dihapus dari perangkat.") },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog.value = false
                    context.contentResolver.delete(Uri.parse(song.contentUri), null, null)
                    reloadData(context, favoriteSongsState, historySongsState, hasPermissionState, localSongsState)
                }) { Text("Hapus") }
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog.value = false }) { Text("Batal") } }
        )
    }
}

@Composable
private fun SongRow(song: Song, isCurrent: Boolean, isPlaying: Boolean, trailing: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(start = 14.dp, top = 6.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(song.title, color = if (isCurrent) accentCyan else textPrimary, fontWeight = FontWeight.SemiBold,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(song.artist, color = textSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The current song gets a cyan title and a mark: an equalizer icon while playing, a pause
        // icon while paused.
        if (isCurrent) Icon(if (isPlaying) Icons.Default.GraphicEq else Icons.Default.Pause, "Sedang diputar", tint = accentCyan)
        trailing()
    }
}

@Composable
private fun SongMenuButton(showMenu: MutableState<Boolean>, items: @Composable ColumnScope.() -> Unit) {
    Box {
        // OpenMenuAction and CloseMenuAction both receive the same showMenu state that the menu
        // reads as expanded.
        IconButton(onClick = OpenMenuAction(showMenu)) { Icon(Icons.Default.MoreVert, "Menu lagu", tint = textSecondary) }
        DropdownMenu(expanded = showMenu.value, onDismissRequest = CloseMenuAction(showMenu), content = items)
    }
}

/**
 * From API 33, audio files need READ_MEDIA_AUDIO, while older versions use READ_EXTERNAL_STORAGE.
 * The library screen requests this name and reloadData checks it.
 */
internal val audioPermission =
    if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE

/** Loads favourites and history, checks the audio-read permission and, when granted, the device's songs. */
internal fun reloadData(
    context: Context,
    favoriteSongs: MutableState<List<Song>>,
    historySongs: MutableState<List<Song>>,
    hasPermission: MutableState<Boolean>,
    localSongs: MutableState<List<Song>>
) {
    // Favourites and history load even without permission; only the device list depends on it.
    favoriteSongs.value = ApiClient.getFavorites()
    historySongs.value = ApiClient.getHistory()
    hasPermission.value = ContextCompat.checkSelfPermission(context, audioPermission) == PackageManager.PERMISSION_GRANTED
    // Without permission, localSongs keeps whatever it held before.
    if (hasPermission.value) localSongs.value = deviceSongs(context)
}

private fun deviceSongs(context: Context): List<Song> {
    val list = mutableListOf<Song>()
    val columns = arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION)
    // Selects only rows MediaStore flags as music, sorted by title. A null cursor leaves the list
    // empty, and use closes the cursor even if reading throws.
    context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
        "${MediaStore.Audio.Media.IS_MUSIC} != 0", null, "${MediaStore.Audio.Media.TITLE} ASC")?.use { c ->
        while (c.moveToNext()) {
            // Columns are read by position, so indexes 0 to 4 must follow the order of the columns
            // array above.
            val id = c.getLong(0)
            // The id gets a local_ prefix (MediaStore id 42 becomes local_42), and null text
            // columns become empty strings. The content URI built from the raw id is what the
            // player opens and what the delete dialog removes.
            list.add(Song(
                id = "local_$id", title = c.getString(1) ?: "", artist = c.getString(2) ?: "",
                album = c.getString(3) ?: "", durationMs = c.getLong(4),
                contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString(),
                isOnline = false, genre = "Lokal", thumbnail = "", videoId = ""
            ))
        }
    }
    return list
}
