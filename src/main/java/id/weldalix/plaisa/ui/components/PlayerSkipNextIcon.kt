/*
 * Renders the Material skip-next glyph at 28 dp, tinted with the theme's primary text color.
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
 * PlayerSkipNextLargeIcon draws the same glyph and differs only in size, 34 dp instead of 28 dp.
 */
@Composable
internal fun PlayerSkipNextIcon() =
  Icon(Icons.Default.SkipNext, null, Modifier.size(28.dp), textPrimary)
