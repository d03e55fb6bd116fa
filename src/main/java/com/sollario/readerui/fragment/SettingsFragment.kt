/*
 * Shows a list of reader settings rows and carries out what they trigger: toggling cellular
 * downloads, choosing an auto-cleanup interval, clearing cached editions, and deleting all
 * bookmarks together with downloaded editions. setupViews finds the RecyclerView, setupComponents
 * gives it a vertical layout manager and an adapter filled by getSettingsItems, and row clicks
 * come back through onItemClick, which dispatches on each row's actionRes. Destructive actions
 * pass through showConfirmDialog and then start asynchronous SDK calls whose callbacks close the
 * shared progressDialog field. Most methods wrap their body in try/catch and report any throwable
 * as a ContentException with reason EXCEPTION instead of rethrowing it.
 */
package com.sollario.readerui.fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.readerui.activity.PSContainerActivity
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.SettingsAdapter
import com.sollario.readerui.component.model.SettingItem

/**
 * This will display User Preferences to modify the Device behaviour
 */
open class SettingsFragment : BaseFragment() {

    /**
     * Set by setupViews from the layout; setupComponents and setupAdapter do nothing while it is
     * still null.
     */
    var recyclerView: RecyclerView? = null
    /**
     * Created in setupAdapter; onItemClick reads its items to find the clicked row, and
     * doOnPostResume refreshes it.
     */
    var adapter: SettingsAdapter? = null
    /**
     * Shared by clearCache, deleteAll and deleteDownloadedEditions; showProgressDialog replaces it
     * with a new instance each time, and the asynchronous callbacks dismiss whichever instance the
     * field holds when they run.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Index of the checked radio button in the cleanup dialog, -1 when none; it indexes intValues
     * when OK is pressed, and each opening of the dialog resets it from the current interval.
     */
    var selectedIndex = -1
    /**
     * Loaded in onActivityCreated and read by index in parallel with the forceClear_delayOptions
     * labels, so both arrays must list their entries in the same order. While it is null the
     * cleanup dialog preselects nothing and its OK button changes nothing.
     */
    var intValues: IntArray? = null

    /**
     * Delete cached editions
     */
    fun clearCache() {
        try{
            // showProgressDialog only builds the dialog, so it is shown here; because the dialog
            // is not cancelable, the deleteCachedEditions callbacks below are the only place that
            // closes it.
            showProgressDialog(getString(R.string.ps_settings_clearingCache), true)
            if (progressDialog != null)
                progressDialog!!.show()

            // The delivered list is not used; success and failure both just close the dialog, and
            // failure is also reported.
            ReaderManagerInstance.getInstance().getContentManager().deleteCachedEditions(object : IContentManager.IContentListListener<MutableList<PageCollection>>{
                override fun deliverContent(paramObject1: MutableList<PageCollection>?) {
                    try{
                        if (progressDialog != null) {
                            progressDialog!!.dismiss()
                        }
                    }catch (cException: Throwable){
                        // The tag string names this class as the source, and the caught throwable
                        // is attached so the report keeps its stack trace.
                        val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                        cContentException.setInternalException(cException)
                        NewsstandManager.reportError(cContentException)
                    }
                }

                override fun failed(paramContentException: ContentException) {
                    NewsstandManager.reportError(paramContentException)
                    try{
                        if (progressDialog != null) {
                            progressDialog!!.dismiss()
                        }
                    }catch (cException: Throwable){
                        val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                        cContentException.setInternalException(cException)
                        NewsstandManager.reportError(cContentException)
                    }
                }

            })
        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }

    }

    /**
     * Builds a new dialog bound to the current activity but does not show it, so callers call show
     * themselves. The earlier dialog, if any, is not dismissed here. If the constructor throws,
     * the field keeps its previous value.
     */
    fun showProgressDialog(message: String, indeterminate: Boolean) {
        try{
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setMessage(message)
            progressDialog!!.setIndeterminate(indeterminate)
            // Back presses and outside taps cannot close it, so it stays up until a delete
            // callback calls dismiss.
            progressDialog!!.setCancelable(false)
        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }
    }

