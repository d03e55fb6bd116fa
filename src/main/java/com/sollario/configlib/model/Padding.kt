/*
 * Holds optional bottom, left, right and top padding, each defaulting to zero.
 */
package com.sollario.configlib.model

data class Padding(val bottom: Int? = 0, val left: Int? = 0, val right: Int? = 0, val top: Int? = 0)
