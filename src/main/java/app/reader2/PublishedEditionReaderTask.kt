/*
 * A Runnable that makes one of two calls on the reader activity, picked by the integer mode fixed
 * at construction.
 */
package app.reader2

import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity

class PublishedEditionReaderTask(
    private val activity: PublishedEditionReaderActivity,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            ACTION_RELOAD_EDITION -> activity.p1()
            // Any mode other than ACTION_RELOAD_EDITION shows the edition
            else -> activity.also {
                // The toolbar is set up before K1 runs.
                it.setupToolbar(true)
                it.K1()
            }
        }
    }

    companion object {
        /**
         * Only this value is checked; ACTION_SHOW_EDITION and any unknown mode take the else
         * branch.
         */
        const val ACTION_RELOAD_EDITION = 0
        const val ACTION_SHOW_EDITION = 1
    }
}
