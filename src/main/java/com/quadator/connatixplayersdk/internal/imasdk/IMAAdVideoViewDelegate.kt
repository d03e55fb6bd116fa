/*
 * Callbacks an IMAAdVideoView sends its owner as ad playback changes state.
 */
package com.quadator.connatixplayersdk.internal.imasdk

internal interface IMAAdVideoViewDelegate {

    fun onAdResumed()
    fun onAdStarted()
    fun onAdPaused()

    fun onAdCompleted()
    fun onAdStopped()

}
