/*
 * Lists four obstruction purposes as plain constants without codes.
 */
package com.quadator.connatixplayersdk.external

enum class ObstructionPurpose {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER
}
