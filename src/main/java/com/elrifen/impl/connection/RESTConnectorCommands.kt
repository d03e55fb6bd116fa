/*
 * Turns a loosely typed parameter map into RESTRequestCommands. The "request" entry becomes the
 * JSON array body and every other entry is stringified into a query parameter, so one map drives
 * both. The factories pick the method and path: events is a GET under custom/frontend,
 * recommendations is a POST, and stats is a GET.
 */
package com.elrifen.impl.connection

import org.json.JSONArray
import org.json.JSONObject

internal object RESTConnectorCommands {
	
	private fun getPostData(requestParameters: Map<String, Any>): String {
		val request = requestParameters["request"]
		val postData = JSONArray()
		// A missing "request" entry, or a value of any other type, gives the body "[]".
		if (request is ArrayList<*>) {
			request.forEach {
				if (it is LinkedHashMap<*, *>) {
					postData.put(JSONObject(it as Map<*, *>))
				} else {
					postData.put(it)
				}
			}
		}
		return postData.toString()
	}
	
	private fun getQueryParameters(requestParameters: Map<String, Any>): Map<String, String> {
		val queryParameters = HashMap<String, String>()
		for ((key, value) in requestParameters) {
			if (key != "request") {
				queryParameters[key] = value.toString()
			}
		}
		return queryParameters
	}
	
	fun getEventsCommand(requestParameters: Map<String, Any>): RESTRequestCommand {
		val queryParameters = getQueryParameters(requestParameters)
		return RESTRequestCommand(
			method = "GET",
			queryParameters = queryParameters,
			path = "custom/frontend/${requestParameters["interactionTypeId"]}",
			subPath = "events"
		)
	}
	
	fun getRecommendationsCommand(requestParameters: Map<String, Any>): RESTRequestCommand {
		val queryParameters = getQueryParameters(requestParameters)
		val postData = getPostData(requestParameters)
		return RESTRequestCommand("POST", queryParameters, postData, "recommendations")
	}
	
	fun createRecommendationEventCommand(requestParameters: Map<String, Any>): RESTRequestCommand {
		val queryParameters = getQueryParameters(requestParameters)
		return RESTRequestCommand(
			"GET",
			queryParameters,
			path = "recommendations",
			subPath = "stats"
		)
	}
}
