/*
 * Draws the equalizer page: a close button, the on/off switch and the band controls, all reading
 * and writing the shared state in AudioEffectsManager. The switch calls setEnabled, which updates
 * the Compose state and the live Equalizer together, so the page and the player stay in step. The
 * band content receives the same level list and enabled state the player side uses.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.weldalix.plaisa.player.AudioEffectsManager
import id.weldalix.plaisa.ui.components.PlayerKeyboardArrowDownIcon
import id.weldalix.plaisa.ui.theme.darkBg
import id.weldalix.plaisa.ui.theme.textPrimary

/**
 * Five labels, one for each of the five entries in AudioEffectsManager.bandLevels.
 */
private val bandFrequencies = listOf("60 Hz", "230 Hz", "910 Hz", "3.6 kHz", "14 kHz")

/** The switch and the five band sliders of the player's Equalizer; closing returns to the full player. */
@Composable
fun EqualizerScreen(onClose: () -> Unit) {
    Column(Modifier.fillMaxSize().background(darkBg).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            PlayerButton("Tutup equalizer", onClose) { PlayerKeyboardArrowDownIcon() }
            Text("Equalizer", color = textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            // checked reads isEnabled.value during composition, so the switch redraws whenever
            // attach or this handler changes it.
            Switch(
                checked = AudioEffectsManager.isEnabled.value,
                onCheckedChange = AudioEffectsManager::setEnabled,
                modifier = Modifier.semantics { contentDescription = "Aktifkan equalizer" }
            )
        }
        // The band content is built from the labels, the live level list and the switch state, and
        // its Content is then called inside this Column.
        with(EqualizerBandsColumnContent(bandFrequencies, AudioEffectsManager.bandLevels, AudioEffectsManager.isEnabled)) {
            Content()
        }
    }
}
