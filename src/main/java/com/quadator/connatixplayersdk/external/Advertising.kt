/*
 * Holds advertising settings in a mutable class whose serial form is handled by
 * AdvertisingSerializer instead of generated code. lineItems has to be assigned before the object
 * is used. Every other setting is nullable and starts as null. Equality, hashing and the text form
 * all cover the same nine properties, so two instances with identical settings compare equal and
 * hash alike.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable(with = AdvertisingSerializer::class)
class Advertising {
    /**
     * Being lateinit, this throws on any read before assignment. equals, hashCode and toString all
     * read it, so each of them fails on a freshly constructed instance until lineItems is set.
     */
    lateinit var lineItems: List<LineItem>
    var blockConnatixDemand: Boolean? = null
    var timeBetweenAds: String? = null
    var macros: JsonObject? = null
    var preRollBreak: Int? = null
    var postRollBreak: Int? = null
    var maxNumberOfMidRolls: Int? = null
    var slidesBeforeFirstAd: Int? = null
    var slidesBetweenAds: Int? = null

    /**
     * Compares the properties in declaration order and returns false at the first mismatch. The
     * list and the JsonObject are compared through their own equals, so contents count rather than
     * identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Advertising) return false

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
     * Folds each property into the result with the multiplier 31 and counts a null as 0. For
     * example, if lineItems hashes to h and everything else is null, the eight later steps give h
     * times 31 to the eighth power, wrapping on Int overflow.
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

    override fun toString(): String {
        return "Advertising(lineItems=$lineItems, blockConnatixDemand=$blockConnatixDemand, timeBetweenAds=$timeBetweenAds, macros=$macros, preRollBreak=$preRollBreak, postRollBreak=$postRollBreak, maxNumberOfMidRolls=$maxNumberOfMidRolls, slidesBeforeFirstAd=$slidesBeforeFirstAd, slidesBetweenAds=$slidesBetweenAds)"
    }

    companion object
}
