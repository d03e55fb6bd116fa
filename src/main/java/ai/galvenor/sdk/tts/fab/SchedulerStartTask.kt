/*
 * Adapts a no-argument lambda to Runnable; each run call invokes it.
 */
package ai.galvenor.sdk.tts.fab

internal class SchedulerStartTask(private val action: () -> Unit) : Runnable {

    override fun run() {
        action.invoke()
    }
}
