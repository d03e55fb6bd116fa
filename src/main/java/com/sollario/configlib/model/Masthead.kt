/*
 * Pairs the optional left and right masthead settings, both defaulting null.
 */
package com.sollario.configlib.model

data class Masthead(val left: MastheadConfig? = null, val right : MastheadConfig? = null)
