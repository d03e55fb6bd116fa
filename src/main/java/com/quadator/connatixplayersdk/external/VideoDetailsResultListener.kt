/*
 * Decodes a video-details string into a VideoDescription, wrapping exceptions inside the try as
 * GetVideoDetailsDecodeError.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener
import kotlinx.serialization.json.Json

internal class VideoDetailsResultListener :
    JSResultListener<String> {
    override fun onResult(value: String) {

        if (value == "null") throw NullPointerException()

        try {

            // Unknown keys are not ignored here, so an extra field in the JSON makes decoding
            // fail.
            val json = Json {
                isLenient = true
            }

            /// Parse the result to the type you specified.
            val videoDescription: VideoDescription = json.decodeFromString(
                deserializer = VideoDescription.serializer(),
                string = value
            )

            throw NullPointerException()
        } catch (e: Exception) {
            throw ElementsAPIException.GetVideoDetailsDecodeError(e)
        }

    }
}
