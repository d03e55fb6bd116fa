/*
 * Lets a lambda be scheduled on a java.util.Timer by running it through SchedulerStartTask.
 */
package ai.galvenor.sdk.tts.fab

import java.util.TimerTask

internal class SchedulerStartTimerTask(private val task: () -> Unit) : TimerTask() {

    override fun run() {
        SchedulerStartTask(task).run()
    }
}
