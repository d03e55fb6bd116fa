/*
 * Carries variant, position, store and recommendations strings as an event whose name is fixed to
 * recommendationsDialogueEvent.
 */
package com.elrifen.plugin.events

data class RecommendationsDialogueEvent(
    var variantId: String,
    var position: String,
    var storeId: String,
    var recommendations: String
) : Event() {
    override var name: String = "recommendationsDialogueEvent"
}
