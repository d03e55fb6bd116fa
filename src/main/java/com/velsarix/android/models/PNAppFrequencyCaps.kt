/*
 * Holds two optional frequency caps, one for prompts and one for app messages (JSON key
 * "app_messages"). Both default to null, and equality and hashing use both fields.
 */
package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PNAppFrequencyCaps {
    var prompts: FrequencyCapWithOccurrenceLimit? = null

    @SerialName("app_messages")
    var appMessages: FrequencyCapWithOccurrenceLimit? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PNAppFrequencyCaps) return false

        if (prompts != other.prompts) return false
        if (appMessages != other.appMessages) return false

        return true
    }

    override fun hashCode(): Int {
        // A null cap counts as 0, so an instance with both fields null hashes to 0.
        var result = prompts?.hashCode() ?: 0
        result = 31 * result + (appMessages?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PNAppFrequencyCaps(prompts=$prompts, appMessages=$appMessages)"
    }
}
