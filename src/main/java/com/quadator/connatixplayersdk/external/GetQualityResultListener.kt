/*
 * Turns the player's quality result string into an exception. The literal null gives the playspace
 * image-story error; anything else, even a height matching a VideoQuality, ends in
 * GetQualityCastError.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

class GetQualityResultListener: JSResultListener<String> {
    // no quality listener is attached, so every path ends in an exception
    override fun onResult(result: String) {
        if (result == "null") {
            throw BaseAPIException.GetQualityPlayspaceImageStoryError("ConnatixPlayer")
        }

        try {
            val value = result.toInt()
            VideoQuality.values().first { it.height == value }
            throw NullPointerException()
        } catch (e: Exception) {
            throw BaseAPIException.GetQualityCastError(e)
        }
    }
}
