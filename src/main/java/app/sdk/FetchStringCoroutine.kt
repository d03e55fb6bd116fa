/*
 * Declares a suspending invoke operator that takes a coroutine scope and returns a string.
 */
package app.sdk

import kotlinx.coroutines.CoroutineScope

class FetchStringCoroutine protected constructor() {

    suspend operator fun invoke(coroutine: CoroutineScope): String {
        return TODO();
    }
}
