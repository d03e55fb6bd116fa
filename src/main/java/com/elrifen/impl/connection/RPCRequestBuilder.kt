/*
 * Renders the held commands as one JSON array text, giving "[]" when the list is empty.
 */
package com.elrifen.impl.connection

class RPCRequestBuilder(
    private val requestCommands: List<RPCRequestCommand> = ArrayList()
) {

    val requests: String
        get() {
            val requests = requestCommands.joinToString(",") { it.toJson() }
            return "[$requests]"
        }
}
