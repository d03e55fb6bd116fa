package com.velsarix.android

/**
 * Each callback is deferred through runOnSdkReady, so events arriving before the SDK is ready are
 * handled once it becomes ready.
 */
class EventDispatcher : EComm {

    override fun onSyncEvents(events: List<Event>?, id: String?, url: String?) {
        PushSDK.runOnSdkReady(TrackPurchaseAction(events, id, url))
    }

    override fun onConnect() {
        PushSDK.runOnSdkReady(TrackPurchaseAction2)
    }

    override fun onDisconnect() {
        PushSDK.runOnSdkReady(ClearCartAction)
    }

    /**
     * A received message carries no url, so null is passed in that slot.
     */
    override fun onMessageReceived(id: String?, events: List<Event>?) {
        PushSDK.runOnSdkReady(TrackPurchaseAction(events, id, null))
    }

    override fun onTagsUpdated(items: List<Tag>) {
        PushSDK.runOnSdkReady(UpdateCartAction(items))
    }

    override fun onSegmentsUpdated(items: List<Segment>) {
        PushSDK.runOnSdkReady(AddToCartAction(items))
    }

    override fun onEventsCleared(events: List<Event>?) {
        PushSDK.runOnSdkReady(TrackPurchaseAction(events, null, null))
    }
}
