/*
 * Starts the app: it hands the context to the API client and the player, then draws a dark
 * Material theme around AppShell. The activity owns isFloating, a Compose state that the system's
 * picture-in-picture callback writes and the full player reads. AppShell also gets a lambda that
 * asks the system to enter that mode. AppShell switches between the tab scaffold, the full player
 * and the equalizer by a string kept in remembered state. It keeps the server-address dialog above
 * whichever of these is shown.
 */
package id.weldalix.plaisa

import android.app.PictureInPictureParams
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import id.weldalix.plaisa.data.ApiClient
import id.weldalix.plaisa.player.MusicPlayerManager
import id.weldalix.plaisa.ui.screens.DiscoverScreen
import id.weldalix.plaisa.ui.screens.EqualizerScreen
import id.weldalix.plaisa.ui.screens.FullPlayerScreen
import id.weldalix.plaisa.ui.screens.LibraryScreen
import id.weldalix.plaisa.ui.screens.MiniPlayer
import id.weldalix.plaisa.ui.screens.SearchScreen
import id.weldalix.plaisa.ui.theme.darkBg
import id.weldalix.plaisa.ui.theme.darkSurface
import id.weldalix.plaisa.ui.theme.primaryIndigo
import id.weldalix.plaisa.ui.theme.textPrimary

class MainActivity : ComponentActivity() {
    /**
     * Kept in the activity rather than in a composable, because onPictureInPictureModeChanged
     * writes it from outside composition; the UI receives it only as read-only State.
     */
    private val isFloating = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both init calls run before setContent, so screens composed in the first frame find the
        // client and the player ready. The player keeps only the application context, not this
        // activity.
        ApiClient.init(this)
        MusicPlayerManager.init(this)
        setContent {
            MaterialTheme(
                colorScheme = darkColorScheme(
                    primary = primaryIndigo, background = darkBg, surface = darkSurface, onSurface = textPrimary
                )
            ) {
                // Each tap builds default params; entering the mode then fires
                // onPictureInPictureModeChanged below, which flips isFloating.
                AppShell(isFloating) { enterPictureInPictureMode(PictureInPictureParams.Builder().build()) }
            }
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // This also runs when the user leaves floating mode, so the flag returns to false without
        // any UI action.
        isFloating.value = isInPictureInPictureMode
    }
}

/** Tabs with the mini player above them; the full player and the equalizer replace them while open. */
@Composable
private fun AppShell(isFloating: State<Boolean>, onFloating: () -> Unit) {
    // Index of the content tab: 0 shows Discover, 1 shows Cari, and any other value shows Pustaka.
    // The Server item never changes it.
    var tab by remember { mutableIntStateOf(0) }
    // Holds "tabs", "player" or "equalizer", and any other string falls to the tab branch. Closing
    // the equalizer goes back to "player", and closing the player goes back to "tabs".
    var screen by remember { mutableStateOf("tabs") }
    var showServerDialog by remember { mutableStateOf(false) }
    when (screen) {
        "player" -> FullPlayerScreen(isFloating, { screen = "tabs" }, { screen = "equalizer" }, onFloating)
        "equalizer" -> EqualizerScreen { screen = "player" }
        else -> Scaffold(containerColor = darkBg, bottomBar = {
            Column {
                // Opening the player changes only screen and leaves tab as it was, so closing the
                // player returns to the same tab.
                MiniPlayer { screen = "player" }
                NavigationBar(containerColor = darkSurface) {
                    listOf("Discover" to Icons.Default.Explore, "Cari" to Icons.Default.Search,
                        "Pustaka" to Icons.Default.LibraryMusic).forEachIndexed { i, (label, icon) ->
                        NavigationBarItem(selected = tab == i, onClick = { tab = i },
                            icon = { Icon(icon, null) }, label = { Text(label) })
                    }
                    // selected stays false, so this item never looks active; it opens the dialog
                    // and leaves tab untouched.
                    NavigationBarItem(selected = false, onClick = { showServerDialog = true },
                        icon = { Icon(Icons.Default.Settings, null) }, label = { Text("Server") })
                }
            }
        }) { padding ->
            Box(Modifier.padding(padding)) {
                when (tab) {
                    0 -> DiscoverScreen()
                    1 -> SearchScreen()
                    else -> LibraryScreen()
                }
            }
        }
    }
    // Placed outside the when, so the dialog can draw over any screen, although only the tab
    // scaffold has the item that sets it.
    if (showServerDialog) {
        // Seeded from the current base URL each time the dialog enters composition. Batal or
        // dismissal discards the edit, while Simpan passes the trimmed text to setServerUrl.
        var url by remember { mutableStateOf(ApiClient.baseUrl) }
        AlertDialog(
            onDismissRequest = { showServerDialog = false },
            title = { Text("Alamat Server") },
            text = { OutlinedTextField(url, { url = it }, singleLine = true, label = { Text("URL server") }) },
            confirmButton = {
                TextButton(onClick = { ApiClient.setServerUrl(url.trim()); showServerDialog = false }) { Text("Simpan") }
            },
            dismissButton = { TextButton(onClick = { showServerDialog = false }) { Text("Batal") } }
        )
    }
}
