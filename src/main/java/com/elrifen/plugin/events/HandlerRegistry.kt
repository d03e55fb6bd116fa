/*
 * Maps an event name to the list of handler entries subscribed for it, each pairing an
 * EventHandler with its id and an onlyOnce flag. Every instance method locks the registry. Removal
 * rebuilds the map so that names left with no handlers disappear, and getHandlers then returns an
 * empty list for them.
 */
package com.elrifen.plugin.events

internal class HandlerRegistry {

    companion object {
        fun containsUUID(values: List<Triple>, uuid: String): Boolean {
            values.forEach { triple ->
                if (uuid == triple.id) {
                    return true
                }
            }

            return false
        }

        fun purge(values: List<Triple>, uuid: String): MutableList<Triple> {
            val purged = mutableListOf<Triple>()

            values.forEach {
                if (it.id != uuid) {
                    purged.add(it)
                }
            }

            return purged
        }
    }

    private val handlerMap = HashMap<String, MutableList<Triple>>()

    @Synchronized
    fun getHandlers(className: String): List<Triple> {
        // Returns a copy so callers can iterate while others subscribe or remove.
        return handlerMap[className]?.let { ArrayList(it) } ?: mutableListOf()
    }

    @Synchronized
    fun removeHandlerByUUID(uuid: String) {
        val updatedMap = HashMap<String, MutableList<Triple>>()

        handlerMap.forEach {
            val updated = purge(it.value, uuid)
            if (updated.isNotEmpty()) {
                updatedMap[it.key] = updated
            }
        }

        handlerMap.clear()
        handlerMap.putAll(updatedMap)
    }

    @Synchronized
    fun subscribe(uuid: String, className: String, handler: EventHandler, onlyOnce: Boolean = false) {
        val list = handlerMap[className]

        if (list == null) {
            handlerMap[className] = mutableListOf(Triple(handler, uuid, onlyOnce))
            return
        }

        // A repeated id under the same name is ignored; the same id may sit under several names,
        // and removeHandlerByUUID drops it from all of them.
        if (!containsUUID(list, uuid)) {
            list.add(Triple(handler, uuid, onlyOnce))
        }
    }
}
