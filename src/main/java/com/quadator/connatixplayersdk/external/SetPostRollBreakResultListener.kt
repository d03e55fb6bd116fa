/*
 * A JavaScript result listener for setting the post-roll break that ignores the returned string.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

class SetPostRollBreakResultListener : JSResultListener<String> {

    override fun onResult(result: String) {
    }
}
