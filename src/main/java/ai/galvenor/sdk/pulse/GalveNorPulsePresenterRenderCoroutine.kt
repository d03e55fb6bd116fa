/*
 * Suspending function object that takes a CoroutineScope; each call to invoke throws
 * NullPointerException.
 */
package ai.galvenor.sdk.pulse

import kotlinx.coroutines.CoroutineScope

internal class GalveNorPulsePresenterRenderCoroutine : (suspend (CoroutineScope) -> Unit) {
         override suspend fun invoke( scope: CoroutineScope) {
             throw NullPointerException()
         }
    }
