package com.elrifen

/**
 * Receives the outcome of one operation, either onSuccess or onError with the error.
 */
interface Callback {
    /**
     * Called when operation succeeded
     */
    fun onSuccess()

    /**
     * Called when an error occurred
     */
    fun onError(error: Error)
}
