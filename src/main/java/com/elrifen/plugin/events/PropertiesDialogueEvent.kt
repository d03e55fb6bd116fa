/*
 * Event carrying a variant id, position and data, published under the fixed name
 * propertiesDialogueEvent.
 */
package com.elrifen.plugin.events

data class PropertiesDialogueEvent(
    var variantId: String,
    var position: String,
    var data: String
): Event() {
    override var name = "propertiesDialogueEvent"
}
