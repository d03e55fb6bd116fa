/*
 * Describes one masthead side by type and value, each defaulting null.
 */
package com.sollario.configlib.model

data class MastheadConfig(val type: String? = null, val value: String? = null)
