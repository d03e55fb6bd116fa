/*
 * Defines the closed set of errors the player API reports, each subclass carrying the values that
 * describe one failed call. Reading message builds the text from the subclass's fields, sends it
 * to Logger at ERROR level under the subclass's tag, and returns it. Most subclasses fix the tag
 * to "ConnatixPlayer"; three take it from the caller and one passes null.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.LogLevel
import com.quadator.connatixplayersdk.internal.Logger

sealed class BaseAPIException : Exception {
    /**
     * Log tag handed to Logger each time message is read; null is allowed and is passed through as
     * is.
     */
    val _tag: String?

    // Subclasses must provide a log tag but can optionally provide a null one
    private constructor(tag: String?) : super() {
        this._tag = tag
    }

    /**
     * Final so no subclass can skip the logging; since logging happens inside the getter, reading
     * message twice writes two ERROR entries.
     */
    final override val message: String
        get() {
            // The class is sealed, so this when needs no else branch, and adding a subclass
            // without a matching branch here stops compilation.
            val errorMessage = when (this) {
                is PlayJSError -> "Error setting the player to \"play\" state: $reason"
                is PauseJSError -> "Error setting the player to \"pause\" state: $reason"
                is SetVolumeJSError -> "Error setting player volume to $volume: $reason"
                is SetQualityJSError -> "Error setting video quality to $quality: $reason"
                is GetQualityJSError -> "Error getting video quality: $reason"
                is GetQualityCastError -> "Error getting video quality: $exception"
                is GetQualityPlayspaceImageStoryError -> "Error getting video quality. Current Playspace story is of image type, not video"
                is DisableAdvertisingJSError -> "Error disabling advertising: $reason"
                is EnableAdvertisingJSError -> "Error enabling advertising: $reason"
                is SetMacrosJSError -> "Error setting custom macros to $macros: $reason"
                is SetPreRollBreak -> "Error setting pre-roll break to $seconds seconds: $reason"
                is SetPostRollBreak -> "Error setting pos-troll break to $seconds seconds: $reason"
                is AddFriendlyObstructionError -> "Error adding friendly obstruction: $exception"
                is RemoveFriendlyObstructionError -> "Error removing friendly obstruction: $cause"
                is UpdateConnectionTypeJSError -> "Error updating connection to $connectionType type: $reason"
                is GetVolumeJSError -> "Error getting player volume: $reason"
                is GetVolumeCastError -> "Error getting player volume. Could not cast JavaScript result to Float"
            }

            Logger.log(LogLevel.ERROR, _tag, errorMessage)

            return errorMessage
        }

    class PlayJSError(val reason: String) : BaseAPIException(tag = "ConnatixPlayer")
    class PauseJSError(val reason: String) : BaseAPIException(tag = "ConnatixPlayer")
    class SetVolumeJSError(val reason: String, val volume: Float) : BaseAPIException(tag = "ConnatixPlayer")
    class SetQualityJSError(val quality: Int, val reason: String) : BaseAPIException(tag = "ConnatixPlayer")
    class GetQualityJSError(val reason: String) : BaseAPIException(tag = "ConnatixPlayer")
    /**
     * exception may be null, in which case the string template shows the text null in the message.
     */
    class GetQualityCastError(val exception: Exception?) : BaseAPIException(tag = "ConnatixPlayer")
    class GetQualityPlayspaceImageStoryError(tag: String) : BaseAPIException(tag = tag)
    class DisableAdvertisingJSError(val reason: String) : BaseAPIException(tag = "ConnatixPlayer")
    class EnableAdvertisingJSError(val reason: String) : BaseAPIException(tag = "ConnatixPlayer")
    class SetMacrosJSError(val macros: String, val reason: String) : BaseAPIException(tag = "ConnatixPlayer")
    class SetPreRollBreak(val seconds: Int, val reason: String) : BaseAPIException(tag = "ConnatixPlayer")
    class SetPostRollBreak(val seconds: Int, val reason: String) : BaseAPIException(tag = "ConnatixPlayer")
    class AddFriendlyObstructionError(val exception: Exception?, tag: String) : BaseAPIException(tag = tag)
    class RemoveFriendlyObstructionError protected constructor() : BaseAPIException(tag = null)
    class UpdateConnectionTypeJSError(val connectionType: Int, val reason: String) : BaseAPIException(tag = "ConnatixPlayer")
    class GetVolumeJSError(val reason: String) : BaseAPIException(tag = "ConnatixPlayer")
    class GetVolumeCastError(tag: String) : BaseAPIException(tag = tag)
}
