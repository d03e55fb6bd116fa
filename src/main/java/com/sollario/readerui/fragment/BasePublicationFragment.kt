/*
 * Shows a publication's editions in an archive list, opens a tapped edition, and can narrow the
 * back issues to a date picked in a Material date picker. Control enters through
 * setPublicationGroup, which registers a scroll callback on newsstandManager and rebuilds the list
 * in updateAdapterItems from newsstandManager.publicationGroup.backIssues. The chosen date lives
 * in the preference manager, keyed by the single publication id: showDatePicker and clearSelection
 * write it, and updateAdapterItems reads it back on every rebuild. updateAdapterItems sets
 * skipNextResume so the next onResume skips its redraw pass. Every step catches Throwable or
 * Exception and reports it through NewsstandManager.reportError instead of throwing.
 */
package com.sollario.readerui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import com.dorbeza.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.gson.Gson
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.misc.DatePickerSetting
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.ArchiveAdapter
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.util.DateUtils
import com.sollario.utilities.NetworkUtils
import java.text.ParseException
import java.util.Date
import java.util.TimeZone

abstract class BasePublicationFragment : AbstractSimplifiedPublicationFragment<ReaderEdition>() {

    /**
     * Saved to the instance state as Gson JSON. It is restored only while still null, and the
     * restored value is also handed to newsstandManager.
     */
    var publicationModel: PublicationModel? = null
    /**
     * Saved and restored under "has_supplements"; it reads false when the bundle lacks the key.
     */
    var hasSupplements: Boolean = false

    /**
     * Set to the first list item only when no date is selected. The date picker stores it as
     * latestEdition, and clearSelection resets it.
     */
    var currentEdition: ReaderEdition? = null

    /**
     * Builds the list adapter. If building it throws, the error is reported and null is returned,
     * so callers must accept having no adapter.
     */
    override fun createAdapter(): BasicContentAdapter? {
        try {
            // A tapped edition opens; a tapped loading (blocked) row refreshes the list.
            lateinit var archiveAdapter: ArchiveAdapter
            // Declared lateinit before construction so the item listener can refer to the adapter
            // it is passed into. The lambda only reads it on a click, which happens after the
            // assignment.
            archiveAdapter = ArchiveAdapter(getAdapterLayout(), R.layout.ps_item_archive_loading,
                View.OnClickListener { view -> handleLoadEdition(archiveAdapter.itemAt(view) as ReaderEdition?) },
                View.OnClickListener {
                    // A failed refresh is reported rather than rethrown, so the click handler
                    // itself never throws.
                    try {
                        refreshContent()
                    } catch (e: Throwable) {
                        val contentException = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
                        contentException.setInternalException(e)
                        NewsstandManager.reportError(contentException)
                    }
                }
            )
            return archiveAdapter
        } catch (e: Throwable) {
            val contentException = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
            return null
        }
    }

    /**
     * A null group does nothing. Otherwise the group is only checked for null: the items come from
     * newsstandManager.publicationGroup, not from this argument.
     */
    open fun loadPublicationGroups(publicationGroup: PublicationGroup?) {
        if (publicationGroup != null) {
            try {
                // The manager may pass any collection. A value that is not a ReaderEdition becomes
                // null, and scrollToEdition ignores null.
                newsstandManager?.editionCallback = { collection ->
                    try {
                        scrollToEdition(collection as? ReaderEdition)
                    } catch (e: Throwable) {
                        val contentException = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
                        contentException.setInternalException(e)
                        NewsstandManager.reportError(contentException)
                    }
                }

                // Items are cleared before updateAdapterItems rebuilds them from the manager's
                // group.
                resetItems()
                updateAdapterItems()
            } catch (e: Throwable) {
                val contentException = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
                contentException.setInternalException(e)
                NewsstandManager.reportError(contentException)
            }
        }
    }

    override fun setPublicationGroup(publicationGroup: PublicationGroup?) {
        loadPublicationGroups(publicationGroup)
    }

