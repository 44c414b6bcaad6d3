/*
 * Renders an equalizer panel with one row for each entry in defaultFreqs: a frequency label, a
 * slider and a signed dB readout. Each slider reads its level from bandLevels. Dragging it writes
 * the whole-number level back into that list and sends the level times 100 to AudioEffectsManager.
 * isEnabled switches all sliders on or off together.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.weldalix.plaisa.player.AudioEffectsManager
import id.weldalix.plaisa.ui.theme.darkBorder
import id.weldalix.plaisa.ui.theme.primaryIndigo
import id.weldalix.plaisa.ui.theme.textMuted
import id.weldalix.plaisa.ui.theme.textSecondary

/**
 * bandLevels must hold at least as many entries as defaultFreqs, because rows index it by
 * position.
 */
internal class EqualizerBandsColumnContent(
    private val defaultFreqs: List<String>,
    private val bandLevels: SnapshotStateList<Int>,
    private val isEnabled: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                "5-BAND EQUALIZER",
                color = textMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp
            )
            Spacer(Modifier.height(12.dp))
            defaultFreqs.forEachIndexed { index, freq ->
                val b = bandLevels[index]
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(freq, color = textSecondary, fontSize = 12.sp, modifier = Modifier.width(64.dp))
                    Slider(
                        value = b.toFloat(),
                        onValueChange = remember(index) {
                            { value: Float -> val nb = value.toInt(); bandLevels[index] = nb; AudioEffectsManager.setBandLevel(index.toShort(), (nb * 100).toShort()) }
                        },
                        valueRange = -10f..10f, enabled = isEnabled.value, modifier = Modifier.weight(1f),
                        colors = SliderDefaults.colors(
                            thumbColor = primaryIndigo, activeTrackColor = primaryIndigo, inactiveTrackColor = darkBorder,
                        )
                    )
                    // A value of 4 shows "+4 dB" in indigo, 0 shows "0 dB" in muted color, and -2
                    // shows "-2 dB".
                    Text(
                        "${if (b > 0) "+" else ""}${b} dB",
                        color = if (b != 0) primaryIndigo else textMuted, fontSize = 12.sp,
                        modifier = Modifier.width(52.dp),
                    )
                }
            }
        }
    }
}
