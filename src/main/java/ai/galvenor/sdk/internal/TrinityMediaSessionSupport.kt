package ai.galvenor.sdk.internal

import ai.galvenor.sdk.internal.session.TrinityMediaController
import ai.galvenor.sdk.internal.session.TrinityMediaMetadata
import ai.galvenor.sdk.toTrinityException

/**
 * A presenter whose player is shown in the system media session.
 */
interface TrinityMediaSessionSupport {
    val mediaController: TrinityMediaController?
    val mediaMetadata: TrinityMediaMetadata?
    val playMode: MediaSessionPlayMode?

    /**
     * Connects the media controller; a failure is reported to errorLogger instead of thrown.
     */
    suspend fun setupMediaSession(errorLogger: ErrorLogger?) {
        try {
            // With no controller, nothing happens and nothing is logged.
            mediaController?.initializeMediaSession()
        } catch (e: Exception) {
            // Errors that are not TrinityException arrive wrapped as IllegalStateException; with a
            // null errorLogger the failure is dropped.
            errorLogger?.logError(e.toTrinityException())
        }
    }

    /**
     * The controller holds no resources of its own, so there is nothing to free here.
     */
    fun releaseMediaSession() {
    }
}
