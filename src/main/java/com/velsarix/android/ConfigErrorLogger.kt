/*
 * Logs a config-fetch failure through the shared logger, including the throwable's message.
 */
package com.velsarix.android

object ConfigErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        PushLoggerHolder.logger.error("Error while fetching app config: ${error.message}")
    }
}
