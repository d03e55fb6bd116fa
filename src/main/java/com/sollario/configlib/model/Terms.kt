/*
 * Gson-mapped text and url strings, private and null by default.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

data class Terms(@SerializedName("text") private val text: String? = null, @SerializedName("url") private val url: String? = null
)
