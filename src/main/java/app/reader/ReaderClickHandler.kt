/*
 * Single click listener that dispatches on kind and casts target to the one type that kind
 * expects, so a mismatched pair throws ClassCastException only when the click happens. Branches
 * close reader overlays by notifying the action manager with CLOSE_VIEW actions, dismiss or go
 * back, hand the click to a view holder or controller, or open an edition in the reader. The two
 * library branches read the row position from the clicked view's tag and look up the item in the
 * fragment's data before building ContentOptions. Several branches catch throwables and report
 * them through ReaderManager.reportError, while the library branches only print them.
 */
package app.reader

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText

import androidx.appcompat.widget.SwitchCompat

import com.dorbeza.R
import com.dorbeza.topicList.TopicItemHolderView
import com.osano.mobile_sdk.ui.consent_variant.timer.ConsentTimerDialogFragment
import com.sollario.psreadersdkcontainer.ui.fragment.LivePublishedTemplateReader
import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioBookmarksFragment
import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioDownloadsFragment
import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioDownloadsItemClickedListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.psreadersdk.activity.archive.PSArchiveActivity
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.activity.BookmarkedEditionReaderActivity
import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity
import com.sollario.timessdk.ui.activity.TemplateReaderActivity
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentAccessExpired
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentErrorMessage
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentHelperScreenFinalPage
import com.sollario.timessdk.ui.fragment.withtoolbar.EditionsWithToolbarFragment
import com.sollario.timessdk.ui.viewholder.SettingsMenuEditTextViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuToggleViewHolder

/**
 * target is untyped, so callers must construct the handler with the object type that their kind
 * value expects.
 */
class ReaderClickHandler(val target: Any, val kind: Int) : View.OnClickListener {

