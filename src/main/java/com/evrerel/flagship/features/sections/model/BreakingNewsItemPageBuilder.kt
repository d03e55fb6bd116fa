/*
 * Feature subclass that also implements PopupItem and passes its alignment and feature name
 * straight to Feature.
 */
package com.evrerel.flagship.features.sections.model

class BreakingNewsItemPageBuilder(textAlignment: Alignment?, featureName: String) : Feature(textAlignment, featureName), PopupItem
