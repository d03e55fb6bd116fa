/*
 * Logs a failed application config load as two warnings, the error text first and then the
 * functionName tag.
 */
package com.velsarix.android

class ConfigLoadFailureLogger(
    private val functionName: String
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        with(PushLoggerHolder.logger) {
            warn(error.toString())
            warn("[$functionName] Unable to load Application Config")
        }
    }
}
