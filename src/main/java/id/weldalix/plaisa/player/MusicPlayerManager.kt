/*
 * Plays songs one at a time from a queue and publishes the current song and play state as
 * StateFlows that the screens collect. playSong replaces the queue, and next, previous and the
 * completion listener move through it via advance. start records history, releases the old
 * MediaPlayer, builds a new one, attaches the equalizer and prepares it asynchronously. init must
 * run before any start, or start publishes the song but plays nothing.
 */
package id.weldalix.plaisa.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import id.weldalix.plaisa.data.ApiClient
import id.weldalix.plaisa.model.Song
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The app's one player: a queue over android.media.MediaPlayer. */
object MusicPlayerManager {
    private var context: Context? = null
    private var player: MediaPlayer? = null
    private var queue = mutableListOf<Song>()
    /**
     * Stays -1 until the first playSong; after that it points at the queue entry being played.
     */
    private var index = -1

    private val _currentSong = MutableStateFlow<Song?>(null)
    val currentSong: StateFlow<Song?> = _currentSong
    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying
    val isShuffle = MutableStateFlow(false)
    /** "off", "all" or "one". */
    val repeatMode = MutableStateFlow("off")

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * Reads 0 when there is no player, and also when the player throws on currentPosition.
     */
    val positionMs: Long get() = try { player?.currentPosition?.toLong() ?: 0L } catch (e: Exception) { 0L }

    fun playSong(song: Song, list: List<Song>) {
        queue = list.toMutableList()
        index = queue.indexOfFirst { it.id == song.id }
        // A song missing from the given list is put at the front, so index still points at it.
        if (index < 0) { queue.add(0, song); index = 0 }
        start(song)
    }

    fun insertNext(song: Song) {
        // With index -1, before any playSong, the song goes to position 0; coerceAtMost keeps the
        // slot within the list.
        queue.add((index + 1).coerceAtMost(queue.size), song)
    }

    fun addToQueue(song: Song) {
        queue.add(song)
    }

    fun togglePlayPause() {
        val p = player ?: return
        if (p.isPlaying) p.pause() else p.start()
        // Read back from the player rather than assumed, so the flow matches what MediaPlayer
        // reports.
        _isPlaying.value = p.isPlaying
    }

    fun next() = advance(1, wrap = true)

    fun previous() = advance(-1, wrap = true)

    fun toggleShuffle() { isShuffle.value = !isShuffle.value }

    fun cycleRepeat() {
        repeatMode.value = when (repeatMode.value) { "off" -> "all"; "all" -> "one"; else -> "off" }
    }

    private fun advance(step: Int, wrap: Boolean) {
        if (queue.isEmpty()) return
        var i = index + step
        if (isShuffle.value && queue.size > 1) {
            // Shuffle picks any other index at random and ignores step and wrap, so it never
            // repeats the current song and never stops at the end.
            i = (queue.indices - index).random()
        } else if (i !in queue.indices) {
            // Without wrap, running past the last song (repeat off) only clears the playing flag.
            if (!wrap) { _isPlaying.value = false; return }
            // Wrapping maps a step past either end to the other end. With 5 songs, next from 4
            // gives 5 → 0, and previous from 0 gives -1 → 4.
            i = (i + queue.size) % queue.size
        }
        index = i
        start(queue[i])
    }

    /**
     * Repeat "one" replays the same entry, "all" wraps to the start, and "off" stops after the
     * last song.
     */
    private fun onCompletion() {
        when (repeatMode.value) {
            "one" -> start(queue[index])
            "all" -> advance(1, wrap = true)
            else -> advance(1, wrap = false)
        }
    }

    private fun start(song: Song) {
        _currentSong.value = song
        ApiClient.addHistory(song)
        // The old player is released before a new one is built, so two never play at once.
        player?.release()
        player = null
        _isPlaying.value = false
        val ctx = context ?: return
        try {
            val mp = MediaPlayer()
            player = mp
            mp.setDataSource(ctx, Uri.parse(song.contentUri))
            // Playback and the playing flag start only when async preparation finishes; until then
            // isPlaying stays false.
            mp.setOnPreparedListener { it.start(); _isPlaying.value = true }
            mp.setOnCompletionListener { onCompletion() }
            // Attached before prepareAsync, so the equalizer is already on the new session when
            // the prepared listener starts playback.
            AudioEffectsManager.attach(mp.audioSessionId)
            mp.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
