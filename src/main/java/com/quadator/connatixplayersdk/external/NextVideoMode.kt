/*
 * Lists next-video modes, each paired with a fixed integer code.
 */
package com.quadator.connatixplayersdk.external

enum class NextVideoMode(val code: Int) {
    LOOP(0),
    NEXT(1),
    STOP(2);

    companion object
}
