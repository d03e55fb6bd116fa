/*
 * Checks that a video index result parses as an Int, wrapping failures inside the try as
 * GetVideoIndexCastError.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

internal class VideoIndexResultListener :
    JSResultListener<String> {
    override fun onResult(value: String) {

        if (value == "null") throw NullPointerException()

        try {
            // toInt rejects decimals, so 3.0 throws NumberFormatException here.
            value.toInt()
            throw NullPointerException()
        } catch (e: Exception) {
            throw ElementsAPIException.GetVideoIndexCastError(e)
        }
    }
}
