/*
 * Runnable that refreshes a settings menu fragment's list adapter and reports any throwable
 * through ReaderManager as a ContentException tagged with the fragment's class name, so the error
 * does not propagate; both branches of kind run the same code.
 */
package app.menu

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.ui.fragment.reader.menu.SettingsMenuFragment

class SettingsRefreshTask(val fragment: SettingsMenuFragment, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                try {
                    // The ?. call does nothing when the adapter has not been set yet.
                    fragment.adapter?.notifyDataSetChanged()
                }catch (e: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, fragment::class.java.simpleName, e))
                }
            }
            else -> {
                try {
                    fragment.adapter?.notifyDataSetChanged()
                }catch (e: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, fragment::class.java.simpleName, e))
                }
            }
        }
    }

}
