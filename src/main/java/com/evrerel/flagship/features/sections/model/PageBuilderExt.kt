/*
 * Decides whether a refreshed page differs from a previous one, and walks region item trees to
 * collect article links, images and popup features. isUpdated combines a strict last-modified date
 * comparison with a checksum comparison, while hasChanges counts link URLs in the new page that
 * the old one lacked. The tree walkers recurse into Container items and read only FeatureItem
 * children whose link type passes isValidArticlesListType. Results accumulate into mutable lists
 * supplied by the caller.
 */
package com.evrerel.flagship.features.sections.model

import java.text.DateFormat

internal fun PageBuilderAPIResponse?.isModifiedSince(oldPage: PageBuilderAPIResponse?, dateFormat: DateFormat): Boolean {
    // A missing old page counts as modified; a missing new page with an old one present counts as
    // unmodified.
    return if (oldPage?.lastModified == null) {
        true
    } else if (this?.lastModified == null) {
        false
    } else {
        val oldDate = dateFormat.parse(oldPage.lastModified)
        val newDate = dateFormat.parse(this.lastModified)
        // after is strict, so equal timestamps give false and leave the decision to the checksum.
        newDate.after(oldDate)
    }
}

internal fun PageBuilderAPIResponse?.checkSumWasChanged(oldPage: PageBuilderAPIResponse?): Boolean {
    // If either side is null, a change is reported.
    return if (oldPage == null || this == null) {
        true
    } else {
        oldPage.checksum != this.checksum
    }
}

internal fun PageBuilderAPIResponse?.isUpdated(oldPage: PageBuilderAPIResponse?, dateFormat: DateFormat): Boolean {
    // The checksum is compared only when the dates show no newer page; for example, the same date
    // with a different checksum still gives true.
    return this.isModifiedSince(oldPage, dateFormat) || this.checkSumWasChanged(oldPage)
}

/**
 * returns the number of elements that were added to the page or 0 if equal
 * @param newLayout changed layout
 */
internal fun PageBuilderAPIResponse?.hasChanges(newLayout: PageBuilderAPIResponse?): Int {
    return if (newLayout == null || this == null) {
        0
    } else {
        val oldFeaturesDeeplink = mutableListOf<String>()
        extractFeatures(this.regionsContainer.regions, oldFeaturesDeeplink)
        val newFeaturesDeeplink = mutableListOf<String>()
        extractFeatures(newLayout.regionsContainer.regions, newFeaturesDeeplink)
        // Trace: old [a, b] and new [b, c, c] give [c, c], so the result is 2, because duplicates
        // in the new list each count.
        val lostTemp = if (oldFeaturesDeeplink.isEmpty()) {
            newFeaturesDeeplink.toMutableList()
        } else {
            newFeaturesDeeplink.filter { it !in oldFeaturesDeeplink }
        }
        lostTemp.size
    }
}

/**
 * Adds the image urls of valid article items to this list, bypassing the containers.
 */
internal fun MutableList<String>.extractImages(items: List<Item?>?) {
    if (items == null) {
        return
    }
    for (item in items) {
        if (item is Container) {
            this.extractImages(item.items)
        } else if (item is Feature) {
            item.items.forEach {
                if (it is FeatureItem) {
                    // Only ARTICLE, BLOG and VIDEO links contribute, and null or empty media URLs
                    // are skipped.
                    if (isValidArticlesListType(it.link?.type)) {
                        val imageUrl = it.media?.url
                        if (!imageUrl.isNullOrEmpty()) {
                            this.add(imageUrl)
                        }
                    }
                }
            }
        }
    }
}

fun PageBuilderAPIResponse.findPopup(): List<Feature> {
    val popups = arrayListOf<Feature>()
    findPopup(this.regionsContainer.regions, popups)
    return popups
}

private fun findPopup(items: List<Item?>?, popups: MutableList<Feature>) {
    // A null list ends the walk through the elvis return.
    for (item in items ?: return) {
        if (item is Container) {
            findPopup(item.items, popups)
        } else if (item is Feature && item is PopupItem) {
            popups += item
        }
    }
}

/**
 * Adds the link urls of valid article items to the features list, bypassing the containers.
 */
fun extractFeatures(items: List<Item?>?, features: MutableList<String>) {
    if (items == null) {
        return
    }
    for (item in items) {
        if (item is Container) {
            extractFeatures(item.items, features)
        } else if (item is Feature) {
            item.items?.forEach {
                if (it is FeatureItem) {
                    if (isValidArticlesListType(it.link?.type)) {
                        val link = it.link?.url
                        if (!link.isNullOrEmpty()) {
                            features.add(link)
                        }
                    }
                }
            }
        }
    }
}

fun isValidArticlesListType(type: LinkType?) = when (type) {
    LinkType.ARTICLE, LinkType.BLOG, LinkType.VIDEO -> {
        true
    }
    else -> {
        false
    }
}
