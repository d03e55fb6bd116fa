package com.elrifen

/**
 * An interaction plugin: created by class name, initialised with the client and its interaction
 * context, loaded, and destroyed when the activity pauses.
 */
interface Plugin {
    /**
     * Called before onLoad, so onLoad can rely on the client and context.
     */
    fun init(client: ElriFenClient, interactionContext: InteractionContext)

    fun onLoad()

    fun onDestroy()

    /**
     * Profile properties the plugin wants loaded before it runs.
     */
    fun getPreloadProperties(): List<String> = emptyList()
}
