package com.evrerel.flagship.features.sections.model

/**
 * Adds nothing to Feature; the type alone marks this page.
 */
class OlympicsMedalsPageBuilder(textAlignment: Feature.Alignment?, featureName: String) :
    Feature(textAlignment, featureName)
