/*
 * Defines the immutable shape that kotlinx.serialization generates a serializer for, and it stands
 * in for Advertising while encoding and decoding. The other eight properties default to null, so
 * they may be absent from the input. Its equality, hashing and text form mirror those of
 * Advertising property for property.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal class AdvertisingSurrogate(
    val lineItems: List<LineItem>,
    val blockConnatixDemand: Boolean? = null,
    val timeBetweenAds: String? = null,
    val macros: JsonObject? = null,
    val preRollBreak: Int? = null,
    val postRollBreak: Int? = null,
    val maxNumberOfMidRolls: Int? = null,
    val slidesBeforeFirstAd: Int? = null,
    val slidesBetweenAds: Int? = null,
) {
    /**
     * Checks the nine properties in declaration order and stops at the first difference. Nulls
     * compare equal only to nulls.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdvertisingSurrogate) return false

        if (lineItems != other.lineItems) return false
        if (blockConnatixDemand != other.blockConnatixDemand) return false
        if (timeBetweenAds != other.timeBetweenAds) return false
        if (macros != other.macros) return false
        if (preRollBreak != other.preRollBreak) return false
        if (postRollBreak != other.postRollBreak) return false
        if (maxNumberOfMidRolls != other.maxNumberOfMidRolls) return false
        if (slidesBeforeFirstAd != other.slidesBeforeFirstAd) return false
        if (slidesBetweenAds != other.slidesBetweenAds) return false

        return true
    }

    /**
     * Each step multiplies the running value by 31 before adding the next property's hash, so
     * position matters. For example, swapping the values of preRollBreak and postRollBreak usually
     * changes the result even though the same numbers are present.
     */
    override fun hashCode(): Int {
        var result = lineItems.hashCode()
        result = 31 * result + (blockConnatixDemand?.hashCode() ?: 0)
        result = 31 * result + (timeBetweenAds?.hashCode() ?: 0)
        result = 31 * result + (macros?.hashCode() ?: 0)
        result = 31 * result + (preRollBreak?.hashCode() ?: 0)
        result = 31 * result + (postRollBreak?.hashCode() ?: 0)
        result = 31 * result + (maxNumberOfMidRolls?.hashCode() ?: 0)
        result = 31 * result + (slidesBeforeFirstAd?.hashCode() ?: 0)
        result = 31 * result + (slidesBetweenAds?.hashCode() ?: 0)
        return result
    }

    /**
     * The three concatenated literals produce one line that names every property in declaration
     * order.
     */
    override fun toString(): String {
        return "AdvertisingSurrogate(lineItems=$lineItems, blockConnatixDemand=$blockConnatixDemand, timeBetweenAds=$timeBetweenAds, " +
                "macros=$macros, preRollBreak=$preRollBreak, postRollBreak=$postRollBreak, maxNumberOfMidRolls=$maxNumberOfMidRolls, " +
                "slidesBeforeFirstAd=$slidesBeforeFirstAd, slidesBetweenAds=$slidesBetweenAds)"
    }
}
