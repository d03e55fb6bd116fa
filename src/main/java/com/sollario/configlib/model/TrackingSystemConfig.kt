/*
 * Holds one tracking system's settings as read from JSON, with each field bound to the JSON key
 * named in its SerializedName annotation. Every field is private and nullable, and getType is the
 * only accessor, so callers mostly work with whole objects. Equality, hashing and the text form
 * are written by hand over the same field list in the same order, and that list must stay in step
 * across all three.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

import java.util.HashMap

/**
 * Maps and lists are kept as given, so two configs holding equal content in distinct map or list
 * instances still compare equal through their own equals.
 */
class TrackingSystemConfig(
        @SerializedName("androidId") private val androidId: String? = null,
        @SerializedName("defaultEventProperties") private val defaultEventProperties: HashMap<String, String>? = null,
        @SerializedName("events") private val events: List<TrackingEvent>? = null,
        @SerializedName("iosId") private val iosId: String? = null,
        @SerializedName("overrides") private val overrides: HashMap<String, HashMap<String, String>>? = null,
        @SerializedName("type") private val type: String? = null,
        @SerializedName("useconfig") private val useconfig: Boolean? = null,
        @SerializedName("webId") private val webId: String? = null,
        @SerializedName("storeProperties") private val storeProperties: HashMap<String, String>? = null,
        @SerializedName("forceLowerCase") private val forceLowerCase: Boolean? = null,
        @SerializedName("customValues") private var customValues: HashMap<String, String>? = null,
        @SerializedName("clientId") private var clientId: String? = null,
        @SerializedName("marketId") private var marketId: String? = null,
        @SerializedName("dateFormat") private var dateFormat: String? = null,
        @SerializedName("cookieDomain") private var cookieDomain: String? = null,
        @SerializedName("lastUpdatedFormat") private var lastUpdatedFormat: String? = null,
        @SerializedName("storePropertiesConfigKeys") private var storePropertiesConfigKeys: List<String>? = null) {

    /**
     * Returns the raw value of the "type" key, which is null when the key was absent.
     */
    fun getType(): String? {
        return type
    }

    /**
     * Compares every field by value, so two configs parsed from the same JSON are equal even
     * though they are distinct objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Also rejects null, since null is not an instance of this class.
        if (other !is TrackingSystemConfig) return false

        // Kotlin's != is null-safe, so a field that is null on both sides counts as equal.
        if (androidId != other.androidId) return false
        if (defaultEventProperties != other.defaultEventProperties) return false
        if (events != other.events) return false
        if (iosId != other.iosId) return false
        if (overrides != other.overrides) return false
        if (type != other.type) return false
        if (useconfig != other.useconfig) return false
        if (webId != other.webId) return false
        if (storeProperties != other.storeProperties) return false
        if (forceLowerCase != other.forceLowerCase) return false
        if (customValues != other.customValues) return false
        if (clientId != other.clientId) return false
        if (marketId != other.marketId) return false
        if (dateFormat != other.dateFormat) return false
        if (cookieDomain != other.cookieDomain) return false
        if (lastUpdatedFormat != other.lastUpdatedFormat) return false
        if (storePropertiesConfigKeys != other.storePropertiesConfigKeys) return false

        return true
    }

    /**
     * Folds every field in declaration order with multiplier 31, and a null field adds 0. With
     * every field null the result is 0. Overflow wraps silently. A field added to equals must be
     * added here too, or equal objects could hash differently.
     */
    override fun hashCode(): Int {
        var result = androidId?.hashCode() ?: 0
        result = 31 * result + (defaultEventProperties?.hashCode() ?: 0)
        result = 31 * result + (events?.hashCode() ?: 0)
        result = 31 * result + (iosId?.hashCode() ?: 0)
        result = 31 * result + (overrides?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (useconfig?.hashCode() ?: 0)
        result = 31 * result + (webId?.hashCode() ?: 0)
        result = 31 * result + (storeProperties?.hashCode() ?: 0)
        result = 31 * result + (forceLowerCase?.hashCode() ?: 0)
        result = 31 * result + (customValues?.hashCode() ?: 0)
        result = 31 * result + (clientId?.hashCode() ?: 0)
        result = 31 * result + (marketId?.hashCode() ?: 0)
        result = 31 * result + (dateFormat?.hashCode() ?: 0)
        result = 31 * result + (cookieDomain?.hashCode() ?: 0)
        result = 31 * result + (lastUpdatedFormat?.hashCode() ?: 0)
        result = 31 * result + (storePropertiesConfigKeys?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field, including ids, custom values and cookieDomain, so anything logged from
     * this includes all of that data.
     */
    override fun toString(): String {
        return "TrackingSystemConfig(androidId=$androidId, defaultEventProperties=$defaultEventProperties, events=$events, iosId=$iosId, overrides=$overrides, type=$type, useconfig=$useconfig, webId=$webId, storeProperties=$storeProperties, forceLowerCase=$forceLowerCase, customValues=$customValues, clientId=$clientId, marketId=$marketId, dateFormat=$dateFormat, cookieDomain=$cookieDomain, lastUpdatedFormat=$lastUpdatedFormat, storePropertiesConfigKeys=$storePropertiesConfigKeys)"
    }
}
