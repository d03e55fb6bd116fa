package com.velsarix.android.appmessages

/** Run after the card's exit animation when the message is closed: removes it. */
class DismissPopupOnHide(private val controller: AppMessageController) : () -> Unit {
    override fun invoke() {
        // No close event is tracked on this path, unlike the timeout path.
        controller.manager.dismiss(false)
    }
}
