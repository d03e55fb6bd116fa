/*
 * Headline model: text, size, optional alignment and font style read from "font_style", and an
 * optional bullet type.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Headline(
        val text: String,
        var size: Size,
        var alignment: Alignment?,
        @SerializedName("font_style")
        var fontStyle: FontStyle?,
        val type: BulletType? = null): Serializable
