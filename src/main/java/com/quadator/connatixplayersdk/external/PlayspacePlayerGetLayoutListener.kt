/*
 * Checks a JavaScript string result against StoryLayout; the literal text "null" raises
 * NullPointerException outside the try.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

class PlayspacePlayerGetLayoutListener : JSResultListener<String> {
    override fun onResult(result: String) {
        if (result == "null") {
            throw NullPointerException()
        }

        try {
            val layoutCode = result.toInt()
            StoryLayout.values().first { it.layoutCode == layoutCode }
            throw NullPointerException()
        } catch (e: Exception) {
            // Non-numeric text fails toInt, and a code no layout has fails first; either is
            // wrapped here with its cause.
            throw PlayspaceAPIException.GetLayoutCastError(e)
        }
    }
}
