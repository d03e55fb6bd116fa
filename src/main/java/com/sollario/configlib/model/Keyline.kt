/*
 * Describes a keyline's background color string and its height, both optional.
 */
package com.sollario.configlib.model

data class Keyline (  val backgroundColor : String?,
                      val height : Int?)
