/*
 * Copies each field of a given FeatureItem into a new FeatureItem and keeps the source in item,
 * but rebuilds the headline at XXSMALL size.
 */
package com.evrerel.flagship.features.sections.model

/**
 * A null source headline stays null; otherwise a missing text becomes an empty string, while the
 * alignment and font style carry over unchanged.
 */
class StoryListStoryFeatureItem(val item: FeatureItem) : FeatureItem(link = item.link,
        media = item.media,
        headline = item.headline?.let { Headline(text = item.headline?.text ?: "", size = Size.XXSMALL, alignment = it.alignment, fontStyle = it.fontStyle) },
        source = item.source,
        audio = item.audio,
        offlineLink = item.offlineLink,
        signature = item.signature,
        deckText = item.deckText,
        blurbText = item.blurbText,
        blurbs = item.blurbs,
        kickerLabelText = item.kickerLabelText,
        displayDate = item.displayDate,
        bottomBorder = item.bottomBorder,
        textAlignment = item.textAlignment,
        commercialNode = item.commercialNode,
        isTopStory = item.isTopStory,
        transparencyLabel = item.transparencyLabel,
        subItemType = item.subItemType)
