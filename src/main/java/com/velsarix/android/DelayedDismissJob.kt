/*
 * Waits 15 seconds, then reloads prompt messages and ignores the result. Nothing loads when
 * appMessagesManager is null.
 */
package com.velsarix.android

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

class DelayedDismissJob(private val sdk: PushSDK) {
    suspend operator fun invoke() {
        delay(15.seconds)
        sdk.appMessagesManager?.loadPromptMessages { _, _ -> }
    }
}
