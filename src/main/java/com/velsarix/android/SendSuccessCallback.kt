/*
 * Ignores the response, status code and body, logs the send, and reports Result.success(true) to
 * the handler.
 */
package com.velsarix.android

class SendSuccessCallback(val handler: (Result<Any?>) -> Unit): (String, Int, String?) -> Unit {
    override fun invoke(response: String, code: Int, bodyJson: String?) {
        PushLoggerHolder.logger.debug("[${EventTracker.LOG_TAG}] Send successful")
        handler(Result.success(true))
    }
}
