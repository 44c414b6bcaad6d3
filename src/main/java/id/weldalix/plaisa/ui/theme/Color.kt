package id.weldalix.plaisa.ui.theme

import androidx.compose.ui.graphics.Color

val darkBg = Color(0xFF0D0D14)
val darkSurface = Color(0xFF1A1A26)
val DarkBorder = Color(0xFF2E2E42)
val PrimaryIndigo = Color(0xFF6366F1)
val AccentCyan = Color(0xFF22D3EE)
val AccentPink = Color(0xFFEC4899)
val TextPrimary = Color(0xFFF4F4F8)
val TextSecondary = Color(0xFFA1A1B5)
val TextMuted = Color(0xFF6B6B80)
