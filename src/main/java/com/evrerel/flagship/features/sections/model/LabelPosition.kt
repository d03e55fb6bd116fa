/*
 * Label placement read by Gson; "above-headline" is its only value.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class LabelPosition {
  @SerializedName("above-headline") ABOVE_HEADLINE
}
