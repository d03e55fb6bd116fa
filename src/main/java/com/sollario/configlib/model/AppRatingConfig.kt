/*
 * Holds the settings for an app rating prompt: store links, open-count and day thresholds,
 * question and response texts, colours and a support address. Gson fills each field from the
 * lowercase JSON key named in its @SerializedName annotation. equals, hashCode and toString are
 * written by hand over the same 17 fields, giving data-class style value behaviour to a plain
 * class.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

import org.jetbrains.annotations.Nullable

/**
 * All fields are private vals starting as null, so no Kotlin caller can set them; only reflective
 * deserialization such as Gson's puts values in. Any field added here must also be added to
 * equals, hashCode and toString.
 */
class AppRatingConfig {
    @Nullable
    @SerializedName("androidurl")
    private val androidUrl: String? = null

    /**
     * Int? rather than Int, so a missing key stays null instead of becoming 0.
     */
    @Nullable
    @SerializedName("appopenedthreshold")
    private val appOpenedThreshold: Int? = null

    /**
     * Gson matches the payload by the annotation string, spelled "boxcolour", not by the property
     * name. Renaming the property keeps parsing working, but editing the string does not.
     */
    @Nullable
    @SerializedName("boxcolour")
    private val boxColor: String? = null

    @Nullable
    @SerializedName("dayspassedthreshold")
    private val daysPassedThreshold: Int? = null

    /**
     * Boolean?, so an absent flag (null) stays distinct from an explicit false.
     */
    @Nullable
    @SerializedName("enabled")
    private val enabled: Boolean? = null

    @Nullable
    @SerializedName("firstquestion")
    private val firstQuestion: String? = null

    @Nullable
    @SerializedName("iosurl")
    private val iosUrl: String? = null

    @Nullable
    @SerializedName("negativequestion")
    private val negativeQuestion: String? = null

    @Nullable
    @SerializedName("negativeresponse1")
    private val negativeResponse1: String? = null

    @Nullable
    @SerializedName("negativeresponse2")
    private val negativeResponse2: String? = null

    @Nullable
    @SerializedName("negativeresponsetextcolor")
    private val negativeResponseTextColor: String? = null

    @Nullable
    @SerializedName("positivebuttoncolor")
    private val positiveButtonColor: String? = null

    @Nullable
    @SerializedName("positivequestion")
    private val positiveQuestion: String? = null

    @Nullable
    @SerializedName("positiveresponse1")
    private val positiveResponse1: String? = null

    @Nullable
    @SerializedName("positiveresponse2")
    private val positiveResponse2: String? = null

    @Nullable
    @SerializedName("questiontextcolor")
    private val questionTextColor: String? = null

    @Nullable
    @SerializedName("supportmail")
    private val supportMail: String? = null

    /**
     * The identity check returns early for the same instance. After the type check, o is
     * smart-cast, so its private fields can be read. Each != is null-safe, so two nulls count as
     * equal and null versus a value does not.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is AppRatingConfig) return false

        if (androidUrl != o.androidUrl) return false
        if (appOpenedThreshold != o.appOpenedThreshold) return false
        if (boxColor != o.boxColor) return false
        if (daysPassedThreshold != o.daysPassedThreshold) return false
        if (enabled != o.enabled) return false
        if (firstQuestion != o.firstQuestion) return false
        if (iosUrl != o.iosUrl) return false
        if (negativeQuestion != o.negativeQuestion) return false
        if (negativeResponse1 != o.negativeResponse1) return false
        if (negativeResponse2 != o.negativeResponse2) return false
        if (negativeResponseTextColor != o.negativeResponseTextColor) return false
        if (positiveButtonColor != o.positiveButtonColor) return false
        if (positiveQuestion != o.positiveQuestion) return false
        if (positiveResponse1 != o.positiveResponse1) return false
        if (positiveResponse2 != o.positiveResponse2) return false
        if (questionTextColor != o.questionTextColor) return false
        if (supportMail != o.supportMail) return false

        return true
    }

    /**
     * Folds the fields in the same order as equals, starting from 0 for null and multiplying by 31
     * at each step, with Int overflow wrapping silently. If every field is null the result is 0.
     * If only supportMail is set, every earlier step stays 0 and the result is just
     * supportMail.hashCode(). Equal objects must hash alike, so this field list has to match
     * equals exactly.
     */
    override fun hashCode(): Int {
        var result = androidUrl?.hashCode() ?: 0
        result = 31 * result + (appOpenedThreshold?.hashCode() ?: 0)
        result = 31 * result + (boxColor?.hashCode() ?: 0)
        result = 31 * result + (daysPassedThreshold?.hashCode() ?: 0)
        result = 31 * result + (enabled?.hashCode() ?: 0)
        result = 31 * result + (firstQuestion?.hashCode() ?: 0)
        result = 31 * result + (iosUrl?.hashCode() ?: 0)
        result = 31 * result + (negativeQuestion?.hashCode() ?: 0)
        result = 31 * result + (negativeResponse1?.hashCode() ?: 0)
        result = 31 * result + (negativeResponse2?.hashCode() ?: 0)
        result = 31 * result + (negativeResponseTextColor?.hashCode() ?: 0)
        result = 31 * result + (positiveButtonColor?.hashCode() ?: 0)
        result = 31 * result + (positiveQuestion?.hashCode() ?: 0)
        result = 31 * result + (positiveResponse1?.hashCode() ?: 0)
        result = 31 * result + (positiveResponse2?.hashCode() ?: 0)
        result = 31 * result + (questionTextColor?.hashCode() ?: 0)
        result = 31 * result + (supportMail?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints property names rather than JSON keys, and string templates render unset fields as
     * "null".
     */
    override fun toString(): String {
        return "AppRatingConfig(androidUrl=$androidUrl, appOpenedThreshold=$appOpenedThreshold, " +
                "boxColor=$boxColor, daysPassedThreshold=$daysPassedThreshold, enabled=$enabled, " +
                "firstQuestion=$firstQuestion, iosUrl=$iosUrl, negativeQuestion=$negativeQuestion, " +
                "negativeResponse1=$negativeResponse1, negativeResponse2=$negativeResponse2, " +
                "negativeResponseTextColor=$negativeResponseTextColor, positiveButtonColor=$positiveButtonColor, " +
                "positiveQuestion=$positiveQuestion, positiveResponse1=$positiveResponse1, " +
                "positiveResponse2=$positiveResponse2, questionTextColor=$questionTextColor, supportMail=$supportMail)"
    }
}
