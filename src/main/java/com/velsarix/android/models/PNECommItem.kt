/*
 * A serializable commerce line item: an identifier with its quantity.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class PNECommItem(
    val id: String,
    val quantity: Int
)
