/*
 * A JavaScript result listener for play that ignores the returned string.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

class PlayResultListener : JSResultListener<String> {
    override fun onResult(result: String) {
    }
}
