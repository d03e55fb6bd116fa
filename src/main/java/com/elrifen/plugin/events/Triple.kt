/*
 * Pairs an EventHandler with an id and an onlyOnce flag.
 */
package com.elrifen.plugin.events

class Triple(val handler: EventHandler, val id: String, val onlyOnce: Boolean) {
}
