package ai.galvenor.sdk

/**
 * Errors the audio player reports to its error logger.
 */
sealed class TrinityException(message: String?, cause: Throwable?) : Exception(message, cause) {
    /**
     * Subclasses only name the kind of failure; message and cause go straight to Exception, and
     * either may be null.
     */
    class IllegalStateException(message: String?, cause: Throwable?) : TrinityException(message, cause)
    class IllegalArgumentException(message: String?, cause: Throwable?) : TrinityException(message, cause)
    class InvalidURLException(message: String?, cause: Throwable?) : TrinityException(message, cause)
    class JSEvaluateException(message: String?, cause: Throwable?) : TrinityException(message, cause)
    class JSONParserException(message: String?, cause: Throwable?) : TrinityException(message, cause)
}

/**
 * A TrinityException is returned as is; any other error is wrapped as an IllegalStateException.
 */
internal fun Throwable.toTrinityException(): TrinityException =
    this as? TrinityException ?: TrinityException.IllegalStateException(message, this)
