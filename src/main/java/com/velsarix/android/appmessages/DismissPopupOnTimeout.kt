package com.velsarix.android.appmessages

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNTrackedEvent

/** Run after the card's exit animation when the message's display time ran out: tracks the automatic close and removes it. */
class DismissPopupOnTimeout(private val controller: AppMessageController) : () -> Unit {
    override fun invoke() {
        val manager = controller.manager
        val event = PNTrackedEvent.createEvent(manager.context, PNTrackedEventAction.IAM_CLOSE)
        event.addAppMessageData(controller.message, "timeout", true)
        // Tracked before dismiss, which clears the displayed message.
        manager.eventTracker.addEvent(event)
        // Clearing the displayed message lets the next message show.
        manager.dismiss(false)
    }
}
