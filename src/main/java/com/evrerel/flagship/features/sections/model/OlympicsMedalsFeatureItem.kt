/*
 * Carries a medal table and its link text as a FeatureItem. Every inherited constructor argument
 * is fixed to null, false or a literal, so only linkText and medals vary.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OlympicsMedalsFeatureItem(@SerializedName("link_text") val linkText: String?, val medals: Medals?) :
    FeatureItem(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        false, null, ""), Serializable
