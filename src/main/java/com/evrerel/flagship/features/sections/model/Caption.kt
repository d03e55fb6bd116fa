/*
 * Serializable wrapper around a single caption text string that is declared non-null.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Caption(val text: String) : Serializable
