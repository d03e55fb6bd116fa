/*
 * A contract for a manager that records named events with optional values, reports whether
 * tracking is enabled, and sets up tracking systems from initial values and configs, each method
 * returning a Boolean.
 */
package com.sollario.timessdk.sdk.manager.tracking

import com.sollario.configlib.model.TrackingSystemConfigs
import java.util.HashMap

interface ISdkTrackingManager {
    fun trackEvent(eventName: String, eventValues: HashMap<String, Any?>?) : Boolean
    fun isTrackingEnabled(): Boolean
    fun initTrackingSystem(initValues: HashMap<String, Any>?, trackingSystems: TrackingSystemConfigs?): Boolean
}
