/*
 * Receives the result of an icon download and logs a verbose line only when the bitmap is
 * non-null.
 */
package com.velsarix.android.providers

import android.graphics.Bitmap
import com.velsarix.android.PushLoggerHolder

internal object IconDownloadLogger : (Bitmap?) -> Unit {
    override fun invoke(result: Bitmap?) {
        if (result != null) {
            PushLoggerHolder.logger.verbose("[${PushProvider::class.java}] Notification icon downloaded: $result")
        }
    }
}
