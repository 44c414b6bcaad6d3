/*
 * A callable that opens a menu by setting its shared visibility flag to true.
 */
package id.weldalix.plaisa.ui.screens

import androidx.compose.runtime.MutableState

class OpenMenuAction(
    private val showMenu: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showMenu.value = true
    }
}
