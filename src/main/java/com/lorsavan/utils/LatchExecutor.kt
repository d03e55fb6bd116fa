/*
 * Blocks a caller until a subclass supplies one result or a timeout passes, with work started by
 * the subclass execute() during construction.
 */
package com.lorsavan.utils

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

abstract class LatchExecutor<T> protected constructor(private val timeout: Int = DEFAULT_TIMEOUT) {

    private val latch = CountDownLatch(1)
    private val reference = AtomicReference<T>()

    /**
     * Work starts as the object is built, so await() can be called right after construction.
     */
    init {
        execute()
    }

    fun await(): T? {
        try {
            // Returns after setResult or after the timeout; a timeout or interruption leaves the
            // reference unset, so await() returns null.
            latch.await(timeout.toLong(), TimeUnit.SECONDS)
        } catch (e: Exception) {
            Logger.e(e)
        }
        return reference.get()
    }

    protected abstract fun execute()

    /**
     * The value is stored before the countdown so that a released waiter reads it.
     */
    protected fun setResult(result: T) {
        reference.set(result)
        latch.countDown()
    }

    companion object {
        /**
         * Seconds
         */
        private const val DEFAULT_TIMEOUT = 15
    }
}
