/*
 * Fetches song lists and lyrics from a configurable server over HTTP GET. When the server returns
 * no body, it falls back to a public Piped instance or a curated list. One SharedPreferences store
 * holds the server URL, a generated user id, play history and favourites. init must run first:
 * until then prefs is null, so every write is skipped and reads give empty lists, the default URL
 * or an unsaved id. All network traffic goes through httpGet, which turns non-200 answers and
 * errors into null, and the suspend endpoints run on Dispatchers.IO. Songs built from server or
 * Piped results point contentUri at the server's audio stream path unless the server supplies
 * stream_url.
 */
package id.weldalix.plaisa.data

import android.content.Context
import android.content.SharedPreferences
import id.weldalix.plaisa.model.LyricLine
import id.weldalix.plaisa.model.Song
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * API client for PLAISA server with Piped public instance as fallback.
 * Handles both server APIs (personalized, genres, lyrics) and Piped search fallback.
 */
object ApiClient {
    /**
     * Stays null until init; every persistence call uses safe calls, so before init nothing is
     * saved and loads return empty.
     */
    private var prefs: SharedPreferences? = null
    private const val PREFS_NAME = "plaisa_prefs"
    private const val KEY_SERVER_URL = "server_url"
    private const val DEFAULT_BASE_URL = "https://music-api.example"
    
