/*
 * Pushes a connection-type change into the player's JavaScript by queuing a console listener first
 * and then posting a script that calls updateConnectionType; the script's result later dequeues
 * the head of that queue.
 */
package com.quadator.connatixplayersdk.internal.extensions

import com.quadator.connatixplayersdk.internal.ScriptRunnable
import com.quadator.connatixplayersdk.external.ConnatixPlayer
import com.quadator.connatixplayersdk.internal.models.ConnectionType

fun ConnatixPlayer.updateConnectionType(
    type: ConnectionType,
    listener: UpdateConnectionTypeListener
): Unit = with(type.value) {
    jsConsoleListenerQueue.enqueue(
        ConnatixPlayer.ConsoleListener(
        listener,
        this
    ))

    // Inside with, this is type.value, which goes into the script text unquoted.
    playerWebView.post(
        ScriptRunnable(
        this@updateConnectionType,
        "window.player.updateConnectionType($this);",
        UpdateConnectionTypeResultListener(
            listener = listener,
            player = this@updateConnectionType
    )))
}
