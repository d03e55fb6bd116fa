package com.velsarix.android.http

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Runs HTTP response callbacks on the main thread.
 */
internal class HttpExecutor : Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        // Always posted, never run inline, even when already on the main thread.
        handler.post(command)
    }
}