    /**
     * Delete bookmarks and downloaded Editions off the device
     */
    fun deleteAll() {
        try{
            // Runs in two stages that share one progress dialog: bookmarks first, then downloaded
            // editions through deleteDownloadedEditions, whose callbacks are what finally dismiss
            // the dialog.
            showProgressDialog(getString(R.string.ps_settings_deleting_inProgress), true)
            if (progressDialog != null)
                progressDialog!!.show()

            try{
                val cBookmarkManager = ReaderManagerInstance.getInstance().getBookmarkManager()
                // Without a bookmark manager the bookmark stage is skipped and edition deletion
                // starts at once; the let block below then does nothing.
                if (cBookmarkManager == null)
                    deleteDownloadedEditions()
                cBookmarkManager?.let {
                    // A non-empty bookmark list is removed first; an empty or null list, a failed
                    // lookup or a thrown exception goes on to deleteDownloadedEditions directly,
                    // with failures reported, so bookmark errors do not block the edition stage.
                    it.getAllBookmarks(object : IContentManager.IContentListListener<List<BaseReaderPage>> {
                        override fun deliverContent(paramObject1: List<BaseReaderPage>?) {
                            try{
                                if (paramObject1 != null && paramObject1.isNotEmpty()) {
                                    ReaderManagerInstance.getInstance().getBookmarkManager()?.let {
                                        // Both outcomes of the removal continue with
                                        // deleteDownloadedEditions. The removal failure itself is
                                        // not reported; only exceptions thrown while continuing
                                        // are, and those go to ReaderManager.reportError instead
                                        // of NewsstandManager.
                                        it.removeBookmarks(paramObject1, null, true, object : IContentManager.IContentListListener<List<BaseReaderPage>> {
                                            override fun deliverContent(paramObject1: List<BaseReaderPage>?) {
                                                try{
                                                    deleteDownloadedEditions()
                                                }catch (cException: Throwable){
                                                    val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                                                    cContentException.setInternalException(cException)
                                                    ReaderManager.reportError(cContentException)
                                                }
                                            }

                                            override fun failed(paramContentException: ContentException) {
                                                try{
                                                    deleteDownloadedEditions()
                                                }catch (cException: Throwable){
                                                    val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                                                    cContentException.setInternalException(cException)
                                                    ReaderManager.reportError(cContentException)
                                                }
                                            }
                                        })
                                    }

                                } else {
                                    deleteDownloadedEditions()
                                }
                            }catch (cException: Throwable){
                                val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                                cContentException.setInternalException(cException)
                                NewsstandManager.reportError(cContentException)
                                // Continuing after the report means an exception in the bookmark
                                // branch still leads to the editions being cleared.
                                deleteDownloadedEditions()
                            }
                        }

                        override fun failed(paramContentException: ContentException) {
                            NewsstandManager.reportError(paramContentException)
                            try{
                                deleteDownloadedEditions()
                            }catch (cException: Throwable){
                                val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                                cContentException.setInternalException(cException)
                                NewsstandManager.reportError(cContentException)
                            }

                        }
                    })
                }

            }catch (cException: Throwable){
                val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                cContentException.setInternalException(cException)
                NewsstandManager.reportError(cContentException)
                // An exception while starting the bookmark stage is handled the same way: report
                // it, then delete editions.
                deleteDownloadedEditions()
            }
        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }

    }

