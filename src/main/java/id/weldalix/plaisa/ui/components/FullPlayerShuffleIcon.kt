/*
 * Draws the shuffle icon, tinted accentCyan while the shared shuffle flag is true and textMuted
 * while it is false.
 */
package id.weldalix.plaisa.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import id.weldalix.plaisa.ui.theme.accentCyan
import id.weldalix.plaisa.ui.theme.textMuted

@Composable
fun FullPlayerShuffleIcon(isShuffle: State<Boolean>) {
    // No size is given, so Material3's default icon size applies.
    Icon(
        imageVector = Icons.Default.Shuffle,
        contentDescription = null,
        tint = if (isShuffle.value) accentCyan else textMuted
    )
}
