/*
 * Pairs a nullable list of blurb entries with the display info they share.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Blurbs(
    val items: List<BlurbItem>?,
    val info: BlurbInfo?
) : Serializable
