/*
 * Copies the day, month and year picked in a DatePicker into the selected-date fields of a
 * PSArchiveActivity. Both branches of the version switch make the same assignments and differ only
 * in the tag used when reporting a failure; version 0 also catches Throwable rather than
 * Exception. The activity must be a PSArchiveActivity, since the cast runs outside the try block.
 */
package com.sollario.psreadersdk.activity.archive

import android.widget.DatePicker
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.activity.CustomToolbarActivity
import com.sollario.reader_sdk.component.`object`.content.ContentException

class ArchiveDateListener (val activity: CustomToolbarActivity, val version : Int) : DatePicker.OnDateChangedListener {
	override fun onDateChanged(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
		when (version) {
			0 -> with(activity as PSArchiveActivity) {
				try {
					selectedDay = dayOfMonth
					// monthOfYear is stored as DatePicker delivers it, zero-based, so January is
					// 0.
					selectedMonth = monthOfYear
					selectedYear = year
				} catch (exception: Throwable) {
					val contentException = ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveActivity")
					contentException.setInternalException(exception)
					ReaderManager.reportError(contentException)
				}
			}
			else -> with(activity as com.sollario.psreadersdk.activity.archive.PSArchiveActivity) {
				try {
					selectedDay = dayOfMonth
					selectedMonth = monthOfYear
					selectedYear = year
				} catch (exception: Exception) {
					val contentException = ContentException(ContentException.Reason.EXCEPTION, "PSArchiveActivity")
					contentException.setInternalException(exception)
					ReaderManager.reportError(contentException)
				}
			}
		}
	}
}
