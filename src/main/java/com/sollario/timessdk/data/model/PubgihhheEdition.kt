/*
 * Describes one edition as Gson reads it from JSON, with every field nullable and defaulting to
 * null, so a missing key leaves its field null. Equality comes from the data class and compares
 * all 24 constructor properties. hashCode and toString are written by hand, and both also count
 * two extra slots, contentModel and applicationGuid, which are always null.
 */
package com.sollario.timessdk.data.model

import com.google.gson.annotations.SerializedName
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use.
 * The JSON keys image and name fill imageStr and nameStr. For Java serialization to succeed, the
 * pullouts list and each TemplatePullout in it must be serializable too.
 */
data class PubgihhheEdition(
    @SerializedName("accountGUID")
    val accountGUID: String? = null,
    @SerializedName("dateFinished")
    val dateFinished: String? = null,
    @SerializedName("datePublished")
    val datePublished: String? = null,
    @SerializedName("dateStarted")
    val dateStarted: String? = null,
    @SerializedName("editionGUID")
    val editionGUID: String? = null,
    @SerializedName("editionLink")
    val editionLink: String? = null,
    @SerializedName("editionPath")
    val editionPath: String? = null,
    @SerializedName("hashmapsLink")
    val hashmapsLink: String? = null,
    @SerializedName("hashmapsLowResLink")
    val hashmapsLowResLink: String? = null,
    @SerializedName("image")
    val imageStr: String? = null,
    @SerializedName("isLive")
    val isLive: Boolean? = null,
    @SerializedName("isSupplement")
    val isSupplement: Boolean? = null,
    @SerializedName("lastUpdatedTimestamp")
    val lastUpdatedTimestamp: Long? = null,
    @SerializedName("name")
    val nameStr: String? = null,
    @SerializedName("order")
    val order: Int? = null,
    @SerializedName("publicationGUID")
    val publicationGUID: String? = null,
    @SerializedName("publishedGUID")
    val publishedGUID: String? = null,
    @SerializedName("pullouts")
    val pullouts: List<TemplatePullout>? = null,
    @SerializedName("releaseTimestamp")
    val releaseTimestamp: Double? = null,
    @SerializedName("sizes")
    val sizes: List<Int>? = null,
    @SerializedName("templatesLink")
    val templatesLink: String? = null,
    @SerializedName("templatesPath")
    val templatesPath: String? = null,
    @SerializedName("totalSize")
    val totalSize: Int? = null,
    @SerializedName("editionDate")
    val editionDate: String? = null
): Serializable {

    // contentModel and applicationGuid are always null; they still take two hash steps before editionDate
    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the field's hash, or 0 for null, in constructor
        // order, and Int overflow wraps silently. An edition with every field null hashes to 0.
        // The method reads the same properties that the generated equals compares, so equal
        // editions get equal hashes.
        var result = accountGUID?.hashCode() ?: 0
        result = result * 31 + (dateFinished?.hashCode() ?: 0)
        result = result * 31 + (datePublished?.hashCode() ?: 0)
        result = result * 31 + (dateStarted?.hashCode() ?: 0)
        result = result * 31 + (editionGUID?.hashCode() ?: 0)
        result = result * 31 + (editionLink?.hashCode() ?: 0)
        result = result * 31 + (editionPath?.hashCode() ?: 0)
        result = result * 31 + (hashmapsLink?.hashCode() ?: 0)
        result = result * 31 + (hashmapsLowResLink?.hashCode() ?: 0)
        result = result * 31 + (imageStr?.hashCode() ?: 0)
        result = result * 31 + (isLive?.hashCode() ?: 0)
        result = result * 31 + (isSupplement?.hashCode() ?: 0)
        result = result * 31 + (lastUpdatedTimestamp?.hashCode() ?: 0)
        result = result * 31 + (nameStr?.hashCode() ?: 0)
        result = result * 31 + (order?.hashCode() ?: 0)
        result = result * 31 + (publicationGUID?.hashCode() ?: 0)
        result = result * 31 + (publishedGUID?.hashCode() ?: 0)
        result = result * 31 + (pullouts?.hashCode() ?: 0)
        result = result * 31 + (releaseTimestamp?.hashCode() ?: 0)
        result = result * 31 + (sizes?.hashCode() ?: 0)
        result = result * 31 + (templatesLink?.hashCode() ?: 0)
        result = result * 31 + (templatesPath?.hashCode() ?: 0)
        result = result * 31 + (totalSize?.hashCode() ?: 0)
        // 29791 is 31 cubed. The two null slots each multiply by 31 and add 0, and editionDate's
        // own step multiplies by 31 once more, so 31·31·31 folds all three steps into this one
        // line.
        result = result * 29791 + (editionDate?.hashCode() ?: 0)
        return result
    }

    // Lists fields in constructor order and prints pullouts and sizes with their list toString.
    // The two always-null slots appear as literal text between totalSize and editionDate, in the
    // same place they hold in the hash.
    override fun toString(): String =
        "PubgihhheEdition(accountGUID=$accountGUID, dateFinished=$dateFinished, datePublished=$datePublished, " +
            "dateStarted=$dateStarted, editionGUID=$editionGUID, editionLink=$editionLink, editionPath=$editionPath, " +
            "hashmapsLink=$hashmapsLink, hashmapsLowResLink=$hashmapsLowResLink, imageStr=$imageStr, isLive=$isLive, " +
            "isSupplement=$isSupplement, lastUpdatedTimestamp=$lastUpdatedTimestamp, nameStr=$nameStr, order=$order, " +
            "publicationGUID=$publicationGUID, publishedGUID=$publishedGUID, pullouts=$pullouts, " +
            "releaseTimestamp=$releaseTimestamp, sizes=$sizes, templatesLink=$templatesLink, " +
            "templatesPath=$templatesPath, totalSize=$totalSize, contentModel=null, applicationGuid=null, " +
            "editionDate=$editionDate)"
}
