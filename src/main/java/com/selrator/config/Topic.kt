/*
 * Models a topic tree keyed by "_id", with path and pathExclusions lists; @JvmOverloads lets Java
 * callers omit subTopics, which then defaults to empty.
 */
package com.selrator.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Topic @JvmOverloads constructor(
        @SerializedName("_id") val id: String,
        @SerializedName("path") val path: List<String>,
        @SerializedName("name") val name: String,
        @SerializedName("children") val subTopics: List<Topic>? = emptyList(),
        @SerializedName("pathExclusions") val pathExclusions: List<String>,
        @SerializedName("wpTerm") val wordPressTerm: String?)
    : Serializable
