package com.velsarix.android

/**
 * Callback interface; each method takes raw lists whose element types are not fixed here.
 */
interface EComm {
    fun onMessageReceived(messageName: String, params: List<Any>)

    fun onSyncEvents(events: List<Any>, prevNid: String?, lastNid: String)

    fun onTagsUpdated(tags: List<Any>)

    fun onSegmentsUpdated(segments: List<Any>)

    fun onEventsCleared(events: List<Any>)

    fun onConnect()

    fun onDisconnect()
}
