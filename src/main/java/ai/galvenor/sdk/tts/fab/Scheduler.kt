package ai.galvenor.sdk.tts.fab

import java.util.Timer

/**
 * Holds the timer that runs the scheduled task.
 */
internal class Scheduler {

    companion object

    /**
     * Null until a timer is created.
     */
    private var timer: Timer? = null
}
