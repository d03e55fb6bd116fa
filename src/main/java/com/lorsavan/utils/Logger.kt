/*
 * Routes the app's log calls through one Datadog logger that can write to Datadog, to logcat, or
 * both, depending on flags set once by initialize. Each logging call (d, i, w, e, unused) builds a
 * tag and a prefix from the caller's stack frame, formats its message, and hands the level, tag
 * and text to dataDogLog. dataDogLog then filters by the flags and the threshold. All state lives
 * in the companion and is shared by every call; until initialize runs both flags are false, so
 * every message is dropped. Timing objects supply elapsed milliseconds for the timing overloads of
 * d.
 */
package com.lorsavan.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.datadog.android.Datadog
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent
import java.util.Locale
import com.datadog.android.log.Logger as DatadogLogger

/**
 * Only the companion is used; the private constructor leaves no way to make an instance.
 */
class Logger private constructor() {

    /**
     * Read once by initialize; verbosityDataDog is compared against android.util.Log level
     * constants, so Log.WARN (5) lets only w and e through when Datadog is enabled.
     */
    data class Settings(
        val enableLogcat: Boolean,
        val enableDataDog: Boolean,
        val clientToken: String,
        val environment: String,
        val serviceName: String,
        val applicationName: String?,
        val applicationVersion: Int,
        val verbosityDataDog: Int
    )

    /**
     * Measures wall-clock time from construction; get can be called repeatedly and always counts
     * from that same start, never resetting.
     */
    class Timing(val name: String) {
        private val time: Long = System.currentTimeMillis()

        fun get(): Long {
            return System.currentTimeMillis() - time
        }
    }

