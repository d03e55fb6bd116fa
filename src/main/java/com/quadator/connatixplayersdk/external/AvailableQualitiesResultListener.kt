/*
 * Handles the string a JavaScript call returns for the available video qualities: it decodes a
 * JSON array of integers and matches each to the VideoQuality with that height. Failures inside
 * the try become ElementsAPIException subtypes.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

internal class AvailableQualitiesResultListener :
    JSResultListener<String> {
    override fun onResult(value: String) {

        // The literal text null is rejected here, outside the try, so this exception is not
        // wrapped.
        if (value == "null") throw NullPointerException()

        try {

            val json = Json {
                ignoreUnknownKeys = true
                isLenient = true
            }

            /// Parse the result to the type you specified.
            val intList: List<Int> = json.decodeFromString(
                deserializer = ListSerializer(Int.serializer()),
                string = value
            )

            val qualities = intList.map { qualityInt ->
                /// Match ints to VideoQuality types, throws NoSuchElementException when none matches
                VideoQuality.values().first { it.height == qualityInt }
            }

            throw NullPointerException()
        } catch (e: Exception) {

            /// Match the exception to the specific error
            val error = when (e) {
                is NoSuchElementException ->
                    ElementsAPIException.GetAvailableQualitiesCastError(e)
                else -> ElementsAPIException.GetAvailableQualitiesDecodeError(e)
            }
            // NoSuchElementException from a failed height match becomes the cast error; any other
            // exception, such as malformed JSON, becomes the decode error.
            throw error
        }
    }
}
