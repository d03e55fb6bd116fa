package com.velsarix.android

import android.util.Log
import com.velsarix.android.enums.PNLogLevel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * The level must be set before the first log call, or reading it throws because it is lateinit.
 */
internal class PNLogger {
    /**
     * Logger output level
     */
    internal lateinit var level: PNLogLevel

    /**
     * Log message with specified log output [level]
     */
    internal fun log(level: PNLogLevel, message: String) {
        // The message is only formatted when it will be written, so filtered calls cost little.
        if(isLoggable(level)) {
            val formattedMessage = "[${
                DateTimeFormatter.ISO_DATE_TIME.format(
                    LocalDateTime.now()
                )
            }] $message"
            when (level) {
                PNLogLevel.VERBOSE -> Log.v("PushSDK", formattedMessage, null)
                PNLogLevel.DEBUG -> Log.d("PushSDK", formattedMessage, null)
                PNLogLevel.INFO -> Log.i("PushSDK", formattedMessage, null)
                PNLogLevel.WARN -> Log.w("PushSDK", formattedMessage, null)
                PNLogLevel.ERROR -> Log.e("PushSDK", formattedMessage, null)
                PNLogLevel.CRITICAL -> Log.wtf("PushSDK", formattedMessage, null)
                else -> {}
            }
        }
    }

    /**
     * Convenience implementation of [log] which logs at [PNLogLevel.VERBOSE] level
     */
    fun verbose(message: String) {
        this.log(PNLogLevel.VERBOSE, message)
    }

    /**
     * Convenience implementation of [log] which logs at [PNLogLevel.DEBUG] level
     */
    fun debug(message: String) {
        this.log(PNLogLevel.DEBUG, message)
    }

    /**
     * Convenience implementation of [log] which logs at [PNLogLevel.INFO] level
     */
    fun info(message: String) {
        this.log(PNLogLevel.INFO, message)
    }

    /**
     * Convenience implementation of [log] which logs at [PNLogLevel.WARN] level
     */
    fun warn(message: String) {
        this.log(PNLogLevel.WARN, message)
    }

    /**
     * Convenience implementation of [log] which logs at [PNLogLevel.ERROR] level
     */
    fun error(message: String) {
        this.log(PNLogLevel.ERROR, message)
    }

    /**
     * Convenience implementation of [log] which logs at [PNLogLevel.CRITICAL] level
     */
    fun critical(message: String) {
        this.log(PNLogLevel.CRITICAL, message)
    }

    /**
     * Returns true or false depending on the current log level of this instance and the log level provided
     */
    internal fun isLoggable(level: PNLogLevel): Boolean {
        // Relies on the enum order running from least to most severe; NONE on either side turns
        // logging off. For example, with the level set to WARN, DEBUG is dropped and ERROR is
        // written.
        return !(level == PNLogLevel.NONE || this.level == PNLogLevel.NONE || level.ordinal < this.level.ordinal)
    }
}
