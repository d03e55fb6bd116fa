/*
 * A mutable, Serializable record of one game. Every field defaults to null except winner, which
 * defaults to an empty string, and live and recap share the LiveRecap type.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class SportsGame(
        var name: String? = null,
        var status: GameStatus? = null,
        var sport: String? = null,
        var teams: Teams? = null,
        var header: Header? = null,
        var live: LiveRecap? = null,
        var recap: LiveRecap? = null,
        var summary: List<Update>? = null,
        var box: BoxScore? = null,
        var winner: String = ""
) : Serializable
