/*
 * Handles a failed send by logging it under EventTracker's tag, giving the callback a failed
 * Result, then passing the error to trackError.
 */
package com.velsarix.android

class SendFailureHandler(
    private val callback: (Result<Any?>) -> Unit,
    private val eventHandler: EventTracker
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val errorDescription = error.toString()

        PushLoggerHolder.logger.error("[${EventTracker.LOG_TAG}] Send failed: $errorDescription")

        callback.invoke(Result.failure(error))

        eventHandler.trackError(error)
    }
}