    /**
     * Find all downloaded editions on the device and delete them
     */
    fun deleteDownloadedEditions() {
        // Loads the edition list from the database, removes each edition by editionGuid, and
        // counts callbacks so the progress dialog advances once per edition and closes when all
        // have answered.
        try {
            ReaderManagerInstance.getInstance().getContentManager()?.getEditionListFromDb(true, object : IContentManager.IContentListListener<List<PageCollection>> {
                override fun deliverContent(paramObject1: List<PageCollection>?) {
                    try{
                        // A null or empty list closes the dialog at once in the else branch.
                        // Otherwise the dialog's max becomes the edition count, posted to
                        // mUIHandler so the ProgressDialog is updated through that handler.
                        if (paramObject1 != null && !paramObject1.isEmpty()) {
                            mUIHandler?.post {
                                progressDialog?.max = paramObject1.size
                            }

                            // Editions still waiting for their removal callback
                            var pending = paramObject1.size

                            // Every remove call is started back to back without waiting, so
                            // callbacks may arrive in any order; the shared pending count, not
                            // their order, decides when the dialog closes.
                            for (cItem in paramObject1) {
                                ReaderManagerInstance.getInstance().getEditionManager().remove(cItem.editionGuid, object : IContentManager.IContentListener<PageCollection> {
                                    override fun deliverContent(paramObject1: PageCollection?) {
                                        val cEdition = paramObject1 as PageCollection?
                                        try{
                                            // Success and failure decrement the same counter, so a
                                            // failed removal still lets the count reach zero.
                                            // Example: with 3 editions the first answer leaves
                                            // pending at 2 and progress at 3 - 2 = 1; the third
                                            // leaves pending at 0 and progress at 3, and closes
                                            // the dialog.
                                            pending--

                                            mUIHandler?.post {
                                                // The lambda captures the pending variable itself,
                                                // not a copy, so the posted update uses the count at
                                                // the moment it runs on mUIHandler, which may
                                                // already be lower than when it was posted.
                                                progressDialog?.let { it.progress = it.max - pending }
                                            }

                                            // The dismiss here is not posted to mUIHandler; it
                                            // runs on whichever thread delivered the callback.
                                            if (pending < 1) {
                                                if (progressDialog != null)
                                                    progressDialog!!.dismiss()
                                            }
                                        }catch (cException: Throwable){
                                            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                                            cContentException.setInternalException(cException)
                                            ReaderManager.reportError(cContentException)
                                        }
                                    }

                                    override fun failed(paramContentException: ContentException?) {
                                        try{
                                            // Same bookkeeping as the success path; the failure
                                            // reason itself is not reported.
                                            pending--

                                            mUIHandler?.post {
                                                progressDialog?.let { it.progress = it.max - pending }
                                            }

                                            if (pending < 1) {
                                                if (progressDialog != null)
                                                    progressDialog!!.dismiss()
                                            }
                                        }catch (cException: Throwable){
                                            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                                            cContentException.setInternalException(cException)
                                            ReaderManager.reportError(cContentException)
                                        }
                                    }
                                })
                            }
                        } else {
                            // Nothing to delete, so the dialog is closed instead of staying on
                            // screen.
                            if (progressDialog != null)
                                progressDialog!!.dismiss()
                        }
                    }catch (cException: Throwable){
                        val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                        cContentException.setInternalException(cException)
                        NewsstandManager.reportError(cContentException)
                    }
                }

                // If the list cannot be loaded, the failure is reported and the dialog is closed;
                // no edition is removed.
                override fun failed(paramContentException: ContentException) {
                    NewsstandManager.reportError(paramContentException)
                    try{
                        if (progressDialog != null) {
                            progressDialog!!.dismiss()
                        }
                    }catch (cException: Throwable){
                        val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                        cContentException.setInternalException(cException)
                        NewsstandManager.reportError(cContentException)
                    }
                }
            })
        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }

    }

    /**
     * Read a boolean preference from the settings file
     * @param paramKey - Preference to fetch
     * @return Boolean - the preference value found in storage. Fail safe returns false
     */
    fun getBooleanPreference(paramKey: String): Boolean {
        // Reads from the private preferences file newsstandSettingsFile, the same file
        // saveAllowCellular writes; a missing key, a detached fragment with no activity, or any
        // thrown error all give false.
        try{
            val settings = activity?.getSharedPreferences("newsstandSettingsFile", Context.MODE_PRIVATE)
            return settings?.getBoolean(paramKey, false) ?: false
        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }

        return false
    }

