/*
 * Checks a JavaScript string result as a JSON array of StoryMetadata objects, rejecting the
 * literal text "null" with NullPointerException.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class PlayspacePlayerGetStoryMetadataListener : JSResultListener<String> {
    override fun onResult(result: String) {
        if (result == "null") {
            throw NullPointerException()
        }

        try {
            // ignoreUnknownKeys lets extra fields in each object pass; malformed JSON or a missing
            // required field becomes GetStoryMetadataDecodeError.
            val json = Json { ignoreUnknownKeys = true }
            json.decodeFromString(ListSerializer(StoryMetadata.serializer()), result)
            throw NullPointerException()
        } catch (e: Exception) {
            throw PlayspaceAPIException.GetStoryMetadataDecodeError(e)
        }
    }
}
