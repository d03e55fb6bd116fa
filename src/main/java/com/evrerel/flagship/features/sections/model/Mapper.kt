/*
 * Provides one shared Gson that uses custom deserializers and the page date pattern.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal val PageDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

object Mapper {
    val gson: Gson = GsonBuilder().apply {
        // Each adapter is used only when the requested type is exactly that class.
        registerTypeAdapter(Media::class.java, MediaDeserializer())
        registerTypeAdapter(Item::class.java, ItemDeserializer())
        registerTypeAdapter(BaseFeatureItem::class.java, BaseFeatureItemDeserializer())
        setDateFormat(PageDateFormat)
    }.create()
}
