package com.evrerel.flagship.features.sections.model

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads a [Media] and fills what Gson leaves unset: the aspect ratio (from width and height, else
 * 3:2) and the art width (SMALL).
 */
class MediaDeserializer : JsonDeserializer<Media> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Media? {
        json ?: return null
        // A plain Gson without this deserializer reads the fields, so the call does not come back
        // here. Null JSON, or JSON that reads as null, gives null.
        val media = gson.fromJson(json, Media::class.java) ?: return null
        if (media.aspectRatio <= 0f) {
            // For example, 1200 by 800 gives 1.5. A missing or zero side falls back to 3:2, which
            // is also 1.5.
            media.aspectRatio = if (media.width > 0 && media.height > 0) media.width.toFloat() / media.height else 3f / 2
        }
        if (media.artWidth == null) {
            media.artWidth = ArtWidth.SMALL
        }
        return media
    }

    companion object {
        private val gson = Gson()
    }
}
