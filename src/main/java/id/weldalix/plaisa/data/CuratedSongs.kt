/*
 * Builds a fixed list of four online songs whose stream URLs point at the current server's audio
 * endpoint, using the song id as both id and videoId.
 */
package id.weldalix.plaisa.data

import id.weldalix.plaisa.model.Song

/** Songs shown when neither the server nor Piped answers; they stream from the current server. */
object CuratedSongs {
    /**
     * This is a getter, not a stored list, so every read rebuilds the URLs from ApiClient.baseUrl
     * and follows a server change. For example, cur02 runs 187 s, so its durationMs is 187000.
     */
    val list: List<Song>
        get() = listOf(
            curated("cur01", "Senja di Pelabuhan", "Nada Timur", 214),
            curated("cur02", "Langkah Pagi", "Rumah Kopi", 187),
            curated("cur03", "Hujan Bulan Juni", "Teduh", 241),
            curated("cur04", "Jalan Pulang", "Arunika", 199)
        )

    private fun curated(id: String, title: String, artist: String, seconds: Long) = Song(
        id = id, title = title, artist = artist, album = "Pilihan PLAISA", durationMs = seconds * 1000,
        contentUri = "${ApiClient.baseUrl}/api/stream/audio/$id", isOnline = true, genre = "Curated",
        thumbnail = "", videoId = id
    )
}
