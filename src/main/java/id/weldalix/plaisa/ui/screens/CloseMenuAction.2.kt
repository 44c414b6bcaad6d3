package id.weldalix.plaisa.ui.screens

import androidx.compose.runtime.MutableState

private class CloseMenuAction(
    private val showMenu: MutableState<Boolean>
) : Function0<Unit> {
    /**
     * Only ever sets false; closing an already closed menu changes nothing.
     */
    override fun invoke() {
        showMenu.value = false
    }
}
