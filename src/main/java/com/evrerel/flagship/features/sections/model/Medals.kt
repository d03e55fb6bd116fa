/*
 * Medal table read from JSON, made of a title and an array of CountryMedalItem rows under the key
 * data, both nullable.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import com.evrerel.flagship.json.CountryMedalItem
import java.io.Serializable

class Medals(@SerializedName("title") val title: String?, @SerializedName("data")
val data: Array<CountryMedalItem>?) : Serializable
