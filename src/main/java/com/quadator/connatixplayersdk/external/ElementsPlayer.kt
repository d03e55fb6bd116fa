/*
 * Runs Elements quality commands as JavaScript in the player's web view. setAutoQuality enqueues a
 * console listener wrapping the caller's listener, posts the script, and calls dequeue once the
 * script result arrives.
 */
package com.quadator.connatixplayersdk.external

import android.annotation.SuppressLint
import android.content.Context
import com.quadator.connatixplayersdk.internal.ScriptRunnable
import com.quadator.connatixplayersdk.internal.JSResultListener

/**
 * Elements player.
 */
@SuppressLint("ViewConstructor")
class ElementsPlayer(context: Context, holder: ConnatixPlayerListener) :
    ConnatixPlayer(context, holder), ElementsAPI {

    //region Quality API

    override fun setAutoQuality(listener: SetAutoQualityListener?) {
        if (listener != null) jsConsoleListenerQueue.enqueue(ConsoleListener(listener))
        playerWebView.post(
            ScriptRunnable(
                this,
                "window.player.setAutoQuality();",
                object : JSResultListener<String> {
                    override fun onResult(value: String) {
                        // Dequeues only when a listener was enqueued, so enqueue and dequeue calls
                        // on the shared queue stay paired.
                        if (listener != null) jsConsoleListenerQueue.dequeue()
                    }
                })
        )
    }

    //endregion Quality API
}