    /**
     * Factory method to create Setting item rows
     * @param actionRes - Required - Identifies the action of the row
     * @param titleRes - Required - The Setting Headline
     * @param summaryRes - Optional - Supporting text for headline
     * @param enabled - Optional - Is this item enabled?
     * @param visible - Optional - Is this item visible?
     * @param checked - Optional - Is this an option with a switch and checked?
     * @param valueChangeListener - Optional - Called when the value changes
     * @param checkable - Optional - Does this item have a switch to be checked?
     * @param clickAction - Optional - Action for the row
     * @return SettingItem - or null on fail
     */
    fun createSettingItem(
            actionRes: Int,
            titleRes: Int,
            summaryRes: Int = 0,
            enabled: Boolean = true,
            visible: Boolean = false,
            checked: Boolean = false,
            valueChangeListener: ((Any) -> Any?)? = null,
            checkable: Boolean = false,
            clickAction: (() -> Any?)? = null): SettingItem? {
        // Copies each argument onto a fresh SettingItem without checks; null is returned only if
        // building the item throws. With the defaults a row is enabled, not visible, unchecked,
        // not checkable and has no callbacks.
        try{
            val cItem = SettingItem()
            cItem.actionRes = actionRes
            cItem.titleRes = titleRes
            cItem.summaryRes = summaryRes
            cItem.enabled = enabled
            cItem.visible = visible
            cItem.isChecked = checked
            cItem.valueChangeListener = valueChangeListener
            cItem.isCheckable = checkable
            cItem.clickAction = clickAction

            return cItem
        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }
        return null
    }

    /**
     * Get list of supported settings for the Reader
     * @return ArrayList<SettingItem> or null on fail
     */
    open fun getSettingsItems(): ArrayList<SettingItem>? {
        // Builds three rows in display order: cellular downloads, download cleanup and cache soft
        // delete. It is open for overriding; onItemClick also reacts to cache-options,
        // download-options and delete-all action ids that this list never creates.
        try{
            val cDataSet = ArrayList<SettingItem>()

            try{
                // checked is read once here from preferences. The listener casts the new value to
                // Boolean and saves it under the same key, so a non-Boolean value throws
                // ClassCastException inside the listener.
                var cItem = createSettingItem(
                        actionRes = R.id.ps_settings_allowDownloadOnCellular,
                        titleRes = R.string.ps_settings_allowCellular,
                        summaryRes = R.string.ps_settings_allowCellular_desc,
                        enabled = false,
                        visible = true,
                        checked = getBooleanPreference("allowDownloadsOnCellular"),
                        valueChangeListener = { paramObject: Any -> saveAllowCellular(paramObject as Boolean) }
                )

                cItem?.let { cDataSet.add(it) }

                // clickAction returns the row's interval label, read from the auto cleaner each
                // time it runs: an interval of -1 gives Never, any other number gives that number,
                // a space and the days string, so 7 becomes 7 followed by the localized days text.
                cItem = createSettingItem(
                        actionRes = R.id.ps_settings_downloadCleanup,
                        titleRes = R.string.ps_settings_downloadCleanup,
                        summaryRes = R.string.ps_settings_downloadCleanup_desc,
                        checkable = true,
                        clickAction = {
                            val cInterval = ReaderManagerInstance.getInstance().getAutoCleaner().getSelectedInterval().toString()
                            if (cInterval.equals("-1", ignoreCase = true)) {
                                "Never"
                            } else
                                cInterval + " " + getString(R.string.ps_settings_days)
                        }
                )

                cItem?.let { cDataSet.add(it) }

                // Passes enabled = false and keeps visible at its default of false.
                cItem = createSettingItem(
                        actionRes = R.id.ps_settings_softDeleteCache,
                        titleRes = R.string.ps_settings_softDelete,
                        summaryRes = R.string.ps_settings_softDelete_desc,
                        enabled = false
                )

                cItem?.let { cDataSet.add(it) }

                cDataSet.trimToSize()

            }catch (cException: Throwable){
                val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                cContentException.setInternalException(cException)
                NewsstandManager.reportError(cContentException)
            }

            // Returns whatever was added before any failure, which can be fewer than three rows;
            // null only comes from the outer catch.
            return cDataSet

        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }

        return null

    }

