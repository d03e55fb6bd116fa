/*
 * Serializable trigger group whose "and" key holds an optional list of OrTrigger values.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class Triggers(
    val and: List<OrTrigger>? = null
)
