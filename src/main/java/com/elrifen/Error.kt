/*
 * The fixed errors are singletons, and the other three kinds carry the caller's message; toString
 * builds, for example, "InternalError: timeout" from the class's simple name.
 */
package com.elrifen

/**
 * Errors reported to a Callback.
 */
sealed class Error(val message: String) {
    object NotEnabled : Error("ElriFen client is not enabled")
    object NoNetworkConnectionError : Error("No network connection")
    class InternalError(message: String) : Error(message)
    class InvalidParameters(message: String) : Error(message)
    class UnsupportedAndroidAPI(message: String) : Error(message)

    override fun toString(): String = "${javaClass.simpleName}: $message"
}
