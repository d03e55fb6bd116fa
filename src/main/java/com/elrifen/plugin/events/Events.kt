/*
 * Concrete events with fixed subscription names, except AdvancedEvent, whose name starts as its
 * eventName.
 */
package com.elrifen.plugin.events

/**
 * The events the event manager publishes for its own publish* calls.
 */
data class AdvancedEvent(val eventName: String, val context: List<String>) : Event() {
    /**
     * Being a body property, name stays out of equals and hashCode, which compare only the
     * constructor values, as do location and handlers.
     */
    override var name: String = eventName
}

data class ClickEvent(val selector: String, val context: List<String>) : Event() {
    override var name: String = "clickEvent"
}

data class FormSubmitEvent(val selector: String, val context: List<String>) : Event() {
    override var name: String = "formSubmitEvent"
}

data class UpdateContentEvent(val content: String, val selector: String?) : Event() {
    override var name: String = "updateContentEvent"
}

data class UpdateValuesEvent(val selector: String, val values: List<String>) : Event() {
    override var name: String = "updateValuesEvent"
}
