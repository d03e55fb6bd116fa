package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

class GetVolumeResultListener : JSResultListener<String> {
    // no volume listener is attached, so every path ends in an exception
    override fun onResult(result: String) {
        if (result == "null") {
            throw NullPointerException()
        }

        // "null" throws a bare NullPointerException; anything else, e.g. "0.5", is wrapped as
        // GetVolumeCastError.
        try {
            result.toFloat()
            throw NullPointerException()
        } catch (e: Exception) {
            throw BaseAPIException.GetVolumeCastError("ConnatixPlayer")
        }
    }
}
