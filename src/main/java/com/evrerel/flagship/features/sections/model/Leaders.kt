/*
 * Groups home and away Leader lists; either list may be null.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Leaders(
  var home: List<Leader>? = null,
  var away: List<Leader>? = null
) : Serializable
