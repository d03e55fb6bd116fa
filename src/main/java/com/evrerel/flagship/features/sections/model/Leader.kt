/*
 * Stores type, player and value as nullable strings, each null unless set.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Leader(
  var type: String? = null,
  var player: String? = null,
  var value: String? = null) : Serializable
