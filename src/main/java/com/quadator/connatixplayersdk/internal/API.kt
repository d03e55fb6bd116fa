/*
 * Builds a protocol-relative script URL by choosing the script file for the player type and
 * appending the customer id as the cid query parameter.
 */
package com.quadator.connatixplayersdk.internal

import com.quadator.connatixplayersdk.external.PlayerType

internal enum class API {
    elements, playspace;

    companion object {
        fun buildScriptUrl(type: PlayerType, customerId: String): String {
            return when (type) {
                // The customer id is inserted as given, with no URL encoding.
                PlayerType.ELEMENTS -> "//${Constants.SCRIPT_URL_BASE}/connatix.player.omid.js?cid=$customerId"
                PlayerType.PLAYSPACE -> "//${Constants.SCRIPT_URL_BASE}/connatix.playspace.omid.js?cid=$customerId"
            }
        }
    }
}
