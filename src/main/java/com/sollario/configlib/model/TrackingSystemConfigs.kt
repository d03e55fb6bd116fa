/*
 * Gives the config list its own named list type. Each override only forwards to ArrayList, so
 * lookup and removal still match entries through TrackingSystemConfig.equals, field by field.
 */
package com.sollario.configlib.model

import java.util.ArrayList

class TrackingSystemConfigs : ArrayList<TrackingSystemConfig>() {
    override fun contains(element: TrackingSystemConfig): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: TrackingSystemConfig): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: TrackingSystemConfig): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: TrackingSystemConfig): Boolean {
        return super.remove(element)
    }
}
