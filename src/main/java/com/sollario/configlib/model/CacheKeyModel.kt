/*
 * Pairs an application cache string with a template cache map of unchecked types.
 */
package com.sollario.configlib.model

data class CacheKeyModel(
    val applicationCache: String?,
    val templateCache: HashMap<*, *>?
) {
}
