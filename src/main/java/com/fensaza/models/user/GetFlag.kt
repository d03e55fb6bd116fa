/*
 * Holds a flag result for one user context: enabled, false by default, plus a mutable list of
 * variables.
 */
package com.fensaza.models.user

class GetFlag(
        val userContext: VWOUserContext
) {
    var isEnabled: Boolean = false
    var variables: MutableList<Any> = mutableListOf()
}
