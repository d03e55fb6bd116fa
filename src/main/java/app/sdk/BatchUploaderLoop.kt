/*
 * Repeatedly waits a configured interval, then triggers the shared scheduler's batch processing.
 */
package app.sdk

import kotlinx.coroutines.delay

object BatchUploaderLoop {
    suspend fun run() {
        while (true) {
            // Zero or negative falls back to 180000 ms.
            val intervalMs = BatchConfig.intervalMs.takeIf { it > 0 } ?: 3 * 60 * 1000L
            delay(intervalMs)
            val updateBatch = DelayScheduler.instance
            updateBatch.process("Online time based batch uploader")
        }
    }
}
