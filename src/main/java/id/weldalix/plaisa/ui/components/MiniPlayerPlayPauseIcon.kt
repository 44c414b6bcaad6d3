/*
 * Shows a 28 dp play/pause glyph for the mini player: Pause while isPlaying is true, PlayArrow
 * otherwise, always tinted textPrimary.
 */
package id.weldalix.plaisa.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.weldalix.plaisa.ui.theme.textPrimary

@Composable
fun MiniPlayerPlayPauseIcon(isPlaying: State<Boolean>) {
    // Only the image swaps with the state; tint and size stay fixed.
    Icon(
        imageVector = if (isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow,
        contentDescription = null,
        modifier = Modifier.size(28.dp),
        tint = textPrimary
    )
}