    companion object {
        private const val CLASS_FORMAT = "%s(%d): {%s}"
        private val DEFAULT_ATTRIBUTES = arrayOf("Unknown", "Unknown")
        private const val DEFAULT_APPLICATION_NAME = "LorreBex"
        private const val METHOD_FORMAT = "%s(%d): "
        private const val TIMING_FORMAT = "%s executed in %dms."

        /**
         * Assigned only in initializeDataDog; dataDogLog touches it only after
         * Datadog.isInitialized() is true.
         */
        private lateinit var dataDogLogger: DatadogLogger

        /**
         * Both flags start false, and with both false dataDogLog returns at once, so nothing is
         * logged before initialize.
         */
        private var enableLogcat = false
        private var enableDatadog = false
        private var applicationName: String? = DEFAULT_APPLICATION_NAME
        /**
         * -1 appears in class tags until initialize copies the real version.
         */
        private var applicationVersion = -1
        private var verbosityDataDog = 0

        private fun dataDogLog(verbosity: Int, tag: String, message: String) {
            // Log when Datadog is on and the level is high enough, or when only logcat is on
            if ((!enableDatadog || verbosity < verbosityDataDog) && (!enableLogcat || enableDatadog)) return

            if (Datadog.isInitialized()) {
                // The tag is added and removed around each single call, so the one shared logger
                // carries the caller's class tag for just that message; levels other than the four
                // listed are ignored.
                dataDogLogger.addTag(tag)
                when (verbosity) {
                    (Log.DEBUG) -> dataDogLogger.d(message)
                    (Log.INFO) -> dataDogLogger.i(message)
                    (Log.WARN) -> dataDogLogger.w(message)
                    (Log.ERROR) -> dataDogLogger.e(message)
                }
                dataDogLogger.removeTag(tag)
            }
        }

        private fun format(msg: String?, vararg args: Any?): String? {
            // Without arguments the text is returned untouched, so a literal % in a plain message
            // does not throw; with arguments a null msg formats as the string "null". The default
            // locale is used here, unlike the US-locale tags.
            return if (args.isNotEmpty()) {
                String.format(msg.toString(), *args)
            } else msg
        }

        private fun initializeDataDog(context: Context, settings: Settings) {
            val configuration = Configuration.Builder(
                logsEnabled = true,
                tracesEnabled = true,
                crashReportsEnabled = true,
                rumEnabled = true
            ).build()
            val credentials = Credentials(
                clientToken = settings.clientToken,
                envName = settings.environment,
                variant = settings.environment,
                rumApplicationId = null,
                serviceName = settings.serviceName
            )

            Datadog.initialize(context, credentials, configuration, TrackingConsent.GRANTED)
            Datadog.setVerbosity(Log.ASSERT)

            // Reads enableDatadog and enableLogcat, so initialize must set those flags before
            // calling here; in logcat-only mode the logcat output also comes from this logger.
            dataDogLogger =
                DatadogLogger.Builder().setDatadogLogsEnabled(enableDatadog)
                    .setLogcatLogsEnabled(enableLogcat).setServiceName(settings.serviceName)
                    .build()
            verbosityDataDog = settings.verbosityDataDog
        }

        private fun objects2string(vararg objects: Any?): String {
            val builder = StringBuilder()
            var leadIn = ""
            for (`object` in objects) {
                // E.g. ("a", 3) gives "String: a, Integer: 3"; a null element gives "null: null",
                // and no objects give an empty string.
                builder.append(leadIn).append(`object`?.javaClass?.simpleName).append(": ")
                    .append(`object`.toString())
                leadIn = ", "
            }
            return builder.toString()
        }

        private fun parseStackTrace(stackTrace: Array<StackTraceElement>): Array<String> {
            val attributes: Array<String>
            // Index 2 skips the getter's own frame and the logging method that called it, so for a
            // direct call the tags name that method's caller.
            if (stackTrace.size >= 2) {
                // Only the last segment of the class name is kept, e.g. "com.app.MainActivity" at
                // line 42 gives "LorreBex(3): {MainActivity}" and "onCreate(42): ".
                val methodName = stackTrace[2].methodName
                val tag = stackTrace[2].className
                val className = tag.split("\\.".toRegex())
                val stackLine = stackTrace[2].lineNumber
                val classTag = String.format(
                    Locale.US,
                    CLASS_FORMAT,
                    applicationName,
                    applicationVersion,
                    className[className.size - 1]
                )
                val methodTag = String.format(Locale.US, METHOD_FORMAT, methodName, stackLine)
                attributes = arrayOf(classTag, methodTag)
            } else {
                // This shared array is returned as is when the stack is too short.
                attributes = DEFAULT_ATTRIBUTES
            }
            return attributes
        }

        @JvmStatic
        fun d(timing: Timing) {
            val logAttributes = loggingAttributes
            // E.g. Timing("load") read after 120ms gives the method prefix plus "load executed in
            // 120ms.".
            val completionMessage = logAttributes[1] + format(TIMING_FORMAT, timing.name, timing.get())
            dataDogLog(Log.DEBUG, logAttributes[0], completionMessage)
        }

        @JvmStatic
        fun d(timing: Timing, tick: String) {
            val logAttributes = loggingAttributes
            // Same as the overload above with " /" and the tick appended, e.g. "load executed in
            // 120ms. /parsed".
            val completionMessage = logAttributes[1] + format(TIMING_FORMAT, timing.name, timing.get()) + " /$tick"
            dataDogLog(Log.DEBUG, logAttributes[0], completionMessage)
        }

        @JvmStatic
        fun d(format: String, vararg objects: Any?) {
            val logAttributes = loggingAttributes
            val loggingMessage = logAttributes[1] + format(format, *objects)
            dataDogLog(Log.DEBUG, logAttributes[0], loggingMessage)
        }

        @JvmStatic
        fun e(format: String?, vararg objects: Any?) {
            val logAttributes = loggingAttributes
            val loggingMessage = logAttributes[1] + format(format, *objects)
            dataDogLog(Log.ERROR, logAttributes[0], loggingMessage)
        }

        @JvmStatic
        fun e(e: Throwable) {
            val logAttributes = loggingAttributes
            // Only the message is logged, not the stack trace; a null message shows as "null".
            val loggingMessage = logAttributes[1] + e.message
            dataDogLog(Log.ERROR, logAttributes[0], loggingMessage)
        }

        val loggingAttributes: Array<String>
            @JvmStatic
            get() {
                // A new Exception captures the current stack on each access, so every log call
                // walks the stack.
                val stackTrace = Exception().stackTrace
                return parseStackTrace(stackTrace)
            }

        @JvmStatic
        fun i(format: String, vararg objects: Any?) {
            val logAttributes = loggingAttributes
            val loggingMessage = logAttributes[1] + format(format, *objects)
            dataDogLog(Log.INFO, logAttributes[0], loggingMessage)
        }

        @JvmStatic
        fun initialize(context: Context, settings: Settings) {
            // A null applicationName replaces the default and prints as "null" in tags.
            applicationName = settings.applicationName
            applicationVersion = settings.applicationVersion
            enableLogcat = settings.enableLogcat
            enableDatadog = settings.enableDataDog
            // The flags are set first because initializeDataDog reads them when building the
            // logger.
            initializeDataDog(context, settings)
        }

        @JvmStatic
        fun unused(vararg objects: Any?) {
            val messageSuffix = objects2string(*objects)
            val logAttributes = loggingAttributes
            // The suffix is empty only when no objects are passed, since each object adds at least
            // ": ".
            val endingMessage = (logAttributes[1] + "Not in use: "
                    + if (TextUtils.isEmpty(messageSuffix)) "No parameters." else messageSuffix)
            dataDogLog(Log.DEBUG, logAttributes[0], endingMessage)
        }

        @JvmStatic
        fun w(format: String?, vararg objects: Any?) {
            val logAttributes = loggingAttributes
            // Logged at WARN, so it still passes a WARN threshold that drops d and i.
            val loggingMessage = logAttributes[1] + format(format, *objects)
            dataDogLog(Log.WARN, logAttributes[0], loggingMessage)
        }
    }
}
