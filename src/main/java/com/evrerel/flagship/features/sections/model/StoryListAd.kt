/*
 * Wraps an AdItem as an Item whose itemType is the AD_STORY_LIST string.
 */
package com.evrerel.flagship.features.sections.model

class StoryListAd(val adItem: AdItem) : Item() {
    init {
        itemType = ItemType.AD_STORY_LIST.toString()
    }
}
