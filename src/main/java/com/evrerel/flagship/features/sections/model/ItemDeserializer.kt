/*
 * Gson deserializer that reads an item's item_type key, looks up the matching Item subclass in
 * JsonNames and hands the same JSON back to the context to build that class, falling back to
 * Feature.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class ItemDeserializer : JsonDeserializer<Item> {

    companion object {
        @JvmField
        val ITEM_TYPE = "item_type"
        /**
         * Several keys share a class: LIVE_VIDEO and LIVE_VIDEO_BAR both give
         * LiveVideoItemPageBuilder, and STORY_LIST and FEED_METHODE both give StoryList.
         */
        @JvmField
        val JsonNames = hashMapOf<String, Class<out Item>>(
                ItemType.COLUMN.toString() to Column::class.java,
                ItemType.CHAIN.toString() to Chain::class.java,
                ItemType.BREAKING_NEWS.toString() to BreakingNewsItemPageBuilder::class.java,
                ItemType.LIVE_VIDEO.toString() to LiveVideoItemPageBuilder::class.java,
                ItemType.LIVE_VIDEO_BAR.toString() to LiveVideoItemPageBuilder::class.java,
                ItemType.LIVE_BLOG.toString() to LiveBlogPageBuilder::class.java,
                ItemType.LIVE_IMAGE.toString() to LiveImagePageBuilder::class.java,
                ItemType.BANNER.toString() to Banner::class.java,
                ItemType.AD_BIG_BOX.toString() to BigBoxAdItem::class.java,
                ItemType.AD_NATIVE.toString() to NativeBrandConnectAdItem::class.java,
                ItemType.HOMEPAGE_STORY.toString() to HomepageStory::class.java,
                ItemType.HOMEPAGE_STORY_CARD.toString() to HomepageStoryCard::class.java,
                ItemType.STORY_LIST.toString() to StoryList::class.java,
                ItemType.SUPPRESSED.toString() to Suppressed::class.java,
                ItemType.FEED_METHODE.toString() to StoryList::class.java,
                ItemType.SCOREBOARD.toString() to ScoreboardPageBuilder::class.java,
                ItemType.OLYMPICS_MEDALS.toString() to OlympicsMedalsPageBuilder::class.java,
                "feature" to Feature::class.java
        )

        /**
         * Returns null for a null name or one not in JsonNames.
         */
        private fun typeForName(typeString: String?) = typeString?.let { JsonNames[typeString] }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Item? {
        // A null element yields a null item rather than an error.
        json?:return null
        // Throws IllegalStateException when Gson supplies no context.
        checkNotNull(context) {
            "Json serialization context is missing"
        }
        // A missing or JSON null item_type gives a null name; asJsonObject throws if the element
        // is not an object.
        val typeString = json.asJsonObject[ITEM_TYPE]?.takeUnless { it.isJsonNull }?.asString
        // For example, item_type "unknown" or no item_type at all is built as a Feature.
        val type = typeForName(typeString) ?: Feature::class.java
        return context.deserialize(json, type)
    }
}
