/*
 * Six nullable strings, all defaulting to null, so an Update can be built empty.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Update(
    var time: String? = null,
    var text: String? = null,
    var line: String? = null,
    var team: String? = null,
    var home: String? = null,
    var away: String? = null
) : Serializable
