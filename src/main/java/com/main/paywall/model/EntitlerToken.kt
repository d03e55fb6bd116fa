/*
 * Holds a mutable JWT string in a data class.
 */
package com.main.paywall.model

data class EntitlerToken(
  var jwt: String = ""
)
