package com.sollario.configlib.model

/**
 * @property [color] Comes in as a hex value
 * @property [name] Returns the font file name (including extension)
 * @property [size] Returns the size in normalized dimensions
 */
data class Font(
    val color: String? = null,
    val name: String? = null,
    val size: Int = 0
)
