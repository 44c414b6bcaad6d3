/*
 * Renders the Material skip-previous glyph at 34 dp in the theme's primary text color.
 */
package id.weldalix.plaisa.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.weldalix.plaisa.ui.theme.textPrimary

/**
 * Its 34 dp size matches PlayerSkipNextLargeIcon, not the 28 dp PlayerSkipNextIcon, and its null
 * description keeps screen readers silent.
 */
@Composable
internal fun PlayerSkipPreviousIcon() =
  Icon(Icons.Default.SkipPrevious, null, Modifier.size(34.dp), textPrimary)
