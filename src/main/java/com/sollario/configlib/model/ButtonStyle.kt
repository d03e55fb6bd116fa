/*
 * Holds a button's optional colors, font and value, each defaulting to null.
 */
package com.sollario.configlib.model

data class ButtonStyle(
    val backgroundColor: String? = null,
    val textColor: String? = null,
    val font: Font? = null,
    val value: String? = null) {

}
