package ai.galvenor.sdk.internal

import android.util.Log

/**
 * Debug log of the audio player SDK.
 */
internal object Logger {
    fun log(tag: String, message: String) {
        // Writes at debug level under the caller's tag; nothing else is recorded.
        Log.d(tag, message)
    }
}
