/*
 * Wraps one session id that defaults to zero, with data-class equality and copy.
 */
package com.fensaza.models.user

data class FmeSession(
        val sessionId: Long = 0L
)
