package com.quadator.connatixplayersdk.external

/**
 * A generic interface for receiving exception callbacks.
 */
interface Fallible<T : Exception> {
    /** Invoked if an exception occurred during the call. */
    fun onException(exception: T)
}
