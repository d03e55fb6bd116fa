/*
 * Converts a JSONObject into a Kotlin map, recursing into nested objects and arrays.
 * JSONObject.NULL becomes null.
 */
package ai.galvenor.sdk.internal.extension

import org.json.JSONArray
import org.json.JSONObject

internal fun JSONObject.jsonObjectToMap(): Map<String, Any?> =
    keys().asSequence().associateWith {
        when (val value = get(it)) {
            is JSONArray -> {
                // An array is re-keyed by index strings ("0", "1", …) so the object conversion can
                // be reused, then only the converted values are kept as a list.
                JSONObject((0 until value.length()).associateBy({ it.toString() }, { value.get(it) }))
                    .jsonObjectToMap().values.toList()
            }

            is JSONObject -> value.jsonObjectToMap()
            JSONObject.NULL -> null
            else -> value
        }
    }
