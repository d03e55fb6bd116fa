/*
 * Implements JSResultListener for string results; its onResult body does nothing with the value.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.JSResultListener

internal class ToggleSubtitlesResultListener :
    JSResultListener<String> {
    override fun onResult(value: String) {
    }
}
