package com.velsarix.android.http

/**
 * Sends one request; the success handler gets the response body, status code and the origin
 * version header, the failure handler the error.
 */
interface HttpSender {
    /**
     * A null successHandler drops the response, but failure must always be given.
     */
    fun send(request: HttpRequest, successHandler: ((body: String, statusCode: Int, originVersion: String?) -> Unit)?, failure: (error: Throwable) -> Unit)
}
