package id.weldalix.plaisa.ui.theme

// The second spelling of the colours in Color.kt; a file of its own keeps their JVM getters apart.
val darkBorder = DarkBorder
val primaryIndigo = PrimaryIndigo
val textPrimary = TextPrimary
val textSecondary = TextSecondary
