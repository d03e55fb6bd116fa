/*
 * Holds one tracking event read from or written to JSON with Gson, with value-based equals,
 * hashCode and toString over its four fields.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

class TrackingEvent(
        @field:SerializedName("configKey") private val configKey: String?,
        @field:SerializedName("eventName") private var eventName: String?,
        @field:SerializedName("eventType") private val eventType: String?,
        @field:SerializedName("properties") private val properties: HashMap<String, String>?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackingEvent) return false

        if (configKey != other.configKey) return false
        if (eventName != other.eventName) return false
        if (eventType != other.eventType) return false
        if (properties != other.properties) return false

        return true
    }

    override fun hashCode(): Int {
        var result = configKey?.hashCode() ?: 0
        result = 31 * result + (eventName?.hashCode() ?: 0)
        result = 31 * result + (eventType?.hashCode() ?: 0)
        result = 31 * result + (properties?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TrackingEvent(" +
                "configKey=$configKey, " +
                "eventName=$eventName, " +
                "eventType=$eventType, " +
                "properties=$properties" +
                ")"
    }

    /**
     * All-null constructor; Gson uses a no-argument constructor when one exists and then sets the
     * fields from the JSON.
     */
    constructor() : this(null, null, null, null)
}
