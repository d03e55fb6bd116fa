/*
 * Gives each story layout an integer code: PORTRAIT is 0 and LANDSCAPE is 1.
 */
package com.quadator.connatixplayersdk.external

enum class StoryLayout(val layoutCode: Int) {
    PORTRAIT(0),
    LANDSCAPE(1);

    companion object
}
