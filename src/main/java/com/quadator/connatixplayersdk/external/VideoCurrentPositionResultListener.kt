/*
 * Checks that a current-position result parses as a Double, wrapping failures inside the try as
 * GetVideoCurrentPositionCastError.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

internal class VideoCurrentPositionResultListener :
    JSResultListener<String> {
    override fun onResult(value: String) {

        if (value == "null") throw NullPointerException()

        try {
            // For example, 12.5 parses, while abc throws NumberFormatException.
            value.toDouble()
            throw NullPointerException()
        } catch (e: Exception) {
            throw ElementsAPIException.GetVideoCurrentPositionCastError(e)
        }
    }
}
