/*
 * Feature subtype that also implements the PopupItem interface and adds no members of its own.
 */
package com.evrerel.flagship.features.sections.model

class LiveVideoItemPageBuilder(textAlignment: Alignment?, featureName: String) : Feature(textAlignment, featureName)
    , PopupItem
