/*
 * Models each failed Elements API call as a subclass of one sealed exception. Subclasses ending in
 * JSError carry the JS error text as a string, and those ending in DecodeError or CastError carry
 * the exception caught while turning a returned value into a Kotlin type. The base constructor
 * gets no message, so the message comes only from the overriding getter below, which formats it
 * per subclass. Each subclass fixes the log tag it passes to the base.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.LogLevel
import com.quadator.connatixplayersdk.internal.Logger
import java.util.NoSuchElementException

/**
 * Sealed class hierarchy for precise error handling in Elements API operations.
 * Each exception corresponds to a specific failure mode with detailed error information.
 */
sealed class ElementsAPIException(
    private val tag: String,
) : Exception() {
    // Building the message also logs it as an error under this exception's tag.
    override val message: String
        get() {
            // Because the class is sealed, this when needs no else branch, and adding a subclass
            // without a branch here stops compilation.
            val errorMsg =
                when (this) {
                    is GetVideoDetailsJSError -> "Error getting the video details: $jsError"
                    is GetVideoDetailsDecodeError -> "Error getting the video details: $exception"
                    is GetVideoCurrentPositionJSError -> "Error getting the current video timestamp: $jsError)"
                    is GetVideoCurrentPositionCastError -> "Error getting the current video timestamp: $exception"
                    is GetVideoDurationJSError -> "Error getting the current video duration: $jsError"
                    is GetVideoDurationCastError -> "Error getting the current video duration: $exception"
                    is GetVideoIndexJSError -> "Error getting current video index: $jsError"
                    is GetVideoIndexCastError -> "Error getting current video index: $exception"
                    is SetVideoIndexJSError -> "Error setting video index: $jsError"
                    is SetAutoQualityJSError -> "Error setting video quality to Auto: $jsError"
                    is ToggleFullscreenJSError -> "Error toggling fullscreen state: $jsError"
                    is ToggleSubtitlesJSError -> "Error toggling subtitles visibility to $visible): $detail"
                    is GetSubtitlesJSError -> "Error getting subtitles: $jsError"
                    is GetSubtitlesDecodeError -> "Error decoding to List<Track> object: $exception"
                    is SetSubtitleJSError -> "Error setting subtitle: $jsError"
                    is GetAvailableQualitiesJSError -> "Error getting the current video available qualities: $jsError"
                    is GetAvailableQualitiesDecodeError -> "Error decoding to List<Int> object: $exception"
                    is GetAvailableQualitiesCastError -> "Error getting the current video available qualities: $exception"
                }
            // The getter keeps nothing between calls, so every read logs again, including reads
            // made indirectly through Throwable.toString() or getLocalizedMessage().
            Logger.log(LogLevel.ERROR, tag, errorMsg)
            // The string returned is the one just logged, so callers and the log show identical
            // text.
            return errorMsg
        }

    /**
     * Failures reported from the JS side log under "ConnatixPlayer".
     */
    class GetVideoDetailsJSError(val jsError: String) : ElementsAPIException("ConnatixPlayer")

    /**
     * Failures while decoding or casting a returned value log under "ElementsPlayer".
     */
    class GetVideoDetailsDecodeError(val exception: Exception) : ElementsAPIException("ElementsPlayer")

    class GetVideoCurrentPositionJSError(val jsError: String) : ElementsAPIException("ConnatixPlayer")

    class GetVideoCurrentPositionCastError(val exception: Exception) : ElementsAPIException("ElementsPlayer")

    class GetVideoDurationJSError(val jsError: String) : ElementsAPIException("ConnatixPlayer")

    class GetVideoDurationCastError(val exception: Exception) : ElementsAPIException("ElementsPlayer")

    class GetVideoIndexJSError(val jsError: String) : ElementsAPIException("ConnatixPlayer")

    class GetVideoIndexCastError(val exception: Exception) : ElementsAPIException("ElementsPlayer")

    class SetVideoIndexJSError(val jsError: String) : ElementsAPIException("ConnatixPlayer")

    class SetAutoQualityJSError(val jsError: String) : ElementsAPIException("ConnatixPlayer")

    class ToggleFullscreenJSError(val jsError: String) : ElementsAPIException("ConnatixPlayer")

    /**
     * Unlike the other JS errors, this keeps the requested visibility, so the message states
     * whether showing or hiding failed.
     */
    class ToggleSubtitlesJSError(val visible: Boolean, val detail: String) : ElementsAPIException("ConnatixPlayer")

    class GetSubtitlesJSError(val jsError: String) : ElementsAPIException("ConnatixPlayer")

    /**
     * Wraps the exception thrown while decoding the subtitle result, which the message names as
     * List<Track>.
     */
    class GetSubtitlesDecodeError(val exception: Exception) : ElementsAPIException("ElementsPlayer")

    class SetSubtitleJSError(val jsError: String) : ElementsAPIException("ConnatixPlayer")

    class GetAvailableQualitiesJSError(val jsError: String) : ElementsAPIException("ConnatixPlayer")

    /**
     * Decode failures of the quality list, whose message names List<Int>, are kept apart from the
     * cast failure below.
     */
    class GetAvailableQualitiesDecodeError(val exception: Exception) : ElementsAPIException("ElementsPlayer")

    /**
     * Unlike the other cast errors, only a NoSuchElementException can be wrapped here.
     */
    class GetAvailableQualitiesCastError(val exception: NoSuchElementException) : ElementsAPIException("ElementsPlayer")
}
