/*
 * Checks that a duration result parses as a Double, wrapping failures inside the try as
 * GetVideoDurationCastError.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

internal class VideoDurationResultListener :
    JSResultListener<String> {
    override fun onResult(value: String) {

        if (value == "null") throw NullPointerException()

        try {
            // For example, 90.5 parses, while an empty string throws NumberFormatException.
            value.toDouble()
            throw NullPointerException()
        } catch (e: Exception) {
            throw ElementsAPIException.GetVideoDurationCastError(e)
        }
    }
}
