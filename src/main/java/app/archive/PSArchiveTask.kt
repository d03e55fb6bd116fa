package app.archive

import com.sollario.readerui.activity.PSArchiveActivity

/**
 * Mode 0 calls F0; any other mode calls E0 with the activity.
 */
class PSArchiveTask(val activity: PSArchiveActivity, val mode: Int): java.lang.Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.F0()
            }
            else -> {
                PSArchiveActivity.E0(activity)
            }
        }
    }
}
