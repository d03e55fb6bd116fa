/*
 * Holds optional description, restore, terms and title strings for a subpage, each read by Gson
 * from the JSON key of the same name; all of these fields are private.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

data class Subpage(
        @SerializedName("description")
        private val description: String? = null,
        @SerializedName("restore")
        private val restore: String? = null,
        @SerializedName("terms")
        private val terms: String? = null,
        @SerializedName("title")
        private val title: String? = null
)
