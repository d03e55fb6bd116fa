/*
 * Callback invoked only after an OMID ad session has been created, registered and started.
 */
package com.quadator.connatixplayersdk.internal.omsdk

interface OMServiceListener {
    fun onSessionStarted()
}
