/*
 * Models one entry of a settings tree read by Gson, where each setting may nest children and takes
 * its Type from its JSON "type" string. Identity is the key alone, so equals and hashCode agree
 * and duplicates in a set collapse by key.
 */
package com.selrator.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * When the constructor is called without them, the nullable flags default to true, except
 * isIconSpaceReserved, which defaults to false.
 */
class Setting(
        @SerializedName("key") val key: String,
        @SerializedName("defaultValue") val defaultValue: Boolean? = true,
        @SerializedName("enabled") val enabled: Boolean? = true,
        @SerializedName("persistent") val persistent: Boolean? = true,
        @SerializedName("selectable") val selectable: Boolean? = true,
        @SerializedName("title") val title: String,
        @SerializedName("summary") val summary: String? = null,
        @SerializedName("type") val settingsType: Type,
        @SerializedName("value") val value: String? = null,
        @SerializedName("children") val children: List<Setting>? = emptyList(),
        @SerializedName("isIconSpaceReserved") val isIconSpaceReserved: Boolean? = false)
    : Serializable {
    /**
     * Title, value, type and children play no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is Setting) {
            return this.key == other.key
        }
        return false
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    enum class Type {
        @SerializedName("category")
        CATEGORY,
        @SerializedName("web")
        WEB,
        @SerializedName("mail")
        MAIL,
        @SerializedName("switch")
        SWITCH,
        @SerializedName("preference")
        PREFERENCE,
        @SerializedName("divider")
        DIVIDER
    }
}
