/*
 * Checks that a JavaScript string result is a decimal integer; the literal "null" raises
 * NullPointerException, and text such as "abc" fails toInt and is wrapped in
 * GetStoryPositionCastError.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

class PlayspacePlayerGetStoryPositionListener : JSResultListener<String> {
    override fun onResult(result: String) {
        if (result == "null") {
            throw NullPointerException()
        }

        try {
            result.toInt()
            throw NullPointerException()
        } catch (e: Exception) {
            throw PlayspaceAPIException.GetStoryPositionCastError(e)
        }
    }
}
