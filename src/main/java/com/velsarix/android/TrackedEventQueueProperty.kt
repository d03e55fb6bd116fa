/*
 * Persists the tracked event queue whenever the property is assigned a list that differs from the
 * old one.
 */
package com.velsarix.android

import com.velsarix.android.models.PNTrackedEvent
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TrackedEventQueueProperty(
    private val eventHandler: EventTracker,
    initialValue: ArrayList<PNTrackedEvent>
) : ObservableProperty<ArrayList<PNTrackedEvent>>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: ArrayList<PNTrackedEvent>, newValue: ArrayList<PNTrackedEvent>) {
        // ArrayList equality compares elements, so reassigning an equal list skips the save, and
        // changing the list in place never reaches this hook.
        if (oldValue != newValue) {
            eventHandler.settingsManager.saveTrackedEvents(eventHandler.trackedEventQueue.toTypedArray())
        }
    }
}
