/*
 * Wraps android.util.Log with a fixed tag, one method per level; getInstance builds a new wrapper
 * on every call instead of reusing one per tag.
 */
package com.elrifen.impl.configuration

import android.util.Log

/**
 * Tagged logger for the SDK.
 */
class Logger private constructor(private val tag: String) {

    fun info(message: String) {
        Log.i(tag, message)
    }

    fun debug(message: String) {
        Log.d(tag, message)
    }

    fun warn(message: String) {
        Log.w(tag, message)
    }

    fun error(message: String) {
        Log.e(tag, message)
    }

    fun error(message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

    companion object {
        fun getInstance(tag: String): Logger = Logger(tag)
    }
}
