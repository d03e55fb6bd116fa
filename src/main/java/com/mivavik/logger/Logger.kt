package com.mivavik.logger

import android.util.Log

/**
 * Writes a message at a level (1 error, 2 warning, 3 info, other debug) under the payload's tag,
 * with its throwable if any.
 */
object Logger {
    @JvmStatic
    fun log(level: Int, message: String?, payload: Payload) {
        // A null message is logged as empty text. payload.throwable may be null, and Log accepts
        // that.
        val text = message ?: ""
        // Any level outside 1 to 3, including 0 and negatives, is logged as debug.
        when (level) {
            1 -> Log.e(payload.tag, text, payload.throwable)
            2 -> Log.w(payload.tag, text, payload.throwable)
            3 -> Log.i(payload.tag, text, payload.throwable)
            else -> Log.d(payload.tag, text, payload.throwable)
        }
    }
}
