/*
 * Opens the song menu by setting its visibility flag to true.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowMenuAction(private val showMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showMenu.value = true
    }
}
