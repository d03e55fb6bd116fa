/*
 * Routes a view click to one of several handlers picked by the integer kind given at construction,
 * with first and second holding the objects that handler casts and works on. Kinds 0 to 6 each
 * have their own branch, and every other value falls to the settings copy branch. Branches 2 and 6
 * catch anything thrown and report it, so those failures never leave the click.
 */
package app.clicks

import android.app.Dialog
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.google.android.material.snackbar.Snackbar
import com.sollario.configlib.model.ToolbarItem
import com.sollario.psreadersdk.adapter.archive.PSArchiveAdapter
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.PSActionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.withtoolbar.ReaderWithToolbarFragment
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.widget.AbstractLeadEditionView
import com.sollario.timessdk.ui.adapter.SettingsAdapter
import com.sollario.timessdk.ui.viewholder.SettingsMenuDebugViewHolder

/** Shared click listener; [kind] selects which handler runs. */
class ActionClickListener(val kind: Int, val first: Any?, val second: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // Kind 0: the dialog is dismissed before the optional callback runs, and a null
                // second only dismisses it.
                val dialog = first as Dialog
                @Suppress("UNCHECKED_CAST")
                val listener = second as (() -> Unit)?
                dialog.dismiss()
                listener?.invoke()
            }
            1 -> {
                val snackbar = first as Snackbar
                val listener = second as View.OnClickListener
                // Kind 1: the wrapped listener gets the same clicked view, and b(1) is called on
                // the snackbar only after the listener returns, so an exception from the listener
                // skips that call.
                listener.onClick(v)
                snackbar.b(1)
            }
            2 -> {
                val adapter = first as PSArchiveAdapter
                val viewHolder = second as PSArchiveAdapter.DemoViewHolder
                // Any Throwable from starting the download, errors included, is wrapped as a
                // ContentException with reason EXCEPTION and the adapter tag, then reported
                // through ReaderManager.
                try {
                    adapter.startDownload(true, viewHolder)
                } catch (e: Throwable) {
                    val contentException = ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveAdapter")
                    contentException.setInternalException(e)
                    ReaderManager.reportError(contentException)
                }
            }
            // Kinds 3 to 5 pass both cast objects and the clicked view on to static handlers.
            3 -> ReaderContainerActivity.forwardOpenPageNumberSpinner(first as ReaderContainerActivity, second as AlertDialog, v)
            4 -> PSActionManager.forwardActionClick(first as PSActionManager, second as Action, v)
            5 -> ReaderWithToolbarFragment.onPageSpinnerConfirmed(first as ReaderWithToolbarFragment, second as AlertDialog, v)
            6 -> {
                val editionView = first as AbstractLeadEditionView
                // Kind 6: when the view has no image click listener nothing happens; otherwise
                // second is passed to it unchanged, and failures are reported through
                // NewsstandManager instead of ReaderManager.
                try {
                    val clickListener = editionView.imageClickListener
                    if (clickListener != null) {
                        clickListener.invoke(second)
                    }
                } catch (e: Throwable) {
                    val contentException = ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
                    contentException.setInternalException(e)
                    NewsstandManager.reportException(contentException)
                }
            }
            else -> {
                val adapter = first as SettingsAdapter
                val holder = second as SettingsMenuDebugViewHolder
                // The adapter position comes from the view's tag_metaPosition tag; a missing tag
                // or a non-Int value makes the safe cast yield null, and the click does nothing.
                val position: Int? = v?.getTag(R.id.tag_metaPosition) as? Int
                position?.let { pos ->
                    val item = adapter.items?.get(pos)
                    // Only toolbar items of type "textView" are copied, with text as the clipboard
                    // value and subText as its label; any other item at that position is ignored.
                    if (item is ToolbarItem && item.type == "textView") {
                        val context = holder.contentView?.context
                        val copyValue = item.text
                        val copyLabel = item.subText
                        PSUtils.copyToClipboard(context, copyValue, copyLabel)
                    }
                }
            }
        }
    }
}
