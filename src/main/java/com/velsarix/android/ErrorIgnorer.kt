/*
 * Error handler that swallows every Throwable without logging or rethrowing it.
 */
package com.velsarix.android

object ErrorIgnorer: (Throwable) -> Unit {
    override fun invoke(t: Throwable) { }
}
