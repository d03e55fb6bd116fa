/*
 * A Serializable holder for one required, mutable Featured value.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Thumbnail(var featured: Featured) : Serializable
