/*
 * Contract for switching a screen into and out of immersive fullscreen.
 */
package com.lorsavan.ui

interface ImmersiveModeController {
    fun enterImmersive()
    fun exitImmersive()
}
