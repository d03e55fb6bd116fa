package com.velsarix.android

import com.velsarix.android.models.PNECommItem

/**
 * The e-commerce calls a page makes through its cart bridge, under the SDK's shrunk names:
 * add to cart ([onSegmentsUpdated]), update the cart ([onTagsUpdated]), clear it ([onDisconnect]) and
 * the purchase with items, purchase id and price ([onSyncEvents]), items and id ([onMessageReceived]),
 * items only ([onEventsCleared]) or nothing ([onConnect]).
 */
interface EComm {
    fun onMessageReceived(id: String?, events: List<PNECommItem>?)

    fun onSyncEvents(events: List<PNECommItem>?, id: String?, url: String?)

    fun onTagsUpdated(items: List<PNECommItem>)

    fun onSegmentsUpdated(items: List<PNECommItem>)

    fun onEventsCleared(events: List<PNECommItem>?)

    fun onConnect()

    fun onDisconnect()
}
