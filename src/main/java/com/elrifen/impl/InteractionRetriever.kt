/*
 * Callback for the outcome of retrieving interactions: an error message, or the plugin instances.
 */
package com.elrifen.impl

import com.elrifen.Plugin

interface InteractionRetriever {

    fun onInteractionRetrieveError(message: String)

    fun onInteractionRetrieveSuccess(interactions: List<Plugin>)


}
