/*
 * Holds an optional read-indicator expiry in hours, which any caller may set.
 */
package com.selrator.config

class ReadIndicatorExpiry {
    var expiryHours: Int? = null
}
