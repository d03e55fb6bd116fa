/*
 * Runs one styling or visibility step on a library content fragment, chosen by action. 0 applies
 * the reader background, 1 and 2 colour the no-content title and label, and 3 tints the no-content
 * icon. Any other action shows or hides the no-content view from the list's item count.
 */
package app.sollario

import android.graphics.Color
import android.view.View
import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioContentFragment
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.SdkManagerInstance

@Suppress("DEPRECATION")
class SollaRioContentTask(val fragment: SollaRioContentFragment, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                SollaRioContentFragment.applyReaderBackground(fragment)
            }
            1 -> {
                // The call is skipped silently when the SDK manager, reader manager or styling
                // manager is null.
                SdkManagerInstance.sdkManager?.readerManager?.stylingManager?.applyTextColor(fragment.noContentTitle, "reader_text_primary")
            }
            2 -> {
                SdkManagerInstance.sdkManager?.readerManager?.stylingManager?.applyTextColor(fragment.noContentLabel, "reader_text_primary")
            }
            3 -> {
                ReaderManagerInstance.getInstance().stylingManager?.applyImageTint(fragment.noContentIcon, "reader_icon_primary", Color.BLACK)
            }
            else -> {
                try {
                    // Show the no-content view only when the list is empty
                    val adapter = fragment.recyclerView?.adapter
                    // A missing adapter counts as non-empty, so the no-content view is hidden.
                    if (adapter != null && adapter.itemCount == 0) {
                        fragment.noContentView?.visibility = View.VISIBLE
                        fragment.refreshEmptyViews()
                        return
                    } else {
                        fragment.noContentView?.visibility = View.GONE
                    }
                } catch (e: Throwable) {
                    // Any failure is only printed, and visibility stays as it was.
                    e.printStackTrace()
                }
            }
        }
    }

}
