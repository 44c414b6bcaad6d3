package id.weldalix.plaisa.model

/** One track, online (stream URL) or on the device (content URI). */
data class Song(
    val id: String,
    val title: String,
    val artist: String,
    val album: String,
    val durationMs: Long,
    val contentUri: String,
    val isOnline: Boolean,
    val genre: String,
    val thumbnail: String,
    val videoId: String
)

/** One lyric line, starting timeMs into the song. */
data class LyricLine(val timeMs: Long, val text: String)