    /**
     * Read at call time by every endpoint and when building stream URLs, so a change affects later
     * requests and newly built songs but not contentUri values already saved in history or
     * favourites.
     */
    var baseUrl: String = DEFAULT_BASE_URL
    /** The public Piped instance used when the server fails. */
    var pipedUrl: String = "https://pipedapi.kavin.rocks"

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val saved = prefs?.getString(KEY_SERVER_URL, null)
        // Saved emulator/loopback addresses are ignored in favour of the default server
        baseUrl = if (saved.isNullOrBlank() || saved.contains("10.0.2.2") || saved.contains("localhost")) {
            DEFAULT_BASE_URL
        } else {
            saved
        }
    }

    fun setServerUrl(url: String) {
        var cleanUrl = url
        if (cleanUrl.endsWith("/")) cleanUrl = cleanUrl.substring(0, cleanUrl.length - 1)
        baseUrl = cleanUrl
        prefs?.edit()?.putString(KEY_SERVER_URL, baseUrl)?.apply()
    }

    // ─── Server Endpoints ────────────────────────────────────────────

    suspend fun getTrending(): List<Song> = withContext(Dispatchers.IO) {
        try {
            // A null body (non-200 or network error inside httpGet) is the only signal that
            // triggers the Piped fallback here.
            val res = httpGet("$baseUrl/api/trending")
            if (res != null) {
                parseSongs(res)
            } else {
                fetchFromPipedTrending() // Fallback to Piped trending
            }
        } catch (e: Exception) {
            // Server unreachable, fallback to Piped
            fetchFromPipedTrending()
        }
    }

    suspend fun search(query: String): List<Song> = withContext(Dispatchers.IO) {
        try {
            // URLEncoder uses form encoding, so a query "a b" is sent as "a+b".
            val res = httpGet("$baseUrl/api/search?q=${java.net.URLEncoder.encode(query, "UTF-8")}")
            if (res != null) {
                parseSongs(res)
            } else {
                searchPiped(query) // Fallback to Piped search
            }
        } catch (e: Exception) {
            searchPiped(query)
        }
    }

    suspend fun getGenreTracks(genre: String): List<Song> = withContext(Dispatchers.IO) {
        try {
            val res = httpGet("$baseUrl/api/genre/${java.net.URLEncoder.encode(genre, "UTF-8")}")
            if (res != null) {
                parseSongs(res)
            } else {
                // Falls back to a Piped search with a suffix, so genre "jazz" searches for "jazz
                // music".
                searchPiped("$genre music")
            }
        } catch (e: Exception) {
            searchPiped("$genre music")
        }
    }

    suspend fun getRecommendations(): List<Song> = withContext(Dispatchers.IO) {
        try {
            val res = httpGet("$baseUrl/api/recommendations")
            if (res != null) {
                parseSongs(res)
            } else {
                // Recommendations fall back to the curated list, never to Piped.
                CuratedSongs.list
            }
        } catch (e: Exception) {
            CuratedSongs.list
        }
    }

    suspend fun getLyrics(title: String, artist: String): List<LyricLine> = withContext(Dispatchers.IO) {
        // Any failure is swallowed and whatever lines were added before it are returned; no lyrics
        // means an empty list.
        val list = mutableListOf<LyricLine>()
        try {
            val encodedTitle = java.net.URLEncoder.encode(title, "UTF-8")
            val encodedArtist = java.net.URLEncoder.encode(artist, "UTF-8")
            val res = httpGet("$baseUrl/api/lyrics?title=$encodedTitle&artist=$encodedArtist")
            if (res != null) {
                val js = JSONObject(res)
                val synced = js.optJSONArray("syncedLyrics")
                // Synced lyrics take priority; plain lyrics are read only when the synced array is
                // missing or empty.
                if (synced != null && synced.length() > 0) {
                    for (i in 0 until synced.length()) {
                        val item = synced.getJSONObject(i)
                        val sec = item.optDouble("seconds", 0.0)
                        // Seconds are converted to milliseconds and truncated, so 12.3456 becomes
                        // 12345.
                        val timeMs = (sec * 1000).toLong()
                        val text = item.optString("text", "").trim()
                        // Entries with blank text are skipped, so list positions do not match
                        // source indices.
                        if (text.isNotEmpty()) {
                            list.add(LyricLine(timeMs, text))
                        }
                    }
                } else {
                    val plain = js.optString("plainLyrics", "")
                    // A plain text containing "No lyrics found" is treated as having no lyrics at
                    // all.
                    if (plain.isNotEmpty() && !plain.contains("No lyrics found")) {
                        // Unsynced lyrics get 4 seconds per line, blank lines included
                        plain.split("\n").forEachIndexed { index, line ->
                            if (line.isNotBlank()) {
                                // Because the index counts blank lines, the lines "a", "", "b" get
                                // times 0 and 8000 ms.
                                list.add(LyricLine(index * 4000L, line.trim()))
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        list
    }

    private fun parseSongs(jsonString: String): List<Song> {
        val list = mutableListOf<Song>()
        try {
            val js = JSONObject(jsonString)
            // Accepts either a "tracks" or a "results" array; with neither, the curated list is
            // returned.
            val arr = js.optJSONArray("tracks") ?: js.optJSONArray("results") ?: return CuratedSongs.list
            for (i in 0 until arr.length()) {
                val item = arr.getJSONObject(i)
                // The id comes from "track_id", else "id", else empty; entries left without an id
                // are dropped below.
                val videoId = item.optString("track_id", item.optString("id", ""))
                val title = item.optString("title", "Unknown Title")
                val artist = item.optString("artist", "Unknown Artist")
                // Server durations are seconds as a double, so 215.5 becomes 215500 ms.
                val duration = (item.optDouble("duration", 0.0) * 1000).toLong()
                val thumbnail = item.optString("thumbnail", "")
                
                // Use the given stream URL, or fall back to the server's audio stream
                var streamUrl = item.optString("stream_url", "")
                if (streamUrl.isEmpty() && videoId.isNotEmpty()) {
                    streamUrl = "$baseUrl/api/stream/audio/$videoId"
                }
                
                // Once an id is present, streamUrl is never empty, because the fallback above
                // fills it.
                if (videoId.isNotEmpty() && streamUrl.isNotEmpty()) {
                    list.add(
                        Song(
                            id = videoId,
                            title = title,
                            artist = artist,
                            album = "YouTube Music",
                            durationMs = duration,
                            contentUri = streamUrl,
                            isOnline = true,
                            genre = "YouTube",
                            thumbnail = thumbnail,
                            videoId = videoId
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If an exception hits midway, songs already parsed are kept; only an empty list is
            // replaced by the curated one.
            if (list.isEmpty()) return CuratedSongs.list
        }
        // An empty result array yields an empty list; an unparsable response or one without either
        // array yields the curated list, never the Piped fallback, because the caller only falls
        // back on a null body or an exception.
        return list
    }

    // ─── Piped API Fallback Client ───────────────────────────────────

    private fun fetchFromPipedTrending(): List<Song> {
        return try {
            // Uses a fixed region; a null body, an empty result or any parse error all yield the
            // curated list.
            val res = httpGet("$pipedUrl/trending?region=ID") ?: return CuratedSongs.list
            val json = JSONArray(res)
            val list = mutableListOf<Song>()
            for (i in 0 until json.length()) {
                val item = json.getJSONObject(i)
                val urlStr = item.optString("url", "")
                // Strips the watch prefix, so "/watch?v=abc123" gives "abc123"; URLs in any other
                // form pass through unchanged as the id.
                val videoId = urlStr.replace("/watch?v=", "")
                val title = item.optString("title", "")
                val uploader = item.optString("uploaderName", "")
                // Piped durations are whole seconds, scaled to milliseconds.
                val durationSec = item.optLong("duration", 0L)
                val thumbnail = item.optString("thumbnail", "")
                
                if (videoId.isNotEmpty()) {
                    // Even fallback songs stream through the server's audio endpoint, so playback
                    // still depends on baseUrl.
                    val streamUrl = "$baseUrl/api/stream/audio/$videoId"
                    list.add(
                        Song(
                            id = videoId,
                            title = title,
                            artist = uploader,
                            album = "Trending YouTube",
                            durationMs = durationSec * 1000,
                            contentUri = streamUrl,
                            isOnline = true,
                            genre = "Trending",
                            thumbnail = thumbnail,
                            videoId = videoId
                        )
                    )
                }
            }
            if (list.isNotEmpty()) list else CuratedSongs.list
        } catch (e: Exception) {
            CuratedSongs.list
        }
    }

    private fun searchPiped(query: String): List<Song> {
        return try {
            // Unlike trending, failures here give an empty list, so search and genre fallbacks can
            // return no songs at all.
            val res = httpGet("$pipedUrl/search?q=${java.net.URLEncoder.encode(query, "UTF-8")}&filter=music_songs") ?: return emptyList()
            val js = JSONObject(res)
            val arr = js.optJSONArray("items") ?: return emptyList()
            val list = mutableListOf<Song>()
            for (i in 0 until arr.length()) {
                val item = arr.getJSONObject(i)
                val urlStr = item.optString("url", "")
                val videoId = urlStr.replace("/watch?v=", "")
                val title = item.optString("title", "")
                val uploader = item.optString("uploaderName", "")
                val durationSec = item.optLong("duration", 0L)
                val thumbnail = item.optString("thumbnail", "")
                
                if (videoId.isNotEmpty()) {
                    val streamUrl = "$baseUrl/api/stream/audio/$videoId"
                    list.add(
                        Song(
                            id = videoId,
                            title = title,
                            artist = uploader,
                            album = "YouTube",
                            durationMs = durationSec * 1000,
                            contentUri = streamUrl,
                            isOnline = true,
                            genre = "Hasil Pencarian",
                            thumbnail = thumbnail,
                            videoId = videoId
                        )
                    )
                }
            }
            list
        } catch (e: Exception) {
            emptyList()
        }
    }

    // ─── HTTP Helpers ────────────────────────────────────────────────

    fun getUserId(): String {
        // Created once and persisted; httpGet sends it as X-User-Id on every request. Without init
        // it cannot be stored, so each call makes a new id.
        var uid = prefs?.getString("user_id", null)
        if (uid.isNullOrBlank()) {
            uid = "android_" + java.util.UUID.randomUUID().toString()
            prefs?.edit()?.putString("user_id", uid)?.apply()
        }
        return uid
    }

    private fun httpGet(urlStr: String): String? {
        return try {
            val url = URL(urlStr)
            val conn = url.openConnection() as HttpURLConnection
            // Connect waits up to 6 s and read up to 8 s; a timeout throws and becomes null below.
            conn.connectTimeout = 6000
            conn.readTimeout = 8000
            conn.requestMethod = "GET"
            conn.setRequestProperty("User-Agent", "PLAISA-Android/1.0")
            conn.setRequestProperty("X-User-Id", getUserId())
            // Only 200 counts as success; any other status, including other 2xx codes, returns
            // null and triggers the caller's fallback.
            if (conn.responseCode == 200) {
                val reader = BufferedReader(InputStreamReader(conn.inputStream))
                val builder = StringBuilder()
                var line: String?
                try {
                    while (reader.readLine().also { line = it } != null) {
                        // Lines are joined without separators; JSON bodies keep working because
                        // newlines inside strings arrive as escapes, which is what the lyrics
                        // split relies on.
                        builder.append(line)
                    }
                } finally { reader.close() }
                builder.toString()
            } else { conn.disconnect(); null }
        } catch (e: Exception) {
            null
        }
    }

    // ─── Local History / Liked Songs (Persistence) ────────────────────

    private const val KEY_HISTORY = "history_json"
    private const val KEY_FAVORITES = "favorites_json"

    /**
     * Moves the song to the front of history. A song already in the list is removed first, so ids
     * stay unique.
     */
    fun addHistory(song: Song) {
        val history = getHistory().toMutableList()
        history.removeAll { it.id == song.id }
        history.add(0, song)
        // Stored history is at most 50 and one item is added, so dropping the last entry keeps the
        // cap at 50.
        if (history.size > 50) history.removeAt(history.size - 1) // Max 50 history items
        saveSongList(KEY_HISTORY, history)
    }

    fun getHistory(): List<Song> = loadSongList(KEY_HISTORY)

    /**
     * Returns true when the song is now a favourite and false when it was removed. New favourites
     * go to the front.
     */
    fun toggleFavorite(song: Song): Boolean {
        val favorites = getFavorites().toMutableList()
        val exists = favorites.any { it.id == song.id }
        if (exists) {
            favorites.removeAll { it.id == song.id }
        } else {
            favorites.add(0, song)
        }
        saveSongList(KEY_FAVORITES, favorites)
        return !exists
    }

    /**
     * Loads and parses the whole stored favourites list on each call.
     */
    fun isFavorite(songId: String): Boolean {
        return getFavorites().any { it.id == songId }
    }

    fun getFavorites(): List<Song> = loadSongList(KEY_FAVORITES)

    /**
     * Writes all ten Song fields under the same keys that loadSongList reads; the write is
     * asynchronous through apply.
     */
    private fun saveSongList(key: String, songs: List<Song>) {
        val jsonArr = JSONArray()
        for (s in songs) {
            val obj = JSONObject()
            obj.put("id", s.id)
            obj.put("title", s.title)
            obj.put("artist", s.artist)
            obj.put("album", s.album)
            obj.put("durationMs", s.durationMs)
            obj.put("contentUri", s.contentUri)
            obj.put("isOnline", s.isOnline)
            obj.put("genre", s.genre)
            obj.put("thumbnail", s.thumbnail)
            obj.put("videoId", s.videoId)
            jsonArr.put(obj)
        }
        prefs?.edit()?.putString(key, jsonArr.toString())?.apply()
    }

    private fun loadSongList(key: String): List<Song> {
        // A missing key or a missing prefs gives an empty list.
        val rawStr = prefs?.getString(key, null) ?: return emptyList()
        val list = mutableListOf<Song>()
        try {
            val arr = JSONArray(rawStr)
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                // Absent fields load as opt defaults: empty strings, 0 for durationMs and false
                // for isOnline.
                list.add(Song(
                    id = o.optString("id"),
                    title = o.optString("title"),
                    artist = o.optString("artist"),
                    album = o.optString("album"),
                    durationMs = o.optLong("durationMs"),
                    contentUri = o.optString("contentUri"),
                    isOnline = o.optBoolean("isOnline"),
                    genre = o.optString("genre"),
                    thumbnail = o.optString("thumbnail"),
                    videoId = o.optString("videoId")
                ))
            }
        } catch (e: Exception) {}
        // On malformed JSON the entries parsed before the error are returned.
        return list
    }
}
