/*
 * Renders the Material equalizer glyph at a fixed 24 dp, tinted with the theme's primaryIndigo.
 */
package id.weldalix.plaisa.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Equalizer
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.weldalix.plaisa.ui.theme.primaryIndigo

/**
 * A null content description marks the icon as decorative, so screen readers skip it.
 */
@Composable
internal fun PlayerEqualizerIcon() =
  Icon(Icons.Default.Equalizer, null, Modifier.size(24.dp), primaryIndigo)
