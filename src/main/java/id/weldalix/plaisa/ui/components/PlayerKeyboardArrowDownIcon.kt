/*
 * Renders the Material down-arrow glyph at 30 dp, tinted with the theme's secondary text color.
 */
package id.weldalix.plaisa.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.weldalix.plaisa.ui.theme.textSecondary

/**
 * With a null content description, accessibility services treat the arrow as decorative and read
 * no label for it.
 */
@Composable
internal fun PlayerKeyboardArrowDownIcon() =
  Icon(Icons.Default.KeyboardArrowDown, null, Modifier.size(30.dp), textSecondary)
