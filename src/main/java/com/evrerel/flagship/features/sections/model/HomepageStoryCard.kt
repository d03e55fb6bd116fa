package com.evrerel.flagship.features.sections.model

/**
 * Container for Homepage story cards
 */
class HomepageStoryCard(featureName: String) : Feature(Alignment.LEFT, featureName)
