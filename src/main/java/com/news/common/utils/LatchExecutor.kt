/*
 * Blocks a caller until a subclass delivers one result or a timeout in seconds passes. execute
 * runs from the constructor, and setResult stores the value and releases the single-count latch.
 */
package com.news.common.utils

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

abstract class LatchExecutor<T> protected constructor( private val timeout: Int = DEFAULT_TIMEOUT) {

    private val latch = CountDownLatch(1)
    private val reference = AtomicReference<T>()

    fun await(): T? {
        try {
            latch.await(timeout.toLong(), TimeUnit.SECONDS)
        } catch (e: Exception) {
            Logger.e(e)
        }

        // After a timeout or an exception from the wait, whatever is stored is returned, which is
        // null if setResult never ran.
        return reference.get()
    }

    protected abstract fun execute()

    init {
        execute()
    }

    protected fun setResult(result: T) {
        reference.set(result)
        latch.countDown()
    }

    companion object {
        private const val DEFAULT_TIMEOUT = 15
    }
}
