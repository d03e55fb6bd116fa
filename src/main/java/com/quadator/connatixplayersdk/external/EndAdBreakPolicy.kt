/*
 * Lists end-of-ad-break policies, each carrying a fixed integer code.
 */
package com.quadator.connatixplayersdk.external

enum class EndAdBreakPolicy(val code: Int) {
    HIDE(0),
    HOUSE_SCREEN(1),
    LOOP(2);

    companion object
}
