/*
 * Parses the RPC endpoint's JSON into one ElriFenResponse per command. A top-level array gives one
 * response per object element, and a single object is wrapped as a one-element array. Each
 * response gathers the scalar fields of the command object and of its result object into one flat
 * map, and objects of scalars into a nested map. It reads the profile properties, interactions,
 * connections and segments arrays from result when result is present, otherwise from the command
 * object itself. Missing fields give empty texts, lists or maps rather than errors.
 */
package com.elrifen.impl

import com.elrifen.Connection
import com.elrifen.Segment
import com.elrifen.impl.connection.ElriFenResponse
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the JSON array answered by the RPC endpoint into one ElriFenResponse per command. Text
 * and number fields go to the single map, objects of plain values to the nested map; "profile"
 * properties, "interactions", "connections" and "segments" to their own lists.
 */
internal object ElriFenResponseParser {

    /**
     * Blank input gives no responses; malformed JSON makes the org.json constructors throw
     * JSONException.
     */
    fun getResponses(json: String): List<ElriFenResponse> {
        val trimmed = json.trim()
        if (trimmed.isEmpty()) return emptyList()
        val array = if (trimmed.startsWith("[")) JSONArray(trimmed) else JSONArray().put(JSONObject(trimmed))
        val responses = ArrayList<ElriFenResponse>()
        for (i in 0 until array.length()) {
            // Elements that are not objects are skipped, so the list can be shorter than the
            // array.
            val item = array.optJSONObject(i) ?: continue
            responses.add(parse(item))
        }
        return responses
    }

    private fun parse(item: JSONObject): ElriFenResponse {
        val singleMap = HashMap<String, String>()
        val nestedMap = HashMap<String, Map<String, String>>()
        // Top-level fields are collected first and result fields second, so a key in both keeps
        // the value from result. For example, {"id":"1","result":{"id":"2","n":3}} gives id="2"
        // and n="3", plus nestedMap result={id=2, n=3}.
        collect(item, singleMap, nestedMap)
        // The payload of a command sits under "result"; its plain values are read like top-level ones.
        val result = item.optJSONObject("result")
        if (result != null) {
            collect(result, singleMap, nestedMap)
        }
        // When result exists, the lists come only from it, and arrays at the top level are
        // ignored.
        val source = result ?: item
        // properties is read only when profile is missing or is not an array.
        return ElriFenResponse(
            singleMap = singleMap,
            nestedMap = nestedMap,
            properties = parseProperties(source.optJSONArray("profile") ?: source.optJSONArray("properties")),
            interactions = parseInteractions(source.optJSONArray("interactions")),
            connections = parseConnections(source.optJSONArray("connections")),
            segments = parseSegments(source.optJSONArray("segments"))
        )
    }

    /**
     * Sorts one level of values: an object becomes a map of its scalar members as text, arrays and
     * JSON nulls are dropped, and texts, numbers and booleans are stored as text. For example,
     * {"a":1,"b":{"c":true,"d":[1]},"e":null} gives a="1" and b={c="true"}.
     */
    private fun collect(obj: JSONObject, singleMap: MutableMap<String, String>, nestedMap: MutableMap<String, Map<String, String>>) {
        for (key in obj.keys()) {
            when (val value = obj.opt(key)) {
                is JSONObject -> {
                    val map = HashMap<String, String>()
                    for (inner in value.keys()) {
                        val innerValue = value.opt(inner)
                        // Values deeper than one level are dropped.
                        if (innerValue !is JSONObject && innerValue !is JSONArray && innerValue != null && innerValue != JSONObject.NULL) {
                            map[inner] = innerValue.toString()
                        }
                    }
                    // An object with no scalar members still gets an empty map under its key.
                    nestedMap[key] = map
                }
                is JSONArray, null, JSONObject.NULL -> {}
                else -> singleMap[key] = value.toString()
            }
        }
    }

    private fun strings(array: JSONArray?): List<String> {
        if (array == null) return emptyList()
        // Every element is turned into text, numbers included: [1,"x"] gives "1" and "x".
        return (0 until array.length()).map { array.optString(it) }
    }

    /**
     * Keeps server order; elements without an id are skipped, a repeated id keeps its last values,
     * and a missing values array gives an empty list.
     */
    private fun parseProperties(array: JSONArray?): Map<String, List<String>> {
        val properties = LinkedHashMap<String, List<String>>()
        if (array == null) return properties
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            val id = obj.optString("id")
            if (id.isNotEmpty()) properties[id] = strings(obj.optJSONArray("values"))
        }
        return properties
    }

    private fun parseInteractions(array: JSONArray?): List<Interaction> {
        if (array == null) return emptyList()
        val interactions = ArrayList<Interaction>()
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            // Grouped by locale, then by name. An array value becomes a list of texts, and any
            // other value a one-element list: {"en":{"title":"Hi","tags":["a","b"]}} gives en with
            // title=[Hi] and tags=[a, b].
            val parameters = HashMap<String, Map<String, List<String>>>()
            val localized = obj.optJSONObject("parameters")
            if (localized != null) {
                for (locale in localized.keys()) {
                    val byName = HashMap<String, List<String>>()
                    // A locale whose value is not an object is skipped.
                    val names = localized.optJSONObject(locale) ?: continue
                    for (name in names.keys()) {
                        byName[name] = names.optJSONArray(name)?.let { strings(it) } ?: listOf(names.optString(name))
                    }
                    parameters[locale] = byName
                }
            }
            // Some JSON keys differ from the field names: type fills interactionTypeId, position
            // fills positionId, dialogue fills dialogueId. defaultLocale is null only when the key
            // is absent.
            interactions.add(
                Interaction(
                    id = obj.optString("id"),
                    name = obj.optString("name"),
                    interactionTypeId = obj.optString("type"),
                    pluginClass = obj.optString("pluginClass"),
                    pluginType = obj.optString("pluginType"),
                    positionId = obj.optString("position"),
                    positionName = obj.optString("positionName"),
                    dialogueId = obj.optString("dialogue"),
                    dialogueName = obj.optString("dialogueName"),
                    defaultLocale = if (obj.has("defaultLocale")) obj.optString("defaultLocale") else null,
                    parameters = parameters
                )
            )
        }
        return interactions
    }

    private fun parseConnections(array: JSONArray?): List<Connection> {
        if (array == null) return emptyList()
        val connections = ArrayList<Connection>()
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            val id = obj.optString("id")
            val parameters = HashMap<String, List<String>>()
            // A parameter that is not an array becomes an empty list.
            obj.optJSONObject("parameters")?.let { p ->
                for (name in p.keys()) parameters[name] = strings(p.optJSONArray(name))
            }
            // Each connection is an anonymous Connection holding the parsed id and parameters.
            connections.add(object : Connection {
                override fun getId(): String = id
                override fun getParameters(): Map<String, List<String>> = parameters
            })
        }
        return connections
    }

    private fun parseSegments(array: JSONArray?): List<Segment> {
        if (array == null) return emptyList()
        val segments = ArrayList<Segment>()
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            // Only id and name are read; other segment fields are ignored.
            segments.add(Segment(obj.optString("id"), obj.optString("name")))
        }
        return segments
    }
}
