/*
 * Lets Gson build a Stats from a JSON object. The type, name and played keys are read through
 * lenient helpers that turn parse failures into null. Every other key that matches a Stat becomes
 * an entry in playerStats, and any key matching no Stat is dropped.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class StatsDeserializer : JsonDeserializer<Stats> {
    companion object {
        const val TYPE = "type"
        const val NAME = "name"
        const val PLAYED = "played"
    }

    /**
     * Gives null when the property is absent, and also when a failure such as a non-primitive
     * value throws and the exception is swallowed.
     */
    private fun getBoolean(jsonObject: JsonObject, prop: String): Boolean? {
        try {
            return jsonObject.getAsJsonPrimitive(prop)?.asBoolean
        } catch (e: Exception) {
            // ignore any error parsing the property and return null
        }
        return null
    }

    private fun getString(jsonObject: JsonObject, prop: String): String? {
        try {
            return jsonObject.getAsJsonPrimitive(prop)?.getAsString()
        } catch (e: Exception) {
            // ignore any error parsing the property and return null
        }
        return null
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?,
                             context: JsonDeserializationContext?): Stats? {
        if (context == null) throw IllegalStateException("Json serialization context is missing")
        // Throws if json is null or is not an object.
        val jsonObject = json as JsonObject
        val itr = jsonObject.keySet().iterator()

        val stats = Stats(
                StatType.get(getString(jsonObject, TYPE) ?: "emptyString"),
                getString(jsonObject, NAME),
                getBoolean(jsonObject, PLAYED),
                null
        )
        while (itr.hasNext()) {
            val key = itr.next()
            if (key.equals(TYPE) || key.equals(NAME) || key.equals(PLAYED))
                continue
            // The map is created on the first extra key, even when that key matches no Stat. An
            // object holding only type, name and played therefore leaves playerStats null, and one
            // with a single unknown key gets an empty map.
            if (stats.playerStats == null) {
                stats.playerStats = HashMap<Stat, String>()
            }
            val stat = Stat.get(key)
            if (stat != null) {
                // the stat value is stored as read, even when it is missing
                @Suppress("UNCHECKED_CAST")
                (stats.playerStats!! as HashMap<Stat, String?>).put(stat, getString(jsonObject, key))
            }

        }
        return stats
    }
}
