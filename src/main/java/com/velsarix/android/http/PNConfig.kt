/*
 * Holds the timeouts, base URL and executors that `HttpClient` uses; both timeouts default to
 * 120000 ms.
 */
package com.velsarix.android.http

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal data class PNConfig(
    val connectionTimeout: Int = TimeUnit.SECONDS.toMillis(120L).toInt(),
    val readTimeout: Int = TimeUnit.SECONDS.toMillis(120L).toInt(),
    internal val executorQueue: ArrayBlockingQueue<Runnable> = ArrayBlockingQueue(50),
    private val rejectionAction: ((PNConfig) -> Unit)? = null,
    internal val httpExecutor: ThreadPoolExecutor = ThreadPoolExecutor(
        2,
        20,
        60L,
        TimeUnit.SECONDS,
        executorQueue
    ).apply {
        rejectedExecutionHandler = DropOldestPolicy(executorQueue)
    },
    val responseCallbackExecutor: HttpExecutor = HttpExecutor(),
    val baseUrl: String? = null
)
