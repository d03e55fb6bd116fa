/*
 * Lets the container's owner track ad display and decide whether events dispatch.
 */
package com.quadator.connatixplayersdk.internal.imasdk

interface IMAPlayerContainerDelegate {
    fun onAdDisplayedChanged(value: Boolean)
    fun isPlaybackAllowed(): Boolean
}
