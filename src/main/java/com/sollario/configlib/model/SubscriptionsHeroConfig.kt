/*
 * Gson-mapped landscape and portrait strings, both private and null by default.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

data class SubscriptionsHeroConfig(@SerializedName("landscape") private val landscape: String? = null,
@SerializedName("portrait") private val portrait: String? = null)
