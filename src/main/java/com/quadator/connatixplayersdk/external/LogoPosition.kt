/*
 * Lists logo positions, each with a fixed integer code.
 */
package com.quadator.connatixplayersdk.external

enum class LogoPosition(val code: Int) {
    NONE(0),
    CONTROL_BAR(1),
    BOTTOM_RIGHT(2),
    BOTTOM_LEFT(3),
    TOP_RIGHT(4),
    TOP_LEFT(5);

    companion object
}
