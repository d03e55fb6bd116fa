/*
 * Gson maps the JSON values section, link, custom and weather onto these four constants.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class TypeSections {
    @SerializedName("section") PAGE_BUILDER,
    @SerializedName("link") WEB,
    @SerializedName("custom") CUSTOM,
    @SerializedName("weather") WEATHER,
}
