/*
 * Runs after the message's web view reports a height. When the message needs metadata, it asks the
 * page through the GetMessageMetaData script and passes the reply to AppMessageDimensionUpdater.
 * Once the web view has content, top and bottom banners get a drag constraint: top banners drag
 * down, bottom banners drag up. Each constraint is bounded by the card's matching edge.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.DragConstraint
import com.velsarix.android.DragDirection
import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.enums.PNAppMessagePosition
import com.velsarix.android.enums.PNAppMessageStyle

class AppMessageLayoutUpdater(
    private val controller: AppMessageController
) : (String) -> Unit {

    override fun invoke(height: String) {
        val context = controller.context
        val message = controller.message

        if (message.needsMetaData()) {
            controller.callJavascript(
                "GetMessageMetaData",
                null,
                AppMessageDimensionUpdater(controller)
            )
        }

        controller.webView.run {
            // Skipped while nothing is rendered, because the card edges used as bounds would not
            // be meaningful yet.
            if (contentHeight > 0) {
                if (message.style == PNAppMessageStyle.BANNER && message.getPosition(context) == PNAppMessagePosition.TOP) {
                    controller.view.directionConstraint =
                        DragConstraint(DragDirection.DOWN, controller.cardView.bottom)
                } else if (message.style == PNAppMessageStyle.BANNER && message.getPosition(context) == PNAppMessagePosition.BOTTOM) {
                    controller.view.directionConstraint =
                        DragConstraint(DragDirection.UP, controller.cardView.top)
                }
                // For other styles or positions, any constraint set earlier stays in place and is
                // logged again.
                if (controller.view.directionConstraint != null) {
                    PushLoggerHolder.logger.verbose("${message.id} Set ${controller.view.directionConstraint}")
                }
            }
        }
    }
}
