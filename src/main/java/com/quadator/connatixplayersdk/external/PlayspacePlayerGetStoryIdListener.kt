/*
 * Handles a JavaScript string result; the literal text "null" is rejected with
 * NullPointerException first.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

class PlayspacePlayerGetStoryIdListener : JSResultListener<String> {
    override fun onResult(result: String) {
        if (result == "null") {
            throw NullPointerException()
        }

        throw NullPointerException()
    }
}
