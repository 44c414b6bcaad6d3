/*
 * Renders a fixed 22 dp picture-in-picture icon tinted accentCyan while isFloatingActive holds
 * true and textSecondary otherwise.
 */
package id.weldalix.plaisa.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PictureInPicture
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.weldalix.plaisa.ui.theme.accentCyan
import id.weldalix.plaisa.ui.theme.textSecondary

@Composable
fun FullPlayerPictureInPictureIcon(isFloatingActive: State<Boolean>) {
    // Reading the State's value here, during composition, makes the icon recompose with the new
    // tint whenever that state changes.
    Icon(
        imageVector = Icons.Default.PictureInPicture,
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = if (isFloatingActive.value) accentCyan else textSecondary
    )
}
