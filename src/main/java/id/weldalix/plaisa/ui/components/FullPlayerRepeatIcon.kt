/*
 * Draws the repeat icon in accentPink unless the repeat mode string is "off", and in textMuted
 * when it is.
 */
package id.weldalix.plaisa.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import id.weldalix.plaisa.ui.theme.accentPink
import id.weldalix.plaisa.ui.theme.textMuted

@Composable
fun FullPlayerRepeatIcon(repeatMode: State<String>) {
    // The comparison is exact and case-sensitive, so "OFF" still gets the active tint.
    Icon(
        imageVector = Icons.Default.Repeat,
        contentDescription = null,
        tint = if (repeatMode.value != "off") accentPink else textMuted
    )
}
