/*
 * A callable that closes a menu by setting its shared visibility flag to false.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.runtime.MutableState

class CloseMenuAction(
    private val showMenu: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showMenu.value = false
    }
}
