package com.evrerel.flagship.features.sections.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * Label shown above a story (kicker, label bar, button...). Parcelable so a label view can keep it
 * across state saves.
 */
@Parcelize
data class Label @JvmOverloads constructor(
        val text: String?,
        @SerializedName("secondary_text") val secondaryText: String? = null,
        val url: String? = null,
        val alignment: Alignment? = null,
        val style: LabelStyle? = null,
        @SerializedName("secondary_style") val secondaryStyle: LabelStyle? = null,
        @SerializedName("background_color") val backgroundColor: String? = null,
        @SerializedName("text_color") val textColor: String? = null,
        @SerializedName("show_arrow") val isArrowVisible: Boolean = false
) : Parcelable, Serializable
