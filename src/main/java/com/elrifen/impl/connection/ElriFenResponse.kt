/*
 * Carries a parsed server reply as maps and lists, each defaulting to empty. labels exposes the
 * nested maps except the one keyed "result".
 */
package com.elrifen.impl.connection

import com.elrifen.Connection
import com.elrifen.Segment
import com.elrifen.impl.Interaction

data class ElriFenResponse(
    val singleMap: Map<String, String> = mapOf(),
    val nestedMap: Map<String, Map<String, String>> = mapOf(),

    val properties: Map<String, List<String>> = mapOf(),
    val interactions: List<Interaction> = listOf(),
    val connections: List<Connection> = listOf(),
    val segments: List<Segment> = listOf()

) {
    val labels: Map<String, Map<String, String>>
        get() {
            // Each access builds a fresh copy, so nestedMap itself is never changed.
            val mutableMap: MutableMap<String, Map<String, String>> = nestedMap.toMutableMap()
            mutableMap.remove("result")
            return mutableMap
        }
}
