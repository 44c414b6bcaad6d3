package id.weldalix.plaisa

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import id.weldalix.plaisa.data.ApiClient
import id.weldalix.plaisa.player.MusicPlayerManager
import id.weldalix.plaisa.ui.screens.DiscoverScreen
import id.weldalix.plaisa.ui.theme.PrimaryIndigo
import id.weldalix.plaisa.ui.theme.TextPrimary
import id.weldalix.plaisa.ui.theme.darkBg
import id.weldalix.plaisa.ui.theme.darkSurface

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ApiClient.init(this)
        MusicPlayerManager.init(this)
        setContent {
            MaterialTheme(
                colorScheme = darkColorScheme(
                    primary = PrimaryIndigo, background = darkBg, surface = darkSurface, onSurface = TextPrimary
                )
            ) {
                DiscoverScreen()
            }
        }
    }
}
