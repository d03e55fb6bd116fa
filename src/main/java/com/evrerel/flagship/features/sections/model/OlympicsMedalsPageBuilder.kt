/*
 * Names a Feature subtype that passes its alignment and name straight through.
 */
package com.evrerel.flagship.features.sections.model

class OlympicsMedalsPageBuilder(textAlignment: Alignment?, featureName: String) :
    Feature(textAlignment, featureName)
