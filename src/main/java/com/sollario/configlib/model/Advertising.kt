/*
 * Immutable value pairing a nullable ad code with a nullable integer.
 */
package com.sollario.configlib.model

data class Advertising(
    val adcode: String?,
    val fullPageint: Int?
)
