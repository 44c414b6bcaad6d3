/*
 * Keeps one Equalizer on the player's current audio session, plus the switch and band levels the
 * UI edits. attach rebuilds the effect for each new session and replays the stored levels and
 * switch onto it.
 */
package id.weldalix.plaisa.player

import android.media.audiofx.Equalizer
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf

/** The Equalizer on the player's audio session; its settings carry over to each new session while the app runs. */
object AudioEffectsManager {
    var equalizer: Equalizer? = null
        private set
    /** The five band levels in dB, as the equalizer screen shows them. */
    val bandLevels = mutableStateListOf(0, 0, 0, 0, 0)
    val isEnabled = mutableStateOf(false)

    fun attach(audioSessionId: Int) {
        equalizer?.release()
        // If creating the effect throws, equalizer stays null and every later call becomes a
        // no-op, while the stored state keeps changing.
        equalizer = try { Equalizer(0, audioSessionId) } catch (e: Exception) { null }
        // Levels are stored in dB and multiplied by 100 into millibels, the unit Equalizer takes:
        // 6 dB becomes 600.
        bandLevels.forEachIndexed { band, db -> setBandLevel(band.toShort(), (db * 100).toShort()) }
        setEnabled(isEnabled.value)
    }

    fun setEnabled(on: Boolean) {
        isEnabled.value = on
        equalizer?.enabled = on
    }

    fun setBandLevel(band: Short, level: Short) {
        equalizer?.setBandLevel(band, level)
    }
}
