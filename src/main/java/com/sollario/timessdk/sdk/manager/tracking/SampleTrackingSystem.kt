/*
 * A tracking system that writes each event only to the Android warning log, showing the event name
 * and the value keys but never the values.
 */
package com.sollario.timessdk.sdk.manager.tracking

import android.app.Activity
import android.util.Log
import java.util.HashMap

open class SampleTrackingSystem : BaseTrackingSystem<SampleTrackingBuilder>() {
    final
    /**
     * If eventValues is null, the safe call makes the log show null for the keys.
     */
    override fun trackEvent(eventName: String?, eventValues: HashMap<String, String>?) {
        Log.w("Jordan", "SampleTracked: $eventName - ${eventValues?.keys}")
    }

    final override fun onActivityStarted(activity: Activity) {
        TODO("Not yet implemented")
    }
}
