/*
 * Sends a batch of RPC commands as one POST to the domain group's rest/rpc/json endpoint and wraps
 * the parsed replies for lookup by id. execute builds the body with RPCRequestBuilder and adds
 * simulator and local-time query parameters. getData then adds the referrer override, the referer
 * header and the cookie header, and strips a JSONP wrapper from the reply. The simulator user name
 * and session id persist across calls and are replaced through setSimulatorData.
 */
package com.elrifen.impl.connection

import com.elrifen.impl.ElriFenException
import com.elrifen.impl.ElriFenResponseParser
import com.elrifen.impl.configuration.Logger
import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

class RPCConnector {
	
	private val LOG = Logger.getInstance("BC_RPC_CONNECTOR")
	private var userName: String? = null
	private var mobileSessionId: String? = null
	
	private fun addSimulatorData(queryParameters: MutableMap<String, String>) {
		// Both values must be non-empty, whereas isConnectedToSimulator checks only for null.
		if (userName != null && userName?.isNotEmpty() == true &&
			mobileSessionId != null && mobileSessionId?.isNotEmpty() == true
		) {
			LOG.info("Add simulator data to request. Username:${userName}. Mobile sessionId:$mobileSessionId")
			queryParameters["username"] = userName!!
			queryParameters["mobileSessionId"] = mobileSessionId!!
		}
	}
	
	private fun addTime(queryParameters: MutableMap<String, String>) {
		// Pads the absolute value of a time component to two digits
		val padTimeComponent = { timeComponent: Int ->
			val value = abs(timeComponent)
			"${if (value < 10) "0" else ""}$value"
		}
		val calendar = Calendar.getInstance()
		// getOffset includes daylight saving, so the suffix matches the wall-clock time, e.g. 330
		// minutes gives "+05:30".
		val offsetMin = calendar.timeZone.getOffset(calendar.timeInMillis) / 60000
		// The hours and minutes are padded from absolute values, so the sign must be taken here.
		// For example, -330 minutes splits into -5 and -30 and is formatted as "-05:30".
		val offsetSign = if (offsetMin >= 0) "+" else "-"
		val parsedDate: Date = calendar.time
		val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(parsedDate)
			.plus(offsetSign).plus(padTimeComponent(offsetMin / 60)).plus(":")
			.plus(padTimeComponent(offsetMin % 60))
		LOG.info("Add time data to request. Time: $date")
		queryParameters["time"] = date
	}
	
	@Throws(ElriFenException::class)
	private fun getData(
		appID: String,
		hostName: String,
		zoneId: String?,
		postData: String,
		requestParameters: MutableMap<String, String>,
		domainGroup: String,
		screenName: String?,
	): String {
		val urlString = "${hostName}/DG/" +
				domainGroup + "/rest/rpc/json" +
				if (zoneId?.isNotEmpty() == true) "/$zoneId" else ""
		// This entry is written into the caller's map before the request is sent.
		requestParameters["overruleReferrer"] = appID
		try {
			val url = URL(urlString)
			val headers = HashMap<String, String>()
			
			var referrer = "app://$appID"
			if (screenName != null) {
				referrer += "/$screenName"
			}
			headers["referer"] = referrer
			
			val cookieString = CookieStorageManager.getAllCookies()
				.entries.joinToString(";") { "${it.key}=${it.value}" }
			headers["Cookie"] = cookieString
			
			val request = HttpURLConnectionClient.HttpURLConnectionRequest(
				"POST", url, headers, postData, requestParameters
			)
			var response = HttpURLConnectionClient.execute(request, domainGroup, hostName)
			
			// Drops the 8-character "bc_json(" prefix and the final character, which is taken as
			// the closing parenthesis. A reply without the prefix is returned unchanged.
			if (response.startsWith("bc_json(")) {
				// JSONP convert to JSON
				response = response.substring(8)
				response = response.substring(0, response.length - 1)
			}
			
			return response
		} catch (e: IOException) {
			throw ElriFenException("Unable to retrieve data for URL: $urlString, exception: $e")
		} catch (e: IllegalArgumentException) {
			throw ElriFenException("Unable to use Android's CookieManager ${e.message}")
		}
	}
	
	@Throws(ElriFenException::class)
	fun execute(
		appID: String,
		hostName: String,
		zoneId: String?,
		commands: List<RPCRequestCommand>,
		domainGroup: String,
		screenName: String?,
	): Responses {
		val requestBuilder = RPCRequestBuilder(commands)
		val postData = requestBuilder.requests
		val queryParameters = hashMapOf<String, String>()
		addSimulatorData(queryParameters)
		addTime(queryParameters)
		
		val queryResult = getData(
			appID, hostName, zoneId, postData, queryParameters, domainGroup, screenName
		)
		
		return Responses(ElriFenResponseParser.getResponses(queryResult))
	}
	
	fun isConnectedToSimulator(): Boolean {
		return userName != null && mobileSessionId != null
	}
	
	/**
	 * Returns true only when both values are non-null and at least one differs from the stored
	 * pair. A null for either leaves the state untouched, so this method cannot clear simulator
	 * data.
	 */
	fun setSimulatorData(simulatorUserName: String?, simulatorMobileSessionId: String?): Boolean {
		return if (simulatorUserName != null && simulatorMobileSessionId != null) {
			if (simulatorUserName != this.userName || simulatorMobileSessionId != this.mobileSessionId) {
				this.userName = simulatorUserName
				this.mobileSessionId = simulatorMobileSessionId
				true
			} else {
				false
			}
		} else {
			false
		}
	}
	
	
	inner class Responses(private val responses: List<ElriFenResponse>) {
		
		/**
		 * Returns the first response whose singleMap "id" equals id, or null if none matches.
		 */
		fun getById(id: String): ElriFenResponse? = responses.find {
			it.singleMap["id"] == id
		}
	}
}
