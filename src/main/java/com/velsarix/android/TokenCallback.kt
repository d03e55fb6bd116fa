/*
 * Handles the result of a token request, where the token and the error are checked independently
 * and both may be present. A non-blank token is stored, the dismissed state is cleared and the
 * authorization status is reset to 0. A TOKEN_RECEIVED event with prompt data or a TOKEN_REFRESHED
 * event is queued, depending on whether a token was stored before. An error is logged and tracked.
 */
package com.velsarix.android

import android.content.Context
import com.velsarix.android.PushLoggerHolder.logger
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNPrompt
import com.velsarix.android.models.PNTrackedEvent

class TokenCallback(private val permissionManager: NotificationPermissionManager) : (String?, Throwable?) -> Unit {
    override fun invoke(token: String?, throwable: Throwable?) {
        val subscriber: EventTracker = permissionManager.eventTracker
        val settings: PNSettingsManager = permissionManager.settings
        val prompt: PNPrompt? = permissionManager.notificationPrompt
        val context: Context = permissionManager.context

        token?.let {

            // A blank token, such as one made only of spaces, is ignored. return@let leaves only
            // this block, so the throwable below is still handled.
            if (it.isBlank()) {
                logger.warn("[e1] Received empty subscription token")
                return@let
            }

            // Read before the save below, so the comparisons use the previously stored token; a
            // null or blank stored value counts as a new token.
            val knownToken = settings.subscriptionToken
            val isNewToken = knownToken.isNullOrBlank()

            // A token equal to the stored one makes this false: it is still saved and dismissal is
            // still cleared, but no event is queued.
            val shouldLog = isNewToken || it != knownToken

            when {
                isNewToken -> logger.debug("[e1] Received token: $it")
                it != knownToken -> logger.debug("[e1] Received new token: $it. Previous: $knownToken")
            }

            settings.store.saveAsync(it, "_pnToken")
            settings.setDismissed(false)
            settings.store.saveAsync(0, "_pnAuthorizationStatus")

            // A first token queues a TOKEN_RECEIVED event with prompt data; a changed token
            // queues a TOKEN_REFRESHED event.
            if (isNewToken) {
                val event = PNTrackedEvent.createEvent(context, PNTrackedEventAction.TOKEN_RECEIVED).apply {
                    addPromptData(prompt)
                    this.token = it
                }
                subscriber.addEvent(event)
            } else if (shouldLog) {
                val event = PNTrackedEvent.createEvent(context, PNTrackedEventAction.TOKEN_REFRESHED).apply {
                    this.token = it
                }
                subscriber.addEvent(event)
            }
        }

        throwable?.let {
            logger.error("[e1::onTokenException] $it")
            subscriber.trackError(it)
        }
    }
}
