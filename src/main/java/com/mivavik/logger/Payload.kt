/*
 * Holds a log tag, which defaults to Logger, and an optional throwable; create fills in both in
 * one call.
 */
package com.mivavik.logger

open class Payload {
    var tag = "Logger"
    var throwable: Throwable? = null

    companion object {
        fun create(tag: String, throwable: Throwable?): Payload {
            val payload = Payload()
            payload.throwable = throwable
            payload.tag = tag
            return payload
        }
    }
}
