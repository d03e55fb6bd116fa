/*
 * Declares two open nested classes with empty companion objects, and neither holds any members.
 */
package com.sollario.timessdk.util

open class TrackingConsts {
    open class TrackerTriggerType {
        companion object
    }

    open class TrackerType {
        companion object
    }
}
