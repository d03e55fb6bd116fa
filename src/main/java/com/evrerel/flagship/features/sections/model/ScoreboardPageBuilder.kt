/*
 * A Feature subtype that only forwards its text alignment and feature name.
 */
package com.evrerel.flagship.features.sections.model

class ScoreboardPageBuilder(textAlignment:Alignment?, featureName:String ):
        Feature(textAlignment,featureName)
