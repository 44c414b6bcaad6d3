/*
 * Closes the song menu by setting its visibility flag to false.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.runtime.MutableState

internal class HideMenuAction(private val showMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
    }
}
