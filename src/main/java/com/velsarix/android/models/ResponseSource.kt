/*
 * Names response sources by the string value that each constant carries.
 */
package com.velsarix.android.models

enum class ResponseSource(val value: String) {
    WINDOW_RESIZE("_pnWindowResize"),
    UNKNOWN("");

    companion object
}
