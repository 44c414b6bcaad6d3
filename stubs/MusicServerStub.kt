// Stand-in for the PLAISA music server and for the public Piped instance that ApiClient falls back
// to: a small HTTP server on the JDK's com.sun.net.httpserver whose answers are computed from
// stubs/catalogue.json. Used by the tests and by the README's start command.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

class MusicServerStub(catalogue: File = File("stubs/catalogue.json")) {
    private val tracks = JSONArray(catalogue.readText()).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { ex -> ex.use { answer(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.path
        val query = (ex.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val body: Any? = when {
            path == "/api/trending" -> songs("tracks", tracks)
            path == "/api/search" -> songs("results", matching(query["q"]))
            path.startsWith("/api/genre/") ->
                songs("tracks", tracks.filter { it.getString("genre").equals(path.removePrefix("/api/genre/"), true) })
            // One track of each genre, in catalogue order.
            path == "/api/recommendations" -> songs("tracks", tracks.distinctBy { it.getString("genre").lowercase() })
            path == "/api/lyrics" -> tracks.find {
                it.getString("title").equals(query["title"], true) && it.getString("artist").equals(query["artist"], true)
            }?.let { t ->
                if (t.has("syncedLyrics")) JSONObject().put("syncedLyrics", t.getJSONArray("syncedLyrics"))
                else JSONObject().put("plainLyrics", t.optString("plainLyrics"))
            }
            // The whole catalogue is returned whatever region is asked for, whereas Piped's
            // trending endpoint answers with the videos trending in the requested region.
            path == "/trending" -> JSONArray(tracks.map(::pipedItem))
            // Any filter parameter is ignored and only titles and artists are matched, unlike
            // Piped, which runs a YouTube search under the given filter.
            path == "/search" -> JSONObject().put("items", JSONArray(matching(query["q"]).map(::pipedItem)))
            else -> null
        }
        val bytes = (body ?: "{}").toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun matching(q: String?) = tracks.filter {
        !q.isNullOrBlank() && (it.getString("title").contains(q, true) || it.getString("artist").contains(q, true))
    }

    private fun songs(key: String, list: List<JSONObject>) = JSONObject().put(key, JSONArray(list.map { t ->
        JSONObject().put("id", t.getString("id")).put("title", t.getString("title")).put("artist", t.getString("artist"))
            .put("duration", t.getDouble("duration")).put("thumbnail", url + t.getString("thumbnail"))
            .put("genre", t.getString("genre"))
    }))

    private fun pipedItem(t: JSONObject) = JSONObject().put("url", "/watch?v=" + t.getString("id"))
        .put("title", t.getString("title")).put("uploaderName", t.getString("artist"))
        .put("duration", t.getDouble("duration").toLong()).put("thumbnail", url + t.getString("thumbnail"))
}