    /**
     * Callback from SettingsAdapter click actions
     * @param paramView - the clicked row
     */
    open fun onItemClick(paramView: View?) {
        // The row's adapter position is read from its R.id.tag_metaPosition tag; a missing tag, a
        // non-Int tag or -1 means no action.
        try{
            val cMetaPosition = paramView?.getTag(R.id.tag_metaPosition)
            if (cMetaPosition is Int) {
                if (cMetaPosition != -1) {
                    var cItem: SettingItem? = null
                    if (adapter?.items != null) {
                        // The position indexes adapter.items directly; an out-of-range position
                        // throws, the outer handler catches it, and the click only produces a
                        // report.
                        cItem = adapter!!.items!![cMetaPosition] as SettingItem?
                    }
                    if (cItem != null) {
                        val cActionRes = cItem.actionRes

                        // Dispatch by actionRes; a row whose id matches no branch, such as the
                        // cellular downloads row, does nothing on click.
                        if (cActionRes == R.id.ps_settings_cacheOptions)
                            openCacheOptions()
                        else if (cActionRes == R.id.ps_settings_downloadOptions)
                            openDownloadOptions()
                        else if (cActionRes == R.id.ps_settings_deleteAllCache) {
                            try{
                                // The destructive action runs only from the OK button of the
                                // confirmation. The try inside the lambda is needed because it
                                // runs later from the dialog's listener, outside this method's
                                // catch.
                                showConfirmDialog(R.string.ps_settings_deleteAll_title, R.string.ps_settings_deleteAll_message, fun() {
                                    try{
                                        deleteAll()
                                    }catch (cException: Throwable){
                                        val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                                        cContentException.setInternalException(cException)
                                        NewsstandManager.reportError(cContentException)
                                    }
                                })
                            }catch (cException: Throwable){
                                val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                                cContentException.setInternalException(cException)
                                NewsstandManager.reportError(cContentException)
                            }

                        } else if (cActionRes == R.id.ps_settings_downloadCleanup)
                            // Cleanup opens its own radio-choice dialog with no separate
                            // confirmation step.
                            showDownloadCleanupDialog()
                        else if (cActionRes == R.id.ps_settings_softDeleteCache) {
                            try{
                                showConfirmDialog(R.string.ps_settings_softDelete_title, R.string.ps_settings_softDelete_message, fun() {
                                    try{
                                        clearCache()
                                    }catch (cException: Throwable){
                                        val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                                        cContentException.setInternalException(cException)
                                        NewsstandManager.reportError(cContentException)
                                    }
                                })
                            }catch (cException: Throwable){
                                val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                                cContentException.setInternalException(cException)
                                NewsstandManager.reportError(cContentException)
                            }

                        }
                    }
                }
            }
        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }

    }

