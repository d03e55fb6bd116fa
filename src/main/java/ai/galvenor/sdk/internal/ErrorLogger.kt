/*
 * Error sink: log forwards to logError, so implementers only need to supply logError.
 */
package ai.galvenor.sdk.internal

import ai.galvenor.sdk.TrinityException

/**
 * Receives the player's errors.
 */
interface ErrorLogger {
    fun logError(error: TrinityException)

    fun log(error: TrinityException) = logError(error)
}
