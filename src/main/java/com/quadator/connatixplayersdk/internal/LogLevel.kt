/*
 * Severity levels passed to Logger.log, which writes nothing for any of them.
 */
package com.quadator.connatixplayersdk.internal

enum class LogLevel {
    WARNING, DEBUG, ERROR
}
