package com.evrerel.flagship.features.sections.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object Mapper {
    /**
     * These adapters replace Gson's reflection for the listed base types, so polymorphic subtypes
     * resolve through the custom deserializers.
     */
    val gson: Gson = GsonBuilder().apply {
        registerTypeAdapter(Media::class.java, MediaDeserializer())
        registerTypeAdapter(Item::class.java, ItemDeserializer())
        registerTypeAdapter(BaseFeatureItem::class.java, BaseFeatureItemDeserializer())
        setDateFormat(PageDateFormat)
    }.create()
}
