/*
 * Sealed hierarchy of errors from the Playspace player API, with one subclass per failed operation
 * and failure kind. JS errors carry a reason string, cast and decode errors wrap the caught
 * exception, and the CTA label error carries slide index, label and message. Each subclass fixes
 * the log tag handed to the base class, and the message getter both formats the text and logs it.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.LogLevel
import com.quadator.connatixplayersdk.internal.Logger

/**
 * The tag is private and used only when message is read; it is not exposed to callers.
 */
sealed class PlayspaceAPIException(
    private val tag: String,
) : Exception() {

    /**
     * The when is exhaustive over the sealed subclasses, so a new subclass needs a branch here.
     * Every read of message logs again at ERROR, so reading it twice logs twice; e.g.
     * SetStoryPositionJSError("timeout") yields "Error setting story position: timeout" under tag
     * "ConnatixPlayer".
     */
    override val message: String
        get() = when (this) {
            is SetStoryPositionJSError -> "Error setting story position: $reason"
            is GetStoryPositionJSError -> "Error getting story position: $reason"
            is GetStoryPositionCastError -> "Error getting story position: $exception"
            is GetStoryIdJSError -> "Error getting current story ID: $reason"
            is GetStoryTimelineJSError -> "Error getting story timeline: $reason"
            is GetStoryTimelineDecodeError -> "Error decoding to List<Int> object: $exception"
            is SetLayoutJSError -> "Error setting story player layout: $reason"
            is GetLayoutJSError -> "Error getting story player layout: $reason"
            is GetLayoutCastError -> "Error getting story player layout: $exception"
            is SetCtaLabelJSError -> "Error updating Call to Action button of slide $slideIndex to \"$label\": $errorMessage"
            is GetStoryMetadataJSError -> "Error getting story metadata: $reason"
            is GetStoryMetadataDecodeError -> "Error decoding to List<StoryMetadata> object: $exception"
        }.also { message ->
            Logger.log(LogLevel.ERROR, tag, message)
        }

    /**
     * JS-error subclasses log under "ConnatixPlayer", while cast and decode errors use
     * "PlayspacePlayer".
     */
    class SetStoryPositionJSError(
        val reason: String,
    ) : PlayspaceAPIException("ConnatixPlayer")

    class GetStoryPositionJSError(
        val reason: String,
    ) : PlayspaceAPIException("ConnatixPlayer")

    class GetStoryPositionCastError(
        val exception: Exception,
    ) : PlayspaceAPIException("PlayspacePlayer")

    class GetStoryIdJSError(
        val reason: String,
    ) : PlayspaceAPIException("ConnatixPlayer")

    class GetStoryTimelineJSError(
        val reason: String,
    ) : PlayspaceAPIException("ConnatixPlayer")

    class GetStoryTimelineDecodeError(
        val exception: Exception,
    ) : PlayspaceAPIException("PlayspacePlayer")

    class SetLayoutJSError(
        val reason: String,
    ) : PlayspaceAPIException("ConnatixPlayer")

    class GetLayoutJSError(
        val reason: String,
    ) : PlayspaceAPIException("ConnatixPlayer")

    class GetLayoutCastError(
        val exception: Exception,
    ) : PlayspaceAPIException("PlayspacePlayer")

    /**
     * For slide 2, label "Buy" and errorMessage "x", the message reads: Error updating Call to
     * Action button of slide 2 to "Buy": x.
     */
    class SetCtaLabelJSError(
        val slideIndex: Int,
        val label: String,
        val errorMessage: String,
    ) : PlayspaceAPIException("ConnatixPlayer")

    class GetStoryMetadataJSError(
        val reason: String,
    ) : PlayspaceAPIException("ConnatixPlayer")

    class GetStoryMetadataDecodeError(
        val exception: Exception,
    ) : PlayspaceAPIException("PlayspacePlayer")
}
