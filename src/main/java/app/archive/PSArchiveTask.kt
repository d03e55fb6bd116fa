package app.archive

import com.sollario.psreadersdk.activity.archive.PSArchiveActivity

/**
 * Mode 0 updates the grid layout; any other mode binds the adapter.
 */
class PSArchiveTask(val activity: PSArchiveActivity, val mode: Int): java.lang.Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.updateGridLayout()
            }
            else -> {
                activity.bindAdapter()
            }
        }
    }
}
