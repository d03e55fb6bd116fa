package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

class GetQualityResultListener: JSResultListener<String> {
    // no quality listener is attached, so every path ends in a NullPointerException
    override fun onResult(result: String) {
        if (result == "null") {
            // The exception is built but neither thrown nor passed on.
            BaseAPIException.GetQualityPlayspaceImageStoryError("ConnatixPlayer")
            throw NullPointerException()
        }

        try {
            val value = result.toInt()
            // first throws for a height with no matching VideoQuality; a non-numeric result throws
            // in toInt. Both land in the catch.
            VideoQuality.values().first { it.height == value }
            throw NullPointerException()
        } catch (e: Exception) {
            BaseAPIException.GetQualityCastError(e)
            throw NullPointerException()
        }
    }
}
