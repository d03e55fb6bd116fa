/*
 * Log levels ordered from VERBOSE up to NONE; the default level is NONE.
 */
package com.velsarix.android.enums

/**
 * Logger log levels.
 */
enum class PNLogLevel {
    VERBOSE,

    DEBUG,

    INFO,

    WARN,

    ERROR,

    CRITICAL,

    NONE;

    companion object {
        val defaultLevel = NONE
    }

}
