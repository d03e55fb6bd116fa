/*
 * Delivers one IMA ad event to an ad controller, building a new one when created through the
 * secondary constructor. In that case run nests an invisible, transparent full-size layout and an
 * IMAPlayerContainer inside the player's connatixRelativeLayout, then builds an
 * IMAPlayerController on them. It links the controller and container by weak references, registers
 * the controller in player.imaPlayerControllers and hands it the event. Otherwise run finds a
 * registered controller by adId and forwards the event to it.
 */
package com.quadator.connatixplayersdk.internal.managers

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import com.dorbeza.R
import com.quadator.connatixplayersdk.external.ConnatixPlayer
import com.quadator.connatixplayersdk.internal.imasdk.IMAPlayerContainer
import com.quadator.connatixplayersdk.internal.imasdk.IMAPlayerController
import com.quadator.connatixplayersdk.internal.imasdk.models.IMAPlayerAdEvent
import java.lang.ref.WeakReference

internal class PlayerAdEventRunnable (
    private val player: ConnatixPlayer,
    private val event: IMAPlayerAdEvent,
    private val controllerId: String
) : Runnable {
    // When set, a new controller is created for the event instead of forwarding it to an existing one
    private var createsController = false

    /**
     * This differs from the primary constructor only by parameter order, with controllerId before
     * event, and it makes run build a new controller.
     */
    constructor(player: ConnatixPlayer, controllerId: String, event: IMAPlayerAdEvent) : this(player, event, controllerId) {
        createsController = true
    }

    override fun run() {
        if (createsController) {
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            val layout = RelativeLayout(player.context)
            layout.setBackgroundColor(Color.TRANSPARENT)
            layout.layoutParams = layoutParams
            layout.visibility = View.INVISIBLE
            player.findViewById<RelativeLayout>(R.id.connatixRelativeLayout).addView(layout)
            val containerParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            val container = IMAPlayerContainer(player.context)
            container.layoutParams = containerParams
            layout.addView(container)
            val controller = IMAPlayerController(
                player.context.applicationContext,
                container,
                controllerId,
                player.resources.displayMetrics.density
            )
            container.delegate = WeakReference(controller)
            controller.delegateRef = WeakReference(player)
            // Registering the controller lets later runs without createsController find it by
            // adId.
            player.imaPlayerControllers.add(controller)
            controller.handleAdEvent(event)
            return
        }
        var imaPlayerController: IMAPlayerController
        try {
            // If no controller's adId matches, first throws, the catch absorbs the exception and
            // the event is dropped.
            imaPlayerController = player.imaPlayerControllers.first { it.adId == controllerId }
            imaPlayerController.handleAdEvent(event)
        } catch (e: Exception) {
        }
    }

}
