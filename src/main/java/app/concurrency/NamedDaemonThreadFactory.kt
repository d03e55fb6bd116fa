/*
 * Builds threads that each get the same configured name and daemon flag; names are never made
 * unique.
 */
package app.concurrency

import java.util.concurrent.ThreadFactory

class NamedDaemonThreadFactory(private val threadName: String, private val daemon: Boolean) : ThreadFactory {
    override fun newThread(runnable: Runnable?): Thread {
        return Thread(runnable, threadName).also { it.isDaemon = daemon }
    }
}
