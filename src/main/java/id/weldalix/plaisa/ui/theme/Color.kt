/*
 * Colours for the dark theme: background, surface and border, an indigo primary, cyan and pink
 * accents, and three text tones.
 */
package id.weldalix.plaisa.ui.theme

import androidx.compose.ui.graphics.Color

val darkBg = Color(0xFF0D0D14)
val darkSurface = Color(0xFF1A1A26)
val darkBorder = Color(0xFF2E2E42)
val primaryIndigo = Color(0xFF6366F1)
val accentCyan = Color(0xFF22D3EE)
val accentPink = Color(0xFFEC4899)
val textPrimary = Color(0xFFF4F4F8)
val textSecondary = Color(0xFFA1A1B5)
val textMuted = Color(0xFF6B6B80)
