/*
 * Immutable value holding one nullable header logo string.
 */
package com.sollario.configlib.model

data class AlternativeConfig(
    val headerLogo: String?
)
