/*
 * Static logging entry point taking a level, an optional tag and a message.
 */
package com.quadator.connatixplayersdk.internal

class Logger {

    companion object {

        fun log(level: LogLevel, tag: String?, message: String) {
            // Intentionally writes nothing.
        }
    }
}
