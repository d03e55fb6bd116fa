/*
 * Handles the script result of updateConnectionType by removing the oldest console listener from
 * the player's queue.
 */
package com.quadator.connatixplayersdk.internal.extensions

import com.quadator.connatixplayersdk.external.ConnatixPlayer
import com.quadator.connatixplayersdk.internal.JSResultListener

internal class UpdateConnectionTypeResultListener(
    private val listener: UpdateConnectionTypeListener,
    private val player: ConnatixPlayer
) : JSResultListener<String> {

    override fun onResult(result: String) {
        // The result text is ignored, and the caller's listener is not called here.
        player.jsConsoleListenerQueue.dequeue()
    }
}