    /**
     * Display a Dialog asking for confirmation on destructive actions
     * @param titleRes - Action to confirm
     * @param messageRes - More Information on what happens once they continue
     * @param onConfirm - a lambda to run if they confirm the action
     */
    fun showConfirmDialog(
            titleRes: Int,
            messageRes: Int, onConfirm: () -> Unit) {
        // Builds the dialog only while attached to an activity; otherwise nothing is shown and
        // onConfirm never runs. Cancel closes the dialog without calling anything.
        try{
            activity?.let {
                val cDialogBuilder = AlertDialog.Builder(it)
                cDialogBuilder.setTitle(titleRes)
                cDialogBuilder.setMessage(messageRes)
                cDialogBuilder.setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { dialog, which ->
                            //Run call back
                            onConfirm()
                        })
                        .setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { dialog, which -> })
                        .show()
            }
        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }

    }

    /**
     * Setup the list of Preferences the user can manage
     */
    fun setupAdapter() {
        // Needs recyclerView from setupViews. Every row click is routed to onItemClick, and the
        // items come from getSettingsItems, so an override there changes the rows without touching
        // this method; a null result is handed to setItems as it is.
        try{
            if (recyclerView != null) {
                val cItemClickListener = View.OnClickListener { paramView ->
                        onItemClick(paramView)
                }

                val cSettingsAdapter = SettingsAdapter(cItemClickListener)

                adapter = cSettingsAdapter
                adapter!!.setItems(getSettingsItems())
                recyclerView?.adapter = cSettingsAdapter
            }
        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }

    }

    /**
     * Dialog to display options to the user to remove expired downloads from the device
     */
    fun showDownloadCleanupDialog() {
        // Builds a radio list of cleanup intervals in code, preselects the current interval and
        // applies the choice only when OK is pressed; cancel leaves the auto cleaner unchanged.
        try {
            val cOptions = resources.getStringArray(R.array.forceClear_delayOptions)

            val cOptionsCount = cOptions.size

            // With no labels in forceClear_delayOptions the method returns without showing
            // anything.
            if (cOptionsCount > 0) {

                val cItemHeight = resources.getDimensionPixelSize(R.dimen.options_height)

                val cRootLayout = LinearLayout(activity)
                cRootLayout.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )

                val cRadioGroup = RadioGroup(activity)
                cRadioGroup.orientation = LinearLayout.VERTICAL

                cRootLayout.addView(cRadioGroup)

                val cMargin = resources.getDimensionPixelSize(R.dimen.options_margin)

                val cWrapLayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                // The group is inset by two margins on each side; each button below adds one more
                // margin outside it and one inside as padding.
                cWrapLayoutParams.leftMargin = cMargin * 2
                cWrapLayoutParams.rightMargin = cWrapLayoutParams.leftMargin

                cRadioGroup.layoutParams = cWrapLayoutParams

                // requireActivity throws when the fragment is detached; this method catches
                // Exception, so that case is reported and no dialog appears.
                val cDialog = AlertDialog.Builder(requireActivity())
                cDialog.setView(cRootLayout)
                cDialog.setMessage(R.string.forceClear_dialog_message)
                cDialog.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
                // selectedIndex is read when OK is pressed, not when the dialog was built.
                // Example: if intValues were [-1, 7, 30] and the second button is checked,
                // selectedIndex is 1 and setPurgeTimeInDays gets true and 7; the -1 entry passes
                // false and -1. A null intValues or out-of-range index makes OK do nothing.
                cDialog.setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { dialog, _ ->
                    val cValues = intValues
                    if (cValues != null && selectedIndex >= 0 && selectedIndex < cValues.size) {
                        ReaderManagerInstance.getInstance().getAutoCleaner().setPurgeTimeInDays(cValues[selectedIndex] != -1, cValues[selectedIndex], false, null)
                    }
                })

                // One LayoutParams instance is shared by every radio button, giving each the fixed
                // options_height and one margin on both sides.
                val cParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        cItemHeight)
                cParams.leftMargin = cMargin
                cParams.rightMargin = cMargin


                // Maps the checked button back to its index through the Int tag set in the loop
                // below; a button without such a tag gives -1.
                cRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                    selectedIndex = (group.findViewById<View>(checkedId)?.tag as? Int) ?: -1
                }

                val cHalfMargin = resources.getDimensionPixelSize(R.dimen.options_halfMargin)



                /**
                 * Fill list with Options
                 */
                for (cOption in 0 until cOptionsCount) {
                    val cRadioButton = RadioButton(activity)
                    cRadioButton.transformationMethod = null
                    cRadioButton.layoutParams = cParams
                    cRadioButton.gravity = Gravity.CENTER_VERTICAL
                    cRadioButton.setPadding(cMargin, cHalfMargin, cMargin, cHalfMargin)
                    // The tag is the button's position, which is also its index into intValues, so
                    // labels and values must line up.
                    cRadioButton.tag = cOption

                    cRadioButton.text = cOptions[cOption]

                    // RadioGroup gives each added child that has no id a generated one, which the
                    // check call further down relies on.
                    cRadioGroup.addView(cRadioButton)
                }

                val cExistingValue = ReaderManagerInstance.getInstance().getAutoCleaner().getSelectedInterval()

                // Preselection looks up the current interval in intValues; a value that is not in
                // the array, or no array at all, leaves nothing checked.
                selectedIndex = if (intValues != null)
                    intValues!!.indexOf(cExistingValue)
                else
                    -1


                /**
                 * Preselect user option if valid
                 */
                if (selectedIndex != -1) {
                    // getChildAt uses the same index as intValues, so an index past the last
                    // button returns null, the exception is caught and no dialog appears. check
                    // also fires the listener above, which sets selectedIndex to the same value.
                    cRadioGroup.check(cRadioGroup.getChildAt(selectedIndex).id)
                }

                cDialog.show()
            }
        } catch (cException: Exception) {
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }

    }

    /**
     * Present options for the cache the User can manage
     * Launched using PSContainerActivity
     */
    fun openCacheOptions() {
        // Starts PSContainerActivity with fragmentToContain set to cacheOptions and a localized
        // title; nothing starts when the fragment has no activity.
        try{
            val cIntent = Intent(activity, PSContainerActivity::class.java)

            cIntent.putExtra("fragmentToContain", "cacheOptions")

            cIntent.putExtra("activityTitle", getString(R.string.ps_settings_options_cache))

            activity?.startActivity(cIntent)
        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }

    }

    /**
     * Present options for downloads the User can manage
     * Launched using PSContainerActivity
     */
    fun openDownloadOptions() {
        // Same intent as openCacheOptions, differing only in the downloadOptions value and the
        // downloads title.
        try{
            val cIntent = Intent(activity, PSContainerActivity::class.java)

            cIntent.putExtra("fragmentToContain", "downloadOptions")

            cIntent.putExtra("activityTitle", getString(R.string.ps_settings_options_downloads))

            activity?.startActivity(cIntent)
        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }

    }

    /**
     * Preference the Reader will allow downloads on cellular connections.
     * @param paramValue - true allows downloads on cellular connections
     */
    fun saveAllowCellular(paramValue: Boolean) {
        // Writes the key that getBooleanPreference reads for the cellular row; apply updates the
        // in-memory preferences at once and writes to disk in the background. With no activity
        // nothing is saved.
        try{
            val settings = activity?.getSharedPreferences("newsstandSettingsFile", Context.MODE_PRIVATE)
            settings?.edit()?.putBoolean("allowDownloadsOnCellular", paramValue)?.apply()
        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }

    }

    /**
     * Rebinds the rows from the existing items on resume. getSettingsItems is not called again, so
     * values fixed when the rows were built, such as the cellular checked flag, are not re-read
     * from preferences.
     */
    final override fun doOnPostResume(paramEventTriggeredBefore: Boolean) {
        super.doOnPostResume(paramEventTriggeredBefore)
        try{
            adapter?.let {
                it.notifyDataSetChanged()
            }
        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }

    }

    /**
     * The layout must contain R.id.ps_settings_recyclerView, which setupViews looks up.
     */
    final override fun getLayout(): Int {
        return R.layout.ps_fragment_settings
    }

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Read once here and kept for every later cleanup dialog; unlike most code in this class,
        // this line has no try/catch around it.
        intValues = resources.getIntArray(R.array.forceClear_intValues)
    }

    /**
     * Does nothing unless setupViews already found the RecyclerView. A failure while setting the
     * layout manager is reported, but the adapter is still attached afterwards.
     */
    final override fun setupComponents() {
        super.setupComponents()
        try{
            if (recyclerView != null) {
                try{
                    val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                    recyclerView?.layoutManager = layoutManager
                }catch (cException: Throwable){
                    val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                    cContentException.setInternalException(cException)
                    NewsstandManager.reportError(cContentException)
                }

                setupAdapter()
            }
        }catch (cException: Throwable){
            val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
            cContentException.setInternalException(cException)
            NewsstandManager.reportError(cContentException)
        }

    }

    final override fun setupViews(paramView: View?) {
        super.setupViews(paramView)
        paramView?.let {
            try{
                // A layout without R.id.ps_settings_recyclerView leaves recyclerView null, which
                // makes setupComponents skip all list setup.
                recyclerView = paramView.findViewById<RecyclerView?>(R.id.ps_settings_recyclerView)
            }catch (cException: Throwable){
                val cContentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
                cContentException.setInternalException(cException)
                NewsstandManager.reportError(cContentException)
            }
        }
    }

    companion object
}