    /**
     * view may be null; only kinds 5, 11 and 12 read it, and for those a null view means nothing
     * happens.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val expired = target as FragmentAccessExpired
                try {
                    // The action is CLOSE_VIEW with the custom view key accessExpired, naming
                    // which overlay should close.
                    val action = Action()
                    action.name = Action.ActionName.CLOSE_VIEW
                    action.addParam(Action.ActionParam.CUSTOM_VIEW, "accessExpired")

                    // Each ?. skips the notify if the SDK manager, its reader manager or the
                    // action manager is null.
                    SdkManagerInstance.sdkManager?.readerManager?.actionManager?.notify(action)
                }catch (e: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, expired::class.java.simpleName, e))
                }
            }
            // Nothing happens when the error fragment has no dismiss listener set.
            1 -> {
                (target as FragmentErrorMessage).dismissListener?.dismiss()
            }
            2 -> {
                val page = target as FragmentHelperScreenFinalPage
                try {
                    // This action is built through the constructor with the fragment's simple
                    // class name, and it is sent through the ReaderManagerInstance singleton
                    // rather than the SDK manager chain used for kind 0.
                    val action = Action(Action.ActionName.CLOSE_VIEW, page::class.java.simpleName)
                    ReaderManagerInstance.getInstance().actionManager.notify(action)
                }catch (e: Throwable) {
                    // The error is reported under a fixed tag string, not the runtime class name.
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "FragmentHelperScreen", e))
                }
            }
            3 -> {
                val fragment = target as EditionsWithToolbarFragment
                // Back navigation is ignored while the fragment reports itself locked.
                if (fragment.isLocked.not()) {
                    fragment.onBackPressed()
                }
            }
            4 -> {
                val holder = target as SettingsMenuEditTextViewHolder
                try {
                    val textView = holder.textView
                    // The field is cleared only when the holder's text view is an EditText; any
                    // other view type is left unchanged.
                    if (textView is EditText) {
                        textView.setText("")
                    }
                }catch (e: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, holder::class.java.simpleName, e))
                }
            }
            5 -> {
                val holder = target as SettingsMenuToggleViewHolder
                // Only a SwitchCompat counts as a toggle, and any other view or null skips the
                // call; a clicked switch has already flipped its state, so isChecked is the new
                // value.
                val button: CompoundButton? = view as? SwitchCompat
                if (button != null) {
                    try {
                        holder.onToggleChanged(button.isChecked)
                    }catch (e: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, holder::class.java.simpleName, e))
                    }
                }
            }
            6 -> {
                val holder = target as TopicItemHolderView.TopicViewHolder
                // The holder's own click handling runs with its item view, not with the view that
                // was clicked.
                holder.onClick(holder.itemView)
            }
            7 -> {
                throw NullPointerException()
            }
            8 -> {
                throw NullPointerException()
            }
            // The click is handed to the dialog fragment's consent controller.
            9 -> {
                (target as ConsentTimerDialogFragment).consentController.handleClick()
            }
            10 -> {
                throw NullPointerException()
            }
            11 -> {
                val fragment = target as SollaRioBookmarksFragment
                view?.let {
                    try {
                        // The row position comes from the tag_metaPosition tag, and a missing or
                        // non-Int tag ignores the click.
                        val position = it.getTag(R.id.tag_metaPosition)
                        if (position is Int) {
                            // A null bookmark list gives null, which fails the BaseReaderPage
                            // check and opens nothing; a failed lookup or cast is caught below.
                            val selectedContent: BaseContent? = fragment.bookmarkPages?.get(position) as BaseContent?
                            if (selectedContent is BaseReaderPage) {
                                val cOptions = ContentOptions()
                                cOptions.layoutId = R.id.reader_fragment_target
                                // For example, a bookmark on page 7 puts 7 into cOptions.pageNum.
                                cOptions.pageNum = selectedContent.pageNum
                                selectedContent.let { content ->
                                    if (content is TemplatePage) {
                                        cOptions.pageType = "template"
                                        // Nothing opens if the fragment is no longer attached to
                                        // an activity.
                                        fragment.activity?.let { activity ->
                                            val intent = Intent(activity, BookmarkedEditionReaderActivity::class.java)
                                            // Template pages open the bookmarked edition reader
                                            // directly, with the page id as the currentpageid
                                            // extra, instead of going through loadReader.
                                            intent.putExtra("currentpageid", content.getPageId())

                                            // When the page has an edition GUID, a ReaderEdition
                                            // carrying it is attached to the intent through the
                                            // courier manager under that same GUID as key.
                                            content.editionGuid?.let{ editionGuid ->
                                                val edition = ReaderEdition()
                                                edition.setEditionGuid(editionGuid)
                                                ReaderManagerInstance.getInstance().courierManager.passObjectViaIntent(intent, edition, editionGuid)
                                            }

                                            // The activity starts even without an edition GUID,
                                            // carrying only the page id.
                                            activity.startActivity(intent)
                                        }
                                    }
                                    else {
                                        // Other page types load in the reader by edition GUID,
                                        // with the layout target and page number taken from
                                        // cOptions.
                                        ReaderManagerInstance.getInstance().loadReader(fragment.context, content.editionGuid, cOptions, null)
                                    }
                                }
                            }
                        }
                    }catch (t: Throwable) {
                        // Failures in this branch are only printed, not reported through
                        // ReaderManager.
                        t.printStackTrace()
                    }
                }
            }
            12 -> {
                val fragment = target as SollaRioDownloadsFragment
                view?.let {
                    try {
                        val position = it.getTag(R.id.tag_metaPosition)
                        if (position is Int) {
                            // A null adapter or item list yields null, and an item that is not a
                            // ReaderEdition throws, which the catch below prints.
                            val selectedContent: ReaderEdition? = fragment.adapter?.items?.get(position) as ReaderEdition?

                            val cOptions = ContentOptions()
                            cOptions.layoutId = R.id.reader_fragment_target
                            val content = selectedContent
                            // Template editions load with the live template fragment and
                            // published-edition activity classes, plus a downloads click listener.
                            if (content is TemplateEdition) {
                                cOptions.pageType = "template"
                                cOptions.fragmentClass = LivePublishedTemplateReader::class.java
                                cOptions.activityClass = PublishedEditionReaderActivity::class.java

                                // A new ReaderEdition gets the item's GUID as its id, along with
                                // its publication id and URL.
                                val edition = ReaderEdition()
                                edition.setId(content.editionGuid)
                                edition.publicationId = content.publicationId
                                edition.url = content.url
                                ReaderManagerInstance.getInstance().loadReader(fragment.context, edition, cOptions,
                                    SollaRioDownloadsItemClickedListener()
                                )
                            }
                            else {
                                // Non-template items load by edition GUID, which is null when no
                                // item was found.
                                ReaderManagerInstance.getInstance().loadReader(fragment.context, content?.editionGuid, cOptions, null)
                            }
                        }
                    }catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
            // The archive activity goes back without any lock check.
            13 -> {
                (target as PSArchiveActivity).onBackPressed()
            }
            else -> {
                // Any other kind, negative values included, expects a TemplateReaderActivity and
                // goes back only when it is not locked.
                val activity = target as TemplateReaderActivity
                if (activity.isLocked.not()) {
                    activity.onBackPressed()
                }
            }
        }
    }
}
