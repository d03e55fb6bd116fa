/*
 * Callbacks through which the controller reports JSON ad events, ad requests, destruction and
 * hiding.
 */
package com.quadator.connatixplayersdk.internal.imasdk

import android.view.ViewGroup

internal interface IMAPlayerControllerDelegate {
    fun onAdEvent(eventName: String, data: String)
    fun onRequestAd(id: String, url: String)
    fun onAdDestroyed(id: String)
    fun onAdHidden(container: ViewGroup, id: String)
}
