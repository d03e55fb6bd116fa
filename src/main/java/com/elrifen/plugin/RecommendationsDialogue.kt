/*
 * Configures a plugin from interaction parameters, asks the client for recommendations and
 * publishes them as an event. init must run before onLoad, because every other method reads the
 * client and context that init stores. onLoad copies the parameters into fields and launches a
 * coroutine. The coroutine builds a request map from those fields and the parsed rules, fetches
 * items and publishes a RecommendationsDialogueEvent.
 */
package com.elrifen.plugin

import com.elrifen.ElriFenClient
import com.elrifen.InteractionContext
import com.elrifen.Plugin
import com.elrifen.impl.ElriFenClientImpl
import com.elrifen.plugin.events.ElriFenEventManager
import com.elrifen.plugin.events.RecommendationsDialogueEvent
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RecommendationsDialogue: Plugin {
    private lateinit var elriFenClient: ElriFenClient
    private lateinit var context: InteractionContext
    var manualViewCounting: Boolean = false
    var frequencyCap = 0
    var imageWidth = 0
    var imageHeight = 0

    lateinit var rules: JSONArray
    private val TAG_RULES = "rules"

    lateinit var storeId: String

    private suspend fun getItems(): String {
        val params: Map<String, Any> = getQueryStringParametersForRecommendations()
        // The cast needs the concrete ElriFenClientImpl; any other ElriFenClient throws
        // ClassCastException here.
        return (elriFenClient as ElriFenClientImpl).getRecommendations(params)
    }

    override fun getPreloadProperties(): List<String> {
        // Rules are set only in onLoad, so no preload properties are reported before it runs.
        return if (::rules.isInitialized) {
            getProperties(rules)
        } else
            emptyList()
    }

    /**
     * Collects every non-empty property named in each rule's metaDataFilters, in order and keeping
     * duplicates. Entries that are not objects or arrays are skipped.
     */
    internal fun getProperties(rules: JSONArray): List<String> {
        val properties = mutableListOf<String>()

        for (i in 0 until rules.length()) {
            rules.optJSONObject(i)?.let { rule ->
                if (rule.has("metaDataFilters")) {
                    rule.optJSONArray("metaDataFilters")?.let { metaDataFilters ->
                        for (j in 0 until metaDataFilters.length()) {
                            metaDataFilters.optJSONObject(j)?.let { metaDataFilter ->
                                val property = metaDataFilter
                                    .optString("property", "")
                                if (property.length > 0) {
                                    properties.add(property)
                                }
                            }
                        }
                    }
                }
            }
        }

        return properties
    }

    internal fun getParameterValue(id: String): String {
        // Takes the first value for the id, or an empty string when the parameter is absent or has
        // no values.
        return context.parameters[id]?.firstOrNull() ?: ""
    }

    internal fun getQueryStringParametersForRecommendations(): Map<String, Any> {

        val params: MutableMap<String, Any> = mutableMapOf()
        // With no store id nothing else is added, so the request map stays empty.
        if (storeId.isEmpty()) {
            return params
        }

        params["storeId"] = storeId
        params["profileId"] = elriFenClient.profile.id ?: ""
        params["debug"] = elriFenClient.configuration.isDebugMode
        // Caps and image sizes of zero or less are left out. onLoad stores zero for missing or
        // non-numeric values, so those are left out too.
        frequencyCap.takeIf { it > 0 }?.let { params["frequencyCap"] = it }
        imageWidth.takeIf { it > 0 }?.let { params["imageWidth"] = it }
        imageHeight.takeIf { it > 0 }?.let { params["imageHeight"] = it }
        params["manualViewCounting"] = manualViewCounting
        params["request"] = getRules()

        return params
    }

    @Throws(JSONException::class)
    internal fun getRuleFilters(rule: JSONObject): List<String> {

        val filters = mutableListOf<String>()
        if (rule.has("filters")) {
            // For example, a SHOW filter with id SALE becomes SALE_ONLY, while a SHOW filter with
            // id IN_STOCK stays IN_STOCK. Any other filterType keeps the id unchanged. A filter
            // missing id or filterType throws JSONException.
            val filterArray = rule.getJSONArray("filters")

            // SHOW filters (except IN_STOCK) get an "_ONLY" suffix
            filters.addAll((0 until filterArray.length())
                .map { filterArray.getJSONObject(it) }
                .map { filter ->
                    val filterType = if(filter.getString("filterType") == "SHOW" && filter.getString("id") != "IN_STOCK") "_ONLY" else ""
                    "${filter.getString("id")}$filterType"
                })
        }

        return filters
    }

    @Throws(JSONException::class)
    internal fun getBoostFilters(rule: JSONObject): List<JSONObject> {

        if (!rule.has("algorithms")) {
            return emptyList()
        }

        val algorithms = rule.getJSONArray("algorithms")

        return (0 until algorithms.length())
            .map { algorithms.getJSONObject(it) }
            .map { algorithm ->
                if (!algorithm.has("rampUp") || algorithm.isNull("rampUp")) {
                    // The JSONObject instances taken from rules are changed in place, so a null
                    // rampUp is also dropped from the stored rules.
                    algorithm.remove("rampUp")
                }
                algorithm
            }
    }

    internal fun getRules(): List<Map<String, Any?>> {
        // Fallback rules are sent with id default and a null count. Other rules send amount, which
        // optInt turns into 0 when it is absent. A rule without isFallback throws JSONException.
        return (0 until rules.length()).map { rules.getJSONObject(it) }.map { rule ->
            mapOf(
                "id" to if (rule.getBoolean("isFallback")) "default" else rule.getString("id"),
                "filters" to getRuleFilters(rule),
                "boosts" to getBoostFilters(rule),
                "count" to if (!rule.getBoolean("isFallback")) rule.optInt("amount") else null
            )
        }
    }

    override fun init(client: ElriFenClient, interactionContext: InteractionContext) {
        elriFenClient = client
        context = interactionContext
        ElriFenEventManager.getInstance(client)
    }

    override fun onDestroy() {
    }

    override fun onLoad() {
        rules = JSONArray(getParameterValue(TAG_RULES))
        storeId = getParameterValue("storeId")
        frequencyCap = getParameterValue("frequencyCap").toIntOrNull() ?: 0
        imageWidth = getParameterValue("imageWidth").toIntOrNull() ?: 0
        imageHeight = getParameterValue("imageHeight").toIntOrNull() ?: 0
        // Only the text true, in any letter case, turns manual view counting on.
        manualViewCounting = getParameterValue("manualViewCounting").toBoolean()

        (elriFenClient as ElriFenClientImpl).scope.launch {
            // This runs in a coroutine on the client's scope, so onLoad returns before the items
            // are fetched and published.
            val items = getItems()
            elriFenClient.eventManager.publish(
                RecommendationsDialogueEvent(
                    context.interactionId,
                    context.positionName,
                    storeId,
                    items
                )
            )
        }
    }
}
