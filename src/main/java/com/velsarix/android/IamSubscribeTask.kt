package com.velsarix.android

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Sends the queued in-app subscribe event right away instead of waiting for the flush timer.
 */
internal class IamSubscribeTask(private val sdk: PushSDK, private val continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any continuation passed in is not used here.
        sdk.subscriber.flushQueue()
    }
}
