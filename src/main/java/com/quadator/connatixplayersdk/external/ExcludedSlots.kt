/*
 * Lists ad slots, pre-roll, mid-roll and post-roll, each with an index.
 */
package com.quadator.connatixplayersdk.external

enum class ExcludedSlots(val index: Int) {
    PRE_ROLL(0),
    MID_ROLL(1),
    POST_ROLL(2);

    companion object
}
