package com.elrifen

/**
 * A segment the profile belongs to.
 */
data class Segment(val id: String, val name: String)
