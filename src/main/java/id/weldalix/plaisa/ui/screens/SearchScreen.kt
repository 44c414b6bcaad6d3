/*
 * Searches the server from a text field and lists the results. The query and results live in
 * remembered states. A search starts only from the keyboard's search action, runs in the screen's
 * coroutine scope, and writes into searchResults, which the list reads. Each row receives the full
 * result list, that list's state, and the player's current-song and play-state flows.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.weldalix.plaisa.data.ApiClient
import id.weldalix.plaisa.model.Song
import id.weldalix.plaisa.player.MusicPlayerManager
import id.weldalix.plaisa.ui.theme.darkBg
import id.weldalix.plaisa.ui.theme.textPrimary
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Typing only edits the query; the listed results change when the search key is pressed.
 */
@Composable
fun SearchScreen() {
    val scope = rememberCoroutineScope()
    val query = remember { mutableStateOf("") }
    val searchResults = remember { mutableStateOf<List<Song>>(emptyList()) }
    // Holds the latest search job so the next one can cancel it. The scope belongs to this
    // composition, so leaving the screen cancels it too.
    val searchJob = remember { mutableStateOf<Job?>(null) }
    val currentSong = MusicPlayerManager.currentSong.collectAsState()
    val isPlaying = MusicPlayerManager.isPlaying.collectAsState()

    Column(Modifier.fillMaxSize().background(darkBg).padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text("Cari Musik", color = textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = query.value,
            onValueChange = { query.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Judul lagu atau artis") },
            leadingIcon = { Icon(Icons.Default.Search, null) },
            trailingIcon = { SearchScreenClearIcon(query, searchResults)() },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                val q = query.value.trim()
                if (q.isNotEmpty()) {
                    // A blank or whitespace-only query starts nothing and keeps the old results;
                    // otherwise any earlier search job is cancelled before the new one launches.
                    searchJob.value?.cancel()
                    searchJob.value = scope.launch { searchResults.value = ApiClient.search(q) }
                }
            })
        )
        Spacer(Modifier.height(12.dp))
        LazyColumn(Modifier.fillMaxSize()) {
            // Read inside the LazyColumn builder, so a new result list rebuilds the items; an
            // empty list draws nothing.
            val results = searchResults.value
            // The returned item content is invoked with the LazyItemScope and the row index.
            items(results.size) { index -> SearchResultItem(results, currentSong, searchResults, isPlaying)(this, index) }
        }
    }
}
