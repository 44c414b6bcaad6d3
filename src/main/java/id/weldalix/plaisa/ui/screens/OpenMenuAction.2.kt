package id.weldalix.plaisa.ui.screens

import androidx.compose.runtime.MutableState

private class OpenMenuAction(
    private val showMenu: MutableState<Boolean>
) : Function0<Unit> {
    /**
     * Only ever sets true; repeated calls keep the menu open.
     */
    override fun invoke() {
        showMenu.value = true
    }
}
