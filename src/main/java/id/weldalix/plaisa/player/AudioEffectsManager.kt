package id.weldalix.plaisa.player

import android.media.audiofx.Equalizer

/** The Equalizer on the player's audio session; its settings carry over to each new session. */
object AudioEffectsManager {
    var equalizer: Equalizer? = null
        private set
    private val levels = HashMap<Short, Short>()
    private var enabled = false

    fun attach(audioSessionId: Int) {
        equalizer?.release()
        equalizer = try { Equalizer(0, audioSessionId) } catch (e: Exception) { null }
        equalizer?.let { eq ->
            levels.forEach { (band, level) -> eq.setBandLevel(band, level) }
            eq.enabled = enabled
        }
    }

    fun setEnabled(on: Boolean) {
        enabled = on
        equalizer?.enabled = on
    }

    fun setBandLevel(band: Short, level: Short) {
        levels[band] = level
        equalizer?.setBandLevel(band, level)
    }
}
