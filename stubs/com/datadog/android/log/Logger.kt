// Stand-in for the Datadog SDK's logger (dd-sdk-android 1.x), for the news program's Logger:
// writes to logcat when logcat logs are enabled, sends nothing to Datadog. Safe to call from any thread,
// as the SDK's logger is.
package com.datadog.android.log

import android.util.Log

class Logger private constructor(private val logcat: Boolean, private val serviceName: String) {
    private val tags = LinkedHashSet<String>()

    @Synchronized
    fun addTag(tag: String) {
        tags.add(tag)
    }

    @Synchronized
    fun removeTag(tag: String) {
        tags.remove(tag)
    }

    fun d(message: String) = log(Log.DEBUG, message)

    fun i(message: String) = log(Log.INFO, message)

    fun w(message: String) = log(Log.WARN, message)

    fun e(message: String) = log(Log.ERROR, message)

    @Synchronized
    private fun log(priority: Int, message: String) {
        if (logcat) Log.println(priority, tags.lastOrNull() ?: serviceName, message)
    }

    class Builder {
        private var logcat = false
        private var serviceName = "android"

        /**
         * Ignored; in the SDK this turns sending logs to Datadog on or off.
         */
        fun setDatadogLogsEnabled(enabled: Boolean): Builder = apply { }

        fun setLogcatLogsEnabled(enabled: Boolean): Builder = apply { logcat = enabled }

        fun setServiceName(name: String): Builder = apply { serviceName = name }

        fun build(): Logger = Logger(logcat, serviceName)
    }
}
