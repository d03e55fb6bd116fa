/*
 * Copies each key and its value from a JSONObject into a new mutable HashMap.
 */
package com.sollario.configlib.util

import org.json.JSONObject

fun JSONObject.jsonToMap(): HashMap<String, Any> {
    return hashMapOf<String, Any>().apply {
        keys().forEach { key ->
            get(key)?.let {
                put(key, it)
            }
        }
    }

}
