/*
 * Holds one private flag, exposed read-only through isEnabled and false by default.
 */
package com.config

class AccountConfig {
    private var sWGEnabled: Boolean = false
    fun isEnabled(): Boolean {
        return sWGEnabled
    }

}
