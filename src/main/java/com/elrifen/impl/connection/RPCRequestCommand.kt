/*
 * Holds one RPC call and serializes it to a JSON object with "method", "id" and "params". The
 * params are first encoded as their own JSON string. Nested parameters win over flat ones when
 * both are set.
 */
package com.elrifen.impl.connection

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Date
import java.util.concurrent.atomic.AtomicLong

class RPCRequestCommand @JvmOverloads constructor(
    private val methodName: String,
    private val parameters: Map<String, Collection<String>>? = HashMap(),
    private val nestedParameters: Map<String, Map<String, Collection<String>>>? = null
) {

    companion object {
        /**
         * The counter starts at the clock time in milliseconds when the class loads, so ids keep
         * rising within one process.
         */
        private val REQUEST_IDS = AtomicLong(Date().time)
    }

    private val GSON: Gson = GsonBuilder().create()

    /**
     * Each new instance takes the next counter value, so two commands never share an id in one
     * process.
     */
    val id: String = REQUEST_IDS.incrementAndGet().toString()

    fun toJson(): String {
        // Since the map holds strings, "params" ends up as a JSON string inside the outer object,
        // not as a nested object.
        val request: Map<String, String> = mapOf(
            "method" to methodName,
            "id" to id,
            "params" to if (null != nestedParameters) GSON.toJson(nestedParameters) else GSON.toJson(parameters)
        )

       return GSON.toJson(request)
    }

}
