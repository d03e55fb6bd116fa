/*
 * A JavaScript result listener for setting volume that ignores the returned string.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

class SetVolumeResultListener : JSResultListener<String>{

    override fun onResult(result: String) {
    }
}
