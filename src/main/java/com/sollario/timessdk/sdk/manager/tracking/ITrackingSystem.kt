/*
 * A contract for a tracking backend: a hook called with a starting activity, and an event call
 * whose name and values may both be null.
 */
package com.sollario.timessdk.sdk.manager.tracking

import android.app.Activity
import java.util.HashMap

interface ITrackingSystem {
    fun onActivityStarted(activity: Activity): Unit
    fun trackEvent(eventName: String?, eventValues: HashMap<String, String>?): Unit
}
