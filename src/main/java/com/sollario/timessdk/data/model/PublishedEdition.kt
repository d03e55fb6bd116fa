/*
 * Holds one published edition parsed from JSON by Gson and exposes it to the reader SDK through
 * IBrowsable, with value equality across every stored field and a companion that copies an edition
 * under a new name. The IBrowsable getters mostly pass stored fields through, turn nulls into
 * defaults or return constants, and the display name may come from the SDK manager keyed on
 * editionDate. Edition contents travel as a PublishedEditionContentModel, a list of
 * PublishedEditionContentsModelItem. Only imageStr, contentModel and applicationGuid are var, so
 * those are the only fields that can change after construction.
 */
package com.sollario.timessdk.data.model

import com.google.gson.annotations.SerializedName
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.timessdk.SdkManagerInstance
import java.io.Serializable

/**
 * contentModel and applicationGuid have no SerializedName, so Gson matches them by their own field
 * names. Every field is nullable, so any missing JSON key simply leaves null.
 */
class PublishedEdition(
    @SerializedName("accountGUID")
    val accountGUID: String?,
    @SerializedName("dateFinished")
    val dateFinished: String?,
    @SerializedName("datePublished")
    val datePublished: String?,
    @SerializedName("dateStarted")
    val dateStarted: String?,
    @SerializedName("editionGUID")
    val editionGUID: String?,
    @SerializedName("editionLink")
    val editionLink: String?,
    @SerializedName("editionPath")
    val editionPath: String?,
    @SerializedName("hashmapsLink")
    val hashmapsLink: String?,
    @SerializedName("hashmapsLowResLink")
    val hashmapsLowResLink: String?,
    @SerializedName("image")
    var imageStr: String?,
    @SerializedName("isLive")
    val isLive: Boolean?,
    @SerializedName("isSupplement")
    val isSupplement: Boolean?,
    @SerializedName("lastUpdatedTimestamp")
    val lastUpdatedTimestamp: Long?,
    @SerializedName("name")
    val nameStr: String?,
    @SerializedName("order")
    val order: Int?,
    @SerializedName("publicationGUID")
    val publicationGUID: String?,
    @SerializedName("publishedGUID")
    val publishedGUID: String?,
    @SerializedName("pullouts")
    val pullouts: List<TemplatePullout>?,
    @SerializedName("releaseTimestamp")
    val releaseTimestamp: Double?,
    @SerializedName("sizes")
    val sizes: List<Int?>?,
    @SerializedName("templatesLink")
    val templatesLink: String?,
    @SerializedName("templatesPath")
    val templatesPath: String?,
    @SerializedName("totalSize")
    val totalSize: Int?,
    var contentModel: PublishedEditionContentModel?,
    var applicationGuid: String?,
    @SerializedName("editionDate")
    val editionDate: String?,
    @SerializedName("useCustomEditionName")
    val useCustomEditionName: Boolean?
) : IBrowsable, Serializable {
    // These read-only aliases return the same values as getEditionGuid, getPubGuid and the
    // publishedGUID field.
    val editionGuidValue: String? get() = editionGUID
    val publishedGuid: String? get() = publishedGUID
    val publicationGuid: String? get() = publicationGUID

    // Identity for the browser is editionGUID, the same value getEditionGuid returns.
    override fun getId(): String? {
        return editionGUID
    }
    // An edition is not a page, so page id and iOS id are empty and the page number is fixed at 1.
    override fun getPageId(): String {
        return ""
    }
    override fun getPageNum(): Int {
        return 1
    }
    override fun getPubGuid(): String? {
        return publicationGUID
    }
    override fun getIosPid(): String {
        return ""
    }
    // Null nameStr becomes "", so callers of getName never see null.
    override fun getName(): String {
        return nameStr ?: ""
    }

    override fun getImage(): String? {
        return imageStr
    }
    // A missing lastUpdatedTimestamp reads as 0L, which sorts before any real timestamp.
    override fun getLastModified(): Long {
        return lastUpdatedTimestamp ?: 0L
    }
    override fun getEditionGuid(): String? {
        return editionGUID
    }

    // Editions always report themselves as not encrypted.
    override fun isEncrypted(): Boolean {
        return false
    }
    // Falls back to name, the getName value, when editionDate is null; an empty but non-null
    // editionDate is returned as it stands.
    override fun getDate(): String? {
        return editionDate ?: name
    }
    // Null or empty editionDate, no SDK manager, or a null result from getEditionDisplayName all
    // fall back to name. For example, editionDate null and nameStr null give "".
    override fun getDisplayName(): String {
        if (!editionDate.isNullOrEmpty()) {
            val tempName: String? = SdkManagerInstance.sdkManager?.getEditionDisplayName(editionDate)
            if (tempName != null) {
                return tempName
            }
        }
        return name
    }
    // A null flag counts as false.
    override fun shouldUseCustomName(): Boolean {
        return useCustomEditionName == true
    }

    // Compares all 27 constructor fields, including contentModel item by item, so two editions
    // that differ only in image or applicationGuid are not equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PublishedEdition
        if (accountGUID != other.accountGUID) return false
        if (dateFinished != other.dateFinished) return false
        if (datePublished != other.datePublished) return false
        if (dateStarted != other.dateStarted) return false
        if (editionGUID != other.editionGUID) return false
        if (editionLink != other.editionLink) return false
        if (editionPath != other.editionPath) return false
        if (hashmapsLink != other.hashmapsLink) return false
        if (hashmapsLowResLink != other.hashmapsLowResLink) return false
        if (imageStr != other.imageStr) return false
        if (isLive != other.isLive) return false
        if (isSupplement != other.isSupplement) return false
        if (lastUpdatedTimestamp != other.lastUpdatedTimestamp) return false
        if (nameStr != other.nameStr) return false
        if (order != other.order) return false
        if (publicationGUID != other.publicationGUID) return false
        if (publishedGUID != other.publishedGUID) return false
        if (pullouts != other.pullouts) return false
        if (releaseTimestamp != other.releaseTimestamp) return false
        if (sizes != other.sizes) return false
        if (templatesLink != other.templatesLink) return false
        if (templatesPath != other.templatesPath) return false
        if (totalSize != other.totalSize) return false
        if (contentModel != other.contentModel) return false
        if (applicationGuid != other.applicationGuid) return false
        if (editionDate != other.editionDate) return false
        if (useCustomEditionName != other.useCustomEditionName) return false

        return true
    }

    // Folds the same 27 fields as equals with the 31 multiplier, and a null field adds 0. Since
    // imageStr, contentModel and applicationGuid are var, changing them, or the items in
    // contentModel, changes the hash, so set them before using an edition as a hash key.
    override fun hashCode(): Int {
        var result = accountGUID?.hashCode() ?: 0
        result = 31 * result + (dateFinished?.hashCode() ?: 0)
        result = 31 * result + (datePublished?.hashCode() ?: 0)
        result = 31 * result + (dateStarted?.hashCode() ?: 0)
        result = 31 * result + (editionGUID?.hashCode() ?: 0)
        result = 31 * result + (editionLink?.hashCode() ?: 0)
        result = 31 * result + (editionPath?.hashCode() ?: 0)
        result = 31 * result + (hashmapsLink?.hashCode() ?: 0)
        result = 31 * result + (hashmapsLowResLink?.hashCode() ?: 0)
        result = 31 * result + (imageStr?.hashCode() ?: 0)
        result = 31 * result + (isLive?.hashCode() ?: 0)
        result = 31 * result + (isSupplement?.hashCode() ?: 0)
        result = 31 * result + (lastUpdatedTimestamp?.hashCode() ?: 0)
        result = 31 * result + (nameStr?.hashCode() ?: 0)
        result = 31 * result + (order?.hashCode() ?: 0)
        result = 31 * result + (publicationGUID?.hashCode() ?: 0)
        result = 31 * result + (publishedGUID?.hashCode() ?: 0)
        result = 31 * result + (pullouts?.hashCode() ?: 0)
        result = 31 * result + (releaseTimestamp?.hashCode() ?: 0)
        result = 31 * result + (sizes?.hashCode() ?: 0)
        result = 31 * result + (templatesLink?.hashCode() ?: 0)
        result = 31 * result + (templatesPath?.hashCode() ?: 0)
        result = 31 * result + (totalSize?.hashCode() ?: 0)
        result = 31 * result + (contentModel?.hashCode() ?: 0)
        result = 31 * result + (applicationGuid?.hashCode() ?: 0)
        result = 31 * result + (editionDate?.hashCode() ?: 0)
        result = 31 * result + (useCustomEditionName?.hashCode() ?: 0)
        return result
    }

    // Prints every field, so a non-empty contentModel prints each item's toString too.
    override fun toString(): String {
        return "PublishedEdition(accountGUID=$accountGUID, dateFinished=$dateFinished, datePublished=$datePublished, dateStarted=$dateStarted, editionGUID=$editionGUID, editionLink=$editionLink, editionPath=$editionPath, hashmapsLink=$hashmapsLink, hashmapsLowResLink=$hashmapsLowResLink, imageStr=$imageStr, isLive=$isLive, isSupplement=$isSupplement, lastUpdatedTimestamp=$lastUpdatedTimestamp, nameStr=$nameStr, order=$order, publicationGUID=$publicationGUID, publishedGUID=$publishedGUID, pullouts=$pullouts, releaseTimestamp=$releaseTimestamp, sizes=$sizes, templatesLink=$templatesLink, templatesPath=$templatesPath, totalSize=$totalSize, contentModel=$contentModel, applicationGuid=$applicationGuid, editionDate=$editionDate, useCustomEditionName=$useCustomEditionName)"
    }

    companion object {

        // Returns a copy of the given edition with only its name replaced.
        @JvmStatic
        fun withName(
            publishedEdition: PublishedEdition,
            name: String?
        ): PublishedEdition {
            // A shallow copy: pullouts, sizes and contentModel are the same list objects, so
            // mutating contentModel through either edition is seen by both. useCustomEditionName
            // and editionDate carry over, so getDisplayName still prefers the SDK manager's
            // date-based name and the new name shows only when that lookup is skipped or returns
            // null.
            return PublishedEdition(
                accountGUID = publishedEdition.accountGUID,
                dateFinished = publishedEdition.dateFinished,
                datePublished = publishedEdition.datePublished,
                dateStarted = publishedEdition.dateStarted,
                editionGUID = publishedEdition.editionGUID,
                editionLink = publishedEdition.editionLink,
                editionPath = publishedEdition.editionPath,
                hashmapsLink = publishedEdition.hashmapsLink,
                hashmapsLowResLink = publishedEdition.hashmapsLowResLink,
                imageStr = publishedEdition.imageStr,
                isLive = publishedEdition.isLive,
                isSupplement = publishedEdition.isSupplement,
                lastUpdatedTimestamp = publishedEdition.lastUpdatedTimestamp,
                nameStr = name,
                order = publishedEdition.order,
                publicationGUID = publishedEdition.publicationGUID,
                publishedGUID = publishedEdition.publishedGUID,
                pullouts = publishedEdition.pullouts,
                releaseTimestamp = publishedEdition.releaseTimestamp,
                sizes = publishedEdition.sizes,
                templatesLink = publishedEdition.templatesLink,
                templatesPath = publishedEdition.templatesPath,
                totalSize = publishedEdition.totalSize,
                contentModel = publishedEdition.contentModel,
                applicationGuid = publishedEdition.applicationGuid,
                editionDate = publishedEdition.editionDate,
                useCustomEditionName = publishedEdition.useCustomEditionName

            )
        }
    }
}
