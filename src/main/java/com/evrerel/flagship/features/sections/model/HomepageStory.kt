package com.evrerel.flagship.features.sections.model

/**
 * Container for Homepage stories
 */
open class HomepageStory(textAlignment: Alignment?, featureName: String) : Feature(textAlignment, featureName) {

    // Falls back to the first of the feature's items when no item was set
    var item: FeatureItem? = null
        get() = if (field != null) field else if (items.isEmpty()) null else items[0] as? FeatureItem

    /**
     * Every accessor returns null when there is no item and items is empty.
     */
    val link: Link? get() = item?.link

    val offlineLink: Link? get() = item?.offlineLink

    /**
     * Setter stores into a field the getter ignores, so assigning here has no visible effect;
     * reads always come from item.
     */
    var headline: Headline? = null
        get() = item?.headline

    val audio: Audio? get() = item?.audio

    val blurb: String? get() = item?.blurbText

    val signature: Signature? get() = item?.signature

    val deck: String? get() = item?.deckText

    val blurbs: Blurbs? get() = item?.blurbs

    /**
     * Same as headline: writes are ignored, media is always read through item.
     */
    var media: Media? = null
        get() = item?.media

    val relatedLinks: RelatedLinks? get() = item?.relatedLinks

    val source: String? get() = item?.source
}
