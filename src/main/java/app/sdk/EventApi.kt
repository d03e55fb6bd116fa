/*
 * Assembles the parts of an event call from the event details and the current SDK credentials: a
 * payload object, query parameters and optional device headers. Global events use a given account
 * id and carry no environment data. sendEvent and sendFallbackEvent take property and header maps
 * that are already built, start the shared dispatcher and submit one POST to it. They log any
 * failure while building or submitting the request instead of throwing.
 */
package app.sdk

import com.fensaza.models.Settings
import com.fensaza.models.request.Event
import com.fensaza.models.request.EventArchData
import com.fensaza.models.request.EventArchPayload
import com.fensaza.models.request.EventArchQueryParams.RequestQueryParams
import com.fensaza.models.request.Props
import com.fensaza.models.request.visitor.Visitor
import com.fensaza.packages.logger.enums.LogLevelEnum
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap

class EventApi {

    companion object EventHelper {
        /**
         * With no credentials set, a non-global event gets a null account id and environment
         * rather than failing.
         */
        fun buildEventPayload(
            eventName: String,
            uuid: String,
            userId: String?,
            sessionId: String?,
            isGlobalEvent: Boolean,
            gcdAccountId: Int
        ): EventArchPayload {

            // Global events use the given account id, others the configured one
            val accountId = if (isGlobalEvent) gcdAccountId else SdkCredentials.current?.accountId
            // The string template turns a null account id into the text "null" before buildKey
            // sees it.
            val orderKey = OrderKeys.buildKey(eventName, "$accountId")

            // Set event data
            val eventDataObject = EventArchData()
            // The value is the order key, a hyphen and the current time in milliseconds; the
            // seconds value below uses integer division, so 1234567 ms becomes 1234.
            eventDataObject.d(orderKey + '-' + Calendar.getInstance().timeInMillis)
            eventDataObject.f(orderKey)
            eventDataObject.e(Calendar.getInstance().timeInMillis / 1000)

            // Add UserId to event payload
            if (!userId.isNullOrEmpty()) {
                eventDataObject.i(userId)
            }

            // Add SessionId to event payload
            if (!sessionId.isNullOrEmpty()) {
                eventDataObject.h(sessionId.toString())
            }

            // Prepare event payload object
            val eventPayloadObject = Event()

            val props = Props()
            props.g(SdkInfo.name)
            props.h(SdkInfo.version)
            // Add Environment-key to event values if it is not global event
            if (!isGlobalEvent) {
                // Environment is passed as null here when no credentials are set, while the
                // visitor dimension below substitutes an empty string.
                props.c(SdkCredentials.current?.environment)
            }
            eventPayloadObject.c(props)
            eventPayloadObject.b(uuid)
            eventPayloadObject.d(System.currentTimeMillis())
            eventDataObject.c(eventPayloadObject)

            // Add the environment as visitor property if it is not global event
            var visitor: Visitor? = null
            if (!isGlobalEvent) {
                visitor = Visitor()
                val dimensions = HashMap<String, String>()
                dimensions["vwo_fs_environment"] = SdkCredentials.current?.environment ?: ""
                visitor.b(dimensions)
            }
            eventDataObject.g(visitor)

            // Build and return the complete event payload
            return EventArchPayload().apply {
                b(eventDataObject)
            }
        }

        /**
         * Null and empty strings both count as absent, so the map holds zero, one or two entries.
         */
        private fun buildHeaders(
            userAgent: String?,
            ipAddress: String?
        ): HashMap<String, String> {
            val headers = HashMap<String, String>()

            // Add user agent header if provided
            if (!userAgent.isNullOrEmpty()) {
                headers["X-Device-User-Agent"] = userAgent
            }

            // Add IPAddress headers if provided
            if (!ipAddress.isNullOrEmpty()) {
                headers["VWO-X-Forwarded-For"] = ipAddress
            }

            return headers
        }


        /**
         * Nested maps become new LinkedHashMaps in iteration order, and other values are kept as
         * the same objects. Entries with a null value or a non-String key are dropped at every
         * level. For example, {"a" to mapOf(1 to "x"), "b" to null} becomes {"a" to {}}: the inner
         * entry goes because its key is 1, and the now-empty map stays because it is not null.
         */
        fun copyMapRecursively(originalMap: Map<*, *>): LinkedHashMap<String, Any> {
            val copiedMap = LinkedHashMap<String, Any>()

            for ((key, value) in originalMap) {
                var copiedValue: Any? = value
                if (value is Map<*, *>){
                    copiedValue = copyMapRecursively(value)
                }
                if (copiedValue != null && key is String) {
                    copiedMap[key] = copiedValue
                }
            }
            return copiedMap
        }

        fun buildQueryParams(
            apiKey: String,
            uuid: String,
            eventName: String,
            gcdAccountId: Int,
            isGlobalEvent: Boolean
        ): MutableMap<String, String> {
            // With no credentials, toString gives "null" and the environment becomes an empty
            // string.
            val accountId = SdkCredentials.current?.accountId.toString()
            val environment = SdkCredentials.current?.environment ?: ""
            // The scheme here is fixed to https, whereas sendEvent takes scheme and port from the
            // credentials.
            val baseUrl = "https://" + UrlEnum.EVENTS.getUrl() + "/events/t"

            val params = RequestQueryParams(apiKey, accountId, environment, uuid, eventName, baseUrl)

            // Global events carry the given account id and no environment
            if(isGlobalEvent){
                params.c = null
                params.b = gcdAccountId.toString()
            }

            // Prioritize SDK constants
            val values = params.i
            // These writes replace any sn or sv entries the map already held.
            values.value["sn"] = SdkInfo.name

            values.value["sv"] = SdkInfo.version

            return values.value
        }

        /**
         * The !! reads throw a NullPointerException when no credentials are set. Like any other
         * Exception from setup or submission, it is caught and logged as ERROR, so nothing reaches
         * the caller.
         */
        fun sendEvent(settings: Settings, properties: Map<String, Any?>, headers: LinkedHashMap<String, Any>, userAgent: String?, IPaddress: String?) {
            try {
                // Dispatcher initialization
                DispatcherImpl.init()

                val requestHeaders = buildHeaders(userAgent, IPaddress)
                val eventRequest = EventRequest(
                    UrlEnum.EVENTS.getUrl(),
                    "POST",
                    "/events/t",
                    properties,
                    headers,
                    requestHeaders,
                    SdkCredentials.current!!.scheme,
                    SdkCredentials.current!!.port,
                    "application/json"
                )

                DispatcherImpl.executor.submit(RequestTask.build(eventRequest))

                // Checks for any pending requests and clears them
                if(storage.trackedEntries.isNotEmpty()) {
                    // This is reached only when submit returned without throwing, so clearing does
                    // not depend on how the request itself turns out.
                    storage.trackedEntries.clear()
                }
            } catch (err: java.lang.Exception) {
                // Log error if event dispatch fails
                LogFacade.log(
                    LogLevelEnum.ERROR, "NETWORK_CALL_FAILED",
                    object : HashMap<String?, String?>() {
                        // The anonymous HashMap fills itself in its initializer; err.toString()
                        // includes the exception's class name as well as its message.
                        init {
                            put("method", "POST")
                            put("err", err.toString())
                        }
                    }
                )
            }
        }

        /**
         * Unlike sendEvent, it ignores credentials and posts to a fixed host with https and port
         * 0. It sends no device or forwarding headers, leaves tracked entries untouched and logs
         * failures at DEBUG.
         */
        fun sendFallbackEvent(
            headers: LinkedHashMap<String, Any>,
            events: Map<String, Any?>
        ) {
            try {
                // Dispatcher initialization
                DispatcherImpl.init()

                val requestHeaders = buildHeaders( null, null)

                val eventRequest = EventRequest(
                    "fallback.events.example",
                    "POST",
                    "/events/t",
                    events,
                    headers,
                    requestHeaders,
                    "https",
                    0,
                    "application/json"
                )

                DispatcherImpl.executor.submit(RequestTask.build(eventRequest))
            } catch (err: java.lang.Exception) {
                // Log error if fallback event dispatch fails
                LogFacade.log(
                    LogLevelEnum.DEBUG, "NETWORK_CALL_FAILED",
                    object : HashMap<String?, String?>() {
                        init {
                            put("method", "POST")
                            put("err", err.toString())
                        }
                    }
                )
            }
        }
    }
}
