/*
 * Receives EComm callbacks and turns each one into an SDK action handed to PushSDK.runWhenReady,
 * so no callback touches the SDK directly. The sync, message and events-cleared callbacks all
 * become TrackPurchaseAction, given whichever of events, id and url they carry and null for the
 * rest. Tag updates map to UpdateCartAction and segment updates map to AddToCartAction.
 */
package com.velsarix.android

import com.velsarix.android.models.PNECommItem

class EventDispatcher : EComm {

    override fun onSyncEvents(events: List<PNECommItem>?, id: String?, url: String?) {
        PushSDK.runWhenReady(TrackPurchaseAction(events, id, url))
    }

    override fun onConnect() {
        PushSDK.runWhenReady(TrackPurchaseWithoutDataAction.instance)
    }

    override fun onDisconnect() {
        PushSDK.runWhenReady(ClearCartAction)
    }

    override fun onMessageReceived(id: String?, events: List<PNECommItem>?) {
        PushSDK.runWhenReady(TrackPurchaseAction(events, id, null))
    }

    override fun onTagsUpdated(items: List<PNECommItem>) {
        PushSDK.runWhenReady(UpdateCartAction(items))
    }

    override fun onSegmentsUpdated(items: List<PNECommItem>) {
        PushSDK.runWhenReady(AddToCartAction(items))
    }

    override fun onEventsCleared(events: List<PNECommItem>?) {
        PushSDK.runWhenReady(TrackPurchaseAction(events, null, null))
    }
}
