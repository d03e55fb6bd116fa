/*
 * Builds the RPC request commands the client sends, one factory per server method, each returning
 * an RPCRequestCommand with a method name and its parameters. Flat parameters map a name to a list
 * of string values. The three property-writing commands instead put the caller's map under a
 * single "properties" key as nested parameters, which RPCRequestCommand serializes in place of the
 * flat ones. The timeline command also JSON-encodes a reshaped copy of the caller's "data" map
 * into one string parameter.
 */
package com.elrifen.impl.connection

import com.elrifen.impl.ElriFenClientImpl
import com.elrifen.impl.util.ArrayUtil
import com.google.gson.GsonBuilder
import java.util.Date

object RPCConnectorCommands {

    fun createProfileCommand(): RPCRequestCommand {
        return RPCRequestCommand("createProfile")
    }

    fun deleteProfileCommand(): RPCRequestCommand {
        return RPCRequestCommand("deleteProfile")
    }

    /**
     * The caller's map is placed under "properties" as is, and the flat parameters are passed as
     * null.
     */
    fun getAddPropertiesCommand(values: Map<String, Collection<String>>): RPCRequestCommand {
        val nestedParameters = HashMap<String, Map<String, Collection<String>>>()
        nestedParameters["properties"] = values
        return RPCRequestCommand("addProperties", null, nestedParameters)
    }

    /**
     * Each value becomes a one-element list, since every flat parameter is a collection of
     * strings.
     */
    fun getCreateEventCommand(eventType: ElriFenClientImpl.EventType, interactionId: String): RPCRequestCommand {
        val parameters = HashMap<String, Collection<String>>()
        parameters["type"] = listOf(eventType.toString())
        parameters["interaction"] = listOf(interactionId)
        return RPCRequestCommand("createEvent", parameters)
    }

    /**
     * Either filter may be null, in which case its key is left out entirely, so with both null the
     * request has no parameters.
     */
    fun getGetPropertiesCommand(hash: String?, propertyIds: List<String>?): RPCRequestCommand {
        val parameters = HashMap<String, Collection<String>>()

        if (hash != null) {
            parameters["hash"] = listOf(hash)
        }

        if (propertyIds != null) {
            parameters["property"] = propertyIds
        }

        return RPCRequestCommand("getProperties", parameters)
    }

    fun getIncrementPropertiesCommand(values: Map<String, Collection<String>>): RPCRequestCommand {
        val nestedParameters = HashMap<String, Map<String, Collection<String>>>()
        nestedParameters["properties"] = values
        return RPCRequestCommand("incrementProperties", null, nestedParameters)
    }

    /**
     * This sends a "createEvent" request like getCreateEventCommand, but with an empty
     * "interaction" list instead of an interaction id.
     */
    fun getInteractionsCommand(
        eventType: String,
        properties: Map<String, Any?>
    ): RPCRequestCommand {
        val parameters = HashMap<String, Collection<String>>()

        parameters["type"] = listOf(eventType)
        parameters["interaction"] = ArrayList()

        // The comparison ignores case, so "pageview" or "PageView" also skip the timeline context,
        // while any other type sends the properties as one JSON string.
        if (!"PAGEVIEW".equals(eventType, true)) {
            val gson = GsonBuilder().create()
            parameters["timelineContext"] = listOf(gson.toJson(properties))
        }

        return RPCRequestCommand("createEvent", parameters)
    }

    fun getProfileCommand(): RPCRequestCommand {
        val parameters = HashMap<String, Collection<String>>()
        // The value is the string "true", because parameter values are always strings.
        parameters["forceCreate"] = listOf("true")
        return RPCRequestCommand("getProfile", parameters)
    }

    fun getPropertyLabelsCommand(): RPCRequestCommand {
        return RPCRequestCommand("getPropertyLabels")
    }

    fun getSetPropertiesCommand(values: Map<String, Collection<String>>): RPCRequestCommand {
        val nestedParameters = HashMap<String, Map<String, Collection<String>>>()
        nestedParameters["properties"] = values
        return RPCRequestCommand("setProperties", null, nestedParameters)
    }

    /**
     * The "profile" entry is required: the cast throws if it is missing or not a String.
     */
    fun getTimelineCommand(
        eventType: String,
        properties: Map<String?, Any?>
    ): RPCRequestCommand {
        val parameters = HashMap<String, Collection<String>>()

        val profile = properties["profile"] as String
        parameters["profile"] = listOf(profile)
        parameters["type"] = listOf(eventType)

        // The optional keys are copied only when present, but a key that is present with a null or
        // non-String value also makes the cast throw.
        if (properties.containsKey("interactionId")) {
            parameters["eventSource"] = listOf(properties["interactionId"] as String)
        }

        if (properties.containsKey("eventId")) {
            parameters["eventId"] = listOf(properties["eventId"] as String)
        }

        if (properties.containsKey("timestamp")) {
            parameters["timestamp"] = listOf(properties["timestamp"] as String)
        }

        // Wrap every data value in an array, and the values of objects nested in those arrays as well
        val data = LinkedHashMap<String, Any?>()
        // The reshaping runs only when "data" is a map that ArrayUtil.isArray rejects; otherwise
        // data stays empty and is sent as "{}".
        if (properties["data"] != null && properties["data"] is Map<*, *> && !ArrayUtil.isArray(properties["data"])) {
            // putAll copies only the top-level entries, so maps nested inside lists are still the
            // caller's own objects.
            data.putAll((properties["data"] as Map<String, Any?>?)!!)

            val propertiesInObject = ArrayUtil.getPropertiesFromObject(data)
            for (property in propertiesInObject) {
                data[property] = ArrayUtil.ensureArray(data[property])

                if (data[property] != null && data[property] is List<*>) {
                    val list = data[property] as List<*>
                    // Only the first element's type decides whether the list is walked; elements
                    // after it that are not maps are skipped by the check below.
                    if (list.size > 0 && list[0] is Map<*, *> && list[0] !is Date) {
                        for (object_ in data[property] as List<*>) {
                            if (object_ is Map<*, *>) {
                                // The cast lets this loop rewrite the nested map's entries in
                                // place, which changes the caller's data as well.
                                val data2Map = object_ as MutableMap<String, Any?>
                                val propertiesInObject2 = ArrayUtil.getPropertiesFromObject(object_)
                                for (property2 in propertiesInObject2) {
                                    data2Map[property2] = ArrayUtil.ensureArray(data2Map[property2])
                                }
                            }
                        }
                    }
                }
            }
        }

        val gson = GsonBuilder().create()

        // The whole data map is sent as one JSON string, passed through ensureArray so it fits the
        // collection-of-strings parameter type.
        parameters["data"] = ArrayUtil.ensureArray(gson.toJson(data)) as Collection<String>

        return RPCRequestCommand("createTimelineEvent", parameters)
    }
}
