/*
 * Callback for a JavaScript evaluation's string result, which ValueCallbackAdapter delivers for
 * type 0.
 */
package com.quadator.connatixplayersdk.internal

internal interface JSResultListener<T> {
    fun onResult(result: String)
}
