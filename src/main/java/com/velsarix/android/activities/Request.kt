/*
 * Describes one permission request; requestedAtMillis sits outside equals, copy and toString.
 */
package com.velsarix.android.activities

data class Request(
    val permission: String,
    val shouldShowRational: Boolean
) {
    val requestedAtMillis = System.currentTimeMillis()
}
