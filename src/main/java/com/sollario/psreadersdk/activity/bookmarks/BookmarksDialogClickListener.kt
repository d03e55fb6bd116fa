/*
 * Runs a dialog button action on a target object whose expected type depends on version. Version 0
 * removes all bookmarks from a BookmarksContainerActivity, 1 applies the purge period picked in a
 * SettingsFragment, 2 runs a supplied function, 3 refreshes the shared SdkManager, and any other
 * value starts a logout from a BaseSettingsFragment. A target of the wrong type makes the cast
 * throw.
 */
package com.sollario.psreadersdk.activity.bookmarks

import android.content.DialogInterface
import com.main.paywall.PaywallHelper
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.fragment.SettingsFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.SdkManager
import com.selrator.settings.BaseSettingsFragment
import com.selrator.settings.`BaseSettingsFragment$processLogInOut$3$1`

class BookmarksDialogClickListener(val target: Any, val version: Int) : DialogInterface.OnClickListener {
	/**
	 * Wraps a plain callback as version 2, which dismisses the dialog and then calls it.
	 */
	constructor(TARGET:  () -> Unit) : this(target = TARGET, version = 2)
	override fun onClick(dialog: DialogInterface, which: Int) {
		when (version) {
			0 -> {
				BookmarksContainerActivity.ERROR_CODE
				(target  as BookmarksContainerActivity).removeAllBookmarks()
				dialog.cancel()
			}
			3 -> {
				val manager = target as SdkManager
				try {
					// The shared SdkManagerInstance is refreshed, not the target, which only names
					// the error source.
					SdkManagerInstance.sdkManager?.refresh(false)
				} catch (exception: Throwable) {
					ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, manager.javaClass.simpleName, exception))
				}
			}
			2 -> {
				dialog.dismiss()
				(target   as  () -> Unit).invoke()
			}
			1 -> (target  as SettingsFragment).apply {
				try {
					val datePurgeTimes = purgeTimeValues
					// For example, values [7, 30] with index 1 give 30 days; with no values, -1
					// makes the first argument false.
					val purgeDays = if (datePurgeTimes != null) datePurgeTimes[selectedPurgeIndex] else -1
					ReaderManagerInstance.getInstance().getAutoCleaner().setPurgeTimeInDays(purgeDays != -1, purgeDays, false, null)
					adapter?.notifyDataSetChanged()
					dialog.dismiss()
				} catch (exception: Exception) {
					val contentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
					contentException.setInternalException(exception)
					NewsstandManager.reportException(contentException)
				}
			}
			else -> (target  as BaseSettingsFragment).apply {
				// The loading flag is set before the logout call, whose callback is built from
				// this fragment.
				getViewModel().setLoading(true)
				PaywallHelper.getInstance().apiManager.logOutSession(`BaseSettingsFragment$processLogInOut$3$1`(this))
			}
		}
	}
}
