/*
 * Logs a thrown exception and resumes the waiting coroutine with a failure pair that carries the
 * exception's message.
 */
package app.sdk

import com.fensaza.packages.logger.enums.LogLevelEnum
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class AliasNetworkErrorCallback(
        val continuation: Continuation<Pair<Boolean, String>>
) : (Throwable) -> Unit {
    /**
     * The String puts the message before "Exception: ", so a null message yields "nullException:
     * ".
     */
    override fun invoke(ex: Throwable) {
        // Handles error response
        // Log error
        LogFacade.log(LogLevelEnum.ERROR, "ALIAS_NETWORK_SDK_ERROR",
                mapOf(
                        "err" to ex.message.toString()
                ))

        // Return error response
        continuation.resume(Pair(false, "${ex.message}Exception: "))
    }
}
