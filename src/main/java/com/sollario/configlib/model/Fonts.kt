/*
 * Groups one font configuration for articles and one for section fronts.
 */
package com.sollario.configlib.model

data class Fonts(
    val article: FontConfig?,
    val sectionFront: FontConfig?
)
