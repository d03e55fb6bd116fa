/*
 * Feature subtype with no members of its own; it passes alignment and name straight to Feature.
 */
package com.evrerel.flagship.features.sections.model

class LiveBlogPageBuilder(textAlignment: Alignment?, featureName: String) : Feature(textAlignment, featureName) {
}
