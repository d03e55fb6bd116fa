package com.elrifen

import android.view.View

/**
 * What a plugin knows about the interaction it renders.
 */
interface InteractionContext {
    val interactionTypeId: String
    val dialogueName: String
    val dialogueId: String
    /**
     * May return null for an unknown id; callers must handle that.
     */
    fun getConnection(id: String): Connection?
    val interactionId: String
    val view: View?
    val parameters: MutableMap<String, List<String>>
    val name: String
    val pluginType: String
    val positionIdentifier: String
    val positionName: String
}
