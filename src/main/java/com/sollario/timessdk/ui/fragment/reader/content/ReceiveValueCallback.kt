/*
 * Routes a WebView JavaScript result to one of several handlers, chosen by an integer mode that is
 * fixed at construction. Modes 0 to 2 cast the target to a WebView and run a WebView callback on
 * it, either at once or after a delay. Any other mode treats the target as a name for log lines
 * and passes a cleaned-up JSON string to the callback's onReceiveValue. The fields are untyped and
 * are cast on every call, so the mode must match the types given to the constructor.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebView
import com.velsarix.android.x0
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class ReceiveValueCallback : ValueCallback<Any> {

    /**
     * Chooses the branch in onReceiveValue. The WebView-and-lambda constructor fixes it at 1.
     */
    private var mode:Int = 0
    private var target:Any? = null
    private var callback:Any? = null

    /**
     * A target or callback whose type does not suit the mode is accepted here and only fails, with
     * a cast exception, when a value arrives.
     */
    constructor (mode: Int, target:Any, callback: Any?){
        this.mode = mode
        this.target = target
        this.callback = callback
    }

    /**
     * This is a shortcut for mode 1, which runs the callback at once when the value arrives.
     */
    constructor(callback:(WebView)->Unit, target: WebView) {
        this.mode = 1
        this.target = target
        this.callback = callback
    }

    override fun onReceiveValue(value: Any?) {
        when(mode){
            // Mode 0 logs the result, then runs the callback through the WebView's message queue
            // after 300 ms.
            0 -> {
                val finalCallback = callback as (WebView)->Unit
                val finalTarget = target as WebView
                // Modes 0 to 2 expect a non-null String result, or this cast throws.
                val result = value as String
                Log.d("PrintHelper", "Print preparation result: $result")
                finalTarget.postDelayed(
                    {
                        finalCallback.invoke(finalTarget)
                    }, 300L
                )
            }
            1 -> {
                val finalCallback = callback as (WebView)->Unit
                val finalTarget = target as WebView
                val result = value as String
                Log.d("PrintHelper", "Print preparation result: $result")
                finalCallback.invoke(finalTarget)
            }
            // Mode 2 does no logging and waits 500 ms before running the callback.
            2 -> {
                val finalCallback = callback as (WebView)->Unit
                val finalTarget = target as WebView
                val result = value as String
                finalTarget.postDelayed(
                    {
                        finalCallback.invoke(finalTarget)
                    }, 500L
                )
            }
            else -> {
                // In any other mode the target is only a label for the log lines.
                val finalCallback = callback as com.quadator.connatixplayersdk.external.a_2
                val finalTarget = target as String
                val rawValue = value as String
                var message = ""
                x0.a.g("[$finalTarget response]: $rawValue")
                // Blank results and the literal text "null" are forwarded as they are.
                if(rawValue.isNullOrBlank() || rawValue == "null") {
                    x0.a.g("Bridge function, $finalTarget, completed without response")
                    message = rawValue
                } else {
                    try {
                        // The result is treated as a quoted, escaped string: the outer characters
                        // are cut off and every backslash is removed. For example, "{\"a\":1}"
                        // becomes {"a":1}, which is then decoded and re-encoded compactly with the
                        // default Json.
                        val element =
                            com.velsarix.android.util.c_2.a.decodeFromString<JsonElement>(JsonElement.serializer(), rawValue.substring(1,rawValue.length-1).replace("\\", ""))
                        message = Json.encodeToString(JsonElement.serializer(), element)
                    }catch (ex:Exception){
                        x0.a.d("Unable to parse $finalTarget response")
                        message = rawValue
                    }
                }
                finalCallback.onReceiveValue(message)
            }
        }
    }

}
