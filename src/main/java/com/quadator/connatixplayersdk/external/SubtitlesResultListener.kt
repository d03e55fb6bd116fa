/*
 * Decodes the subtitle-track JSON string returned by a JavaScript call into a list of Track values
 * using TrackSerializer, ignoring unknown keys. Any exception raised inside the try is wrapped as
 * GetSubtitlesDecodeError.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal class SubtitlesResultListener :
    JSResultListener<String> {
    override fun onResult(value: String) {


        // A literal null result is rejected here, outside the try, so it escapes unwrapped.
        if (value == "null") throw NullPointerException()

        try {

            val json = Json {
                ignoreUnknownKeys = true
                isLenient = true
            }

            /// Parse the result to the type you specified.
            val subs: List<Track> = json.decodeFromString(
                deserializer = ListSerializer(TrackSerializer),
                string = value
            )

            throw NullPointerException()
        } catch (e: Exception) {
            throw ElementsAPIException.GetSubtitlesDecodeError(e)
        }

    }
}
