/*
 * Callback interface that receives PlayerEvent objects through one method.
 */
package com.quadator.connatixplayersdk.external

interface ConnatixPlayerListener {
    fun onPlayerEvent(event: PlayerEvent)
}
