/*
 * Builds a REST v2 URL from a host, the command's path and sub-path and an optional zone, sends
 * every stored cookie in one Cookie header, and runs the request through HttpURLConnectionClient.
 * execute unpacks a RESTRequestCommand into getData, logs the body and returns it. I/O and
 * illegal-argument failures are rethrown as ElriFenException.
 */
package com.elrifen.impl.connection

import com.elrifen.impl.ElriFenException
import com.elrifen.impl.configuration.Logger
import java.io.IOException
import java.net.URL

internal class RESTConnector {
	
	private val LOG = Logger.getInstance("BC_REST_CONNECTOR")
	
	@Throws(ElriFenException::class)
	private fun getData(
		method: String,
		hostName: String,
		path: String,
		subPath: String,
		zoneId: String?,
		postBody: String,
		requestParameters: Map<String, String>,
	): String {
		val urlString = "$hostName/rest/v2/$path${
			if (zoneId?.isNotEmpty() == true) {
				"/$zoneId"
			} else {
				""
			}
		}${
			if (subPath.length > 0) {
				"/$subPath"
			} else {
				""
			}
		}"
		try {
			val url = URL(urlString)
			val headers = HashMap<String, String>()
			// Cookies are joined as name=value pairs with ";" and no space, and an empty store
			// gives an empty header. CookieStorageManager must be initialized first because its
			// preferences are lateinit.
			val cookieString = CookieStorageManager.getAllCookies()
				.entries.joinToString(";") { "${it.key}=${it.value}" }
			headers["Cookie"] = cookieString
			val request = HttpURLConnectionClient.HttpURLConnectionRequest(
				method, url, headers, postBody, requestParameters
			)
			return HttpURLConnectionClient.execute(request, "", hostName)
		} catch (e: IOException) {
			throw ElriFenException("Unable to retrieve data for URL: $urlString, exception: $e")
		} catch (e: IllegalArgumentException) {
			throw ElriFenException("Unable to use Android's CookieManager ${e.message}")
		}
	}
	
	@Throws(ElriFenException::class)
	fun execute(hostName: String, zoneId: String?, command: RESTRequestCommand): String {
		val response = getData(
			method = command.method,
			hostName = hostName,
			path = command.path,
			subPath = command.subPath,
			zoneId = zoneId,
			postBody = command.postBody,
			requestParameters = command.queryParameters
		)
		
		LOG.info("Response from REST endpoint: $response")
		
		return response
	}
}
