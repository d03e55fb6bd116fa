/*
 * Three close-button modes: off, on, or on after first ad.
 */
package com.quadator.connatixplayersdk.external

enum class CloseButtonState {
    OFF,
    ON,
    ON_AFTER_FIRST_AD,
}
