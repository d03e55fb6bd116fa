/*
 * Holds an optional height and width, both nullable integers.
 */
package com.sollario.configlib.model

data class Size(val height: Int?, val width: Int?)
