/*
 * Chooses which BaseFeatureItem subtype to build from a JSON object by checking for marker keys,
 * then lets a separate shared Gson instance decode it. The checks run in a fixed order, and the
 * first key found wins. For example, an object that has both "ad" and "event" becomes an AdItem.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type

class BaseFeatureItemDeserializer : JsonDeserializer<BaseFeatureItem> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BaseFeatureItem? {
        // The cast is unchecked, so any element that is not a JSON object throws here.
        val jsonObject = json as JsonObject
        val adJsonElement = jsonObject.get(ITEM_TYPE_AD)
        val liveBlogJsonElement = jsonObject.get(PRIME_TIME_URL)
        val liveGalleryJsonElement = jsonObject.get(SCREEN_SHOT_INFO)
        val scoreboardJsonElement = jsonObject.get(SCOREBOARD_EVENT)
        val olympicsMedalsJsonElement = jsonObject.get(OLYMPICS_MEDALS)
        return when {
            adJsonElement != null -> gson.fromJson(json, AdItem::class.java)
            liveBlogJsonElement != null -> gson.fromJson(json, LiveBlogFeatureItem::class.java)
            liveGalleryJsonElement != null -> gson.fromJson(json, LiveImageFeatureItem::class.java)
            // Unlike the other branches, this one decodes only the nested "event" value, not the
            // whole object.
            scoreboardJsonElement != null -> gson.fromJson(scoreboardJsonElement, ScoreboardFeatureItem::class.java)
            olympicsMedalsJsonElement != null -> gson.fromJson(json, OlympicsMedalsFeatureItem::class.java)
            else -> gson.fromJson(json, FeatureItem::class.java)
        }
    }

    companion object {
        private const val ITEM_TYPE_AD = "ad"
        private const val PRIME_TIME_URL = "prime_time_url"
        private const val SCREEN_SHOT_INFO = "screenshot_info"
        private const val SCOREBOARD_EVENT = "event"
        private const val OLYMPICS_MEDALS = "medals"
        /**
         * Created once in the companion's init and shared by all deserializer instances. Its only
         * custom adapter is MediaDeserializer, which handles Media fields.
         */
        private val gson: Gson
        init {
            val builder = GsonBuilder()
            builder.registerTypeAdapter(Media::class.java, MediaDeserializer())
            gson = builder.create()
        }
    }
}
