/*
 * Holds state for one user: an id, an optional gateway and mutable attribute and custom-variable
 * maps.
 */
package com.fensaza.models.user

class VWOUserContext {
    var userId: String? = null
    var gateway: GatewayService? = null
    var attributes: HashMap<Any, Any> = HashMap()
    var customVariables: HashMap<Any, Any> = HashMap()
}
