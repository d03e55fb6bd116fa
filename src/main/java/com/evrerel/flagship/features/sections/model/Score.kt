/*
 * Holds a score line with home and away values, all nullable.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

open class Score(var line: String?, var home: String?, var away: String?) : Serializable
