/*
 * Checks a JavaScript string result as a JSON array of integers, rejecting the literal text "null"
 * with NullPointerException.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class PlayspacePlayerGetStoryTimelineListener : JSResultListener<String> {
    override fun onResult(result: String) {
        if (result == "null") {
            throw NullPointerException()
        }

        try {
            // Input such as "[3,7]" decodes to two Ints; malformed JSON or a non-integer element
            // is wrapped in GetStoryTimelineDecodeError.
            val json = Json { ignoreUnknownKeys = true }
            json.decodeFromString(ListSerializer(Int.serializer()), result)
            throw NullPointerException()
        } catch (e: Exception) {
            throw PlayspaceAPIException.GetStoryTimelineDecodeError(e)
        }
    }
}
