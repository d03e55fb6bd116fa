/*
 * Holds an optional privacy text and URL, read by Gson from the "text" and "url" keys and exposed
 * through explicit getters.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

data class Privacy(
        @SerializedName("text")
        private val text: String? = null,
        @SerializedName("url")
        private val url: String? = null) {
    fun getText(): String? {
        return text
    }
    fun getUrl(): String? {
        return url
    }
}