    /*******************************************************************************************
     * HANDLE EDITION LOADING
     * *****************************************************************************************
     */

    fun handleLoadEdition(item: ReaderEdition?) {
        // Does nothing when no activity is attached or the item is null. An edition that is not
        // downloaded while offline triggers a list refresh instead of opening. Otherwise the
        // security manager is asked about "Reader" access for the edition guid and publication id.
        // With access, the edition loads at once. Without it, the failure is passed on with a
        // listener that loads the edition only on success and ignores failure.
        try {
            activity?.let { _activity ->
                // Editions that are not downloaded need a network connection
                if (item != null && !item.isDownloaded() && !NetworkUtils.isNetworkAvailable(activity)) {
                    // This return leaves handleLoadEdition itself, since let is inline, so no
                    // access check runs.
                    refreshContent()
                    return
                }
                item?.let { _item ->
                    if (ReaderManagerInstance.getInstance().securityManager.hasAccess("Reader", false, _item.editionGuid, _item.publicationId)) {
                        newsstandManager?.loadEdition(_activity, _item)
                    } else {
                        ReaderManagerInstance.getInstance().securityManager.notifyAccessCheckFailure(
                            ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCESS,
                            object : ISecurityCheckListener {
                                override fun failed(e: ContentException?) {}

                                override fun success() {
                                    newsstandManager?.loadEdition(_activity, _item)
                                }
                            }
                        )
                    }
                }
            }
        } catch (e: Exception) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e))
        }
    }

    /**
     * Clears the in-memory date and current edition and the stored picker setting for the single
     * publication. It then asks the manager to download with selectedDate now null, the unfiltered
     * request.
     */
    override final fun clearSelection() {
        selectedDate = null
        currentEdition = null

        ReaderManagerInstance.getInstance().preferenceManager.setDatePickerValue(newsstandManager?.singlePublicationId, null)

        //Refresh
        newsstandManager?.downloadPublications(selectedDate)
    }

    /**
     * Unless the previous call was a list rebuild, rebinds every row whose edition the edition
     * manager reports as in progress, so its state is redrawn.
     */
    override final fun onResume() {
        super.onResume()
        try {
            if(!skipNextResume) {

                // Loop through adapter items and check if any are in progress
                adapter?.let { _adapter ->
                    val count = _adapter.itemCount
                    if (count > 0) {
                        val instance = ReaderManagerInstance.getInstance()
                        val editionManager = instance?.editionManager
                        for (i in 0 until count step 1) {
                            // A null item, a missing edition manager or a null answer each count
                            // as not in progress.
                            val isInProgress = (adapter?.getItems()?.get(i) as ReaderEdition?)?.let { item: ReaderEdition ->
                                return@let (editionManager?.isInProgress(item.getEditionGuid()) ?: false)
                            } ?: run {
                                return@run false
                            }

                            // If yes, then we force trigger a redraw.
                            if (isInProgress) {
                                _adapter.notifyItemChanged(i)
                            }
                        }
                    }
                }
            }
            // Reset on every resume, so a rebuild skips at most one following resume.
            skipNextResume = false
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun onDestroy() {
        try {
            // Drops the callback, which captures this fragment, so the manager cannot scroll a
            // destroyed fragment's list.
            newsstandManager?.editionCallback = null
        } catch (e: Throwable) {
            val contentException = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
        super.onDestroy()
    }

    /**
     * The key is the manager's pending guid and is null when there is no manager.
     */
    override final fun getPublicationKey(): String? = newsstandManager?.pendingGuid

    //State restoration
    override final fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            // With no model, nothing is written, and restoration then leaves publicationModel
            // unchanged.
            publicationModel?.let { _publicationModel ->
                outState.putString("publication_model", Gson().toJson(_publicationModel))
            }
            outState.putBoolean("has_supplements", hasSupplements)
        } catch (e: Throwable) {
            val contentException = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName)
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
    }
    override final fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let { _savedInstanceState ->
            try {
                // A model already in memory wins over the saved one. An empty JSON string is
                // skipped.
                if (publicationModel == null) {
                    _savedInstanceState.getString("publication_model")?.let { _publicationModelJson ->
                        if (_publicationModelJson.isNotEmpty()) {
                            publicationModel = Gson().fromJson( _publicationModelJson, PublicationModel::class.java)
                            newsstandManager?.publicationModel = publicationModel
                        }
                    }
                }

                hasSupplements = _savedInstanceState.getBoolean("has_supplements", false)
            } catch (e: Throwable) {
                val contentException = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName)
                contentException.setInternalException(e)
                NewsstandManager.reportError(contentException)
            }
        }
    }
    /*******************************************************************************************
     * ARCHIVE DATE PICKER METHODS
     * *****************************************************************************************
     */
    override fun updateAdapterItems() {
        // Rebuilds the list. With a saved date, the back issues keep only those dated on or before
        // it, and the stored latest edition goes on top. For example, with a saved date of 1,000
        // ms, an issue parsing to 900 stays and one parsing to 1,100 is dropped. An issue whose
        // date does not parse is compared as today's UTC midnight, so with a date saved by
        // showDatePicker, which is always before today, it is dropped.
        super.updateAdapterItems()
        try {
            val useDatePicker = newsstandManager?.useDatePicker ?: false
            adapter?.useDatePicker = useDatePicker

            var items : List<ReaderEdition>? = null

            if (useDatePicker) {

                val datePickerSetting: DatePickerSetting? = ReaderManagerInstance.getInstance()
                    .preferenceManager.getDatePickerValue(newsstandManager?.singlePublicationId)
                // The date comes from preferences on each rebuild, overwriting the in-memory
                // value, so the stored setting decides the filtering.
                this.selectedDate = datePickerSetting?.dateTimestamp

                // If date selected, filter back issues if list below date selected and add
                // latest edition for date selected date to top of list
                val date = MaterialDatePicker.todayInUtcMilliseconds()
                this.selectedDate?.let { _date ->

                    adapter?.selectedDateText = DateUtils.dateStringFromTimestamp(_date)

                    val maxDate = _date

                    // Keep only the back issues published on or before the selected date
                    val filteredItems = newsstandManager?.publicationGroup?.backIssues?.filter {
                        // Sets each issue's own formatter to UTC, so parsed dates compare on the
                        // same basis as the picker's UTC-midnight timestamps. This changes the
                        // item's formatter for later use too.
                        it.dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
                        var localDate: Date?
                        try {
                            localDate = it.dateFormatter.parse(it.date)
                        } catch (e: ParseException) {
                            localDate = null
                        }
                        val dateValue = localDate?.time ?: date
                        return@filter (dateValue <= maxDate)
                    }?.toMutableList()

                    // Add latest edition retrieved when date selected to top of list
                    datePickerSetting?.latestEdition?.let { _editionItem->
                        filteredItems?.add(0, _editionItem)
                    }
                    // Stays null when the group or its back issues are null, which triggers the
                    // fallback below.
                    items = filteredItems
                }

                // No usable date filter: the full back-issue list is shown.
                if (items == null) {
                    // If no date selected, set items as back issues from publication model
                    items = newsstandManager?.publicationGroup?.backIssues
                }
            } else {
                // If no date selected, set items as back issues from publication model
                items = newsstandManager?.publicationGroup?.backIssues
            }

            // If date not selected, set current edition
            if(this.selectedDate == null && !items.isNullOrEmpty()){
                // With no date selected, the first back issue is taken as the current edition.
                currentEdition = items?.get(0)
            }

            // Set items into adapter
            adapter?.let { _adapter ->
                _adapter.setThumbnailMode(newsstandManager?.publicationModel?.thumbnailMode)
                // A copy is handed over, so later changes to the filtered list do not reach the
                // adapter.
                _adapter.setItems(items?.toList())
            }
            // Marks the list as just rebuilt, so the next onResume skips its in-progress redraw.
            skipNextResume = true
            //Refresh items / set loading state
            contentView?.post { (adapter as? ArchiveAdapter)?.setLoading(newsstandManager?.isLoading) }
        } catch (e: Throwable) {
            val contentException = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
    }

    /**
     * Scans the adapter items for the first edition whose guid equals the given one, ignoring
     * case. The scroll to that position is posted to mHandler rather than run directly. Null
     * input, a missing adapter or no match does nothing.
     */
    open fun scrollToEdition(edition: ReaderEdition?) {
        if (edition != null) {
            try {
                if (adapter != null) {
                    adapter?.getItems()?.let { _items ->
                        val additionalTraksBounds = _items.size - 1
                        for (i in 0..additionalTraksBounds step 1) {
                            val curItem:ReaderEdition? = _items?.get(i) as ReaderEdition?

                            if (curItem != null && curItem.editionGuid?.equals(edition.editionGuid, ignoreCase = true) == true) {
                                mHandler?.post(Runnable { scrollList(i) })
                                return
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                val contentException = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
                contentException.setInternalException(e)
                NewsstandManager.reportError(contentException)
            }
        }
    }

    /**
     * Limits the picker from the publication's start date, when known, up to today's UTC midnight.
     * It preselects the saved date, or today when none is saved.
     */
    fun showDatePicker(datePicker: TextView?) {
        try {
            val min = newsstandManager?.singlePublicationDate
            val max = MaterialDatePicker.todayInUtcMilliseconds()

            val defaultDate = selectedDate ?: max

            val constraintsBuilder = CalendarConstraints.Builder().setEnd(max)
            min?.let { constraintsBuilder.setStart(it) }

            val builder: MaterialDatePicker.Builder<Long> = MaterialDatePicker.Builder.datePicker()

                // Set the current selection
                .setSelection(defaultDate)

                // Set the picker title
                .setTitleText("Select date")

                // Set the picker theme
                .setTheme(R.style.ThemeMaterialCalendar)

                // Add the constraints
                .setCalendarConstraints(constraintsBuilder.build())

            val picker: MaterialDatePicker<Long> = builder.build()

            // Prepare the DatePicker callbacks
            picker.addOnPositiveButtonClickListener { selectedDate: Long? ->
                when {
                    // Acts only when both the target text view and a selection are present;
                    // otherwise the pick is ignored.
                    datePicker != null && selectedDate != null -> {
                        val newDate = DateUtils.dateStringFromTimestamp(selectedDate)
                        val current = MaterialDatePicker.todayInUtcMilliseconds()

                        // Only days strictly before today are stored. If today's UTC midnight is
                        // T, picking T minus 86,400,000 is saved, while picking T goes to the else
                        // branch.
                        if (selectedDate < current) {
                            datePicker.text = newDate

                            // Save the new date
                            this.selectedDate = selectedDate

                            // Stores the chosen day, the time of saving and the current edition.
                            // updateAdapterItems later puts that edition at the top of the
                            // filtered list.
                            ReaderManagerInstance.getInstance().preferenceManager.setDatePickerValue(newsstandManager?.singlePublicationId, DatePickerSetting().apply {
                                this.dateTimestamp = selectedDate
                                this.timestamp = System.currentTimeMillis()
                                this.latestEdition = currentEdition
                            })

                            //Refresh
                            newsstandManager?.downloadPublications(this.selectedDate)

                        } else {
                            // Picking today's date clears the filter entirely. A later date is
                            // only logged.
                            if(newDate == DateUtils.dateStringFromTimestamp(current)){
                                clearSelection()
                            } else {
                                Log.d(javaClass.simpleName, "handleDatePicked: date is in the future")
                            }
                        }
                    }
                }
            }
            // Negative, cancel and dismiss leave the selection and list unchanged.
            picker.addOnNegativeButtonClickListener { }
            picker.addOnCancelListener { }
            picker.addOnDismissListener { }

            // Show the date picker
            picker.show(childFragmentManager, "archive_datepicker")
        } catch (e: Exception) {
            // A failure to build or show the picker is reported and no dialog appears.
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    companion object
}
