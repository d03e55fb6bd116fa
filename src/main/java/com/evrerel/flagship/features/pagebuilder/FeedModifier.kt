package com.evrerel.flagship.features.pagebuilder

/**
 * Changes a section feed's layout; a feature item may carry the layout type it was given.
 */
class FeedModifier {
    enum class LayoutType
}
