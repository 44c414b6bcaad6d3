/*
 * Renders the skip-next glyph at 34 dp, the same size as PlayerSkipPreviousIcon, in the primary
 * text color.
 */
package id.weldalix.plaisa.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.weldalix.plaisa.ui.theme.textPrimary

/**
 * The content description is null, so screen readers announce nothing for this icon.
 */
@Composable
internal fun PlayerSkipNextLargeIcon() =
  Icon(Icons.Default.SkipNext, null, Modifier.size(34.dp), textPrimary)
