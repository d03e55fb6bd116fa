/*
 * Handles a dialog button press with an action chosen by the version given at construction.
 * Versions 1 and 8 cancel the dialog, 4, 5 and 6 dismiss it, and 2 and 3 pass the dialog and
 * button to helper methods. Versions 0 and 7, and any value not listed, leave the dialog
 * untouched.
 */
package com.sollario.psreadersdk.activity.archive

import android.content.DialogInterface
import com.sollario.psreadersdk.activity.bookmarks.BookmarksContainerActivity
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.automation.Fragment_Setting_ForceDeleteEditions
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.readerui.component.NewsstandManager

class ArchiveDialogClickListener(val version: Int) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface, which: Int) {
		when (version) {
			0 -> PSArchiveActivity.DEFAULT_INDEX
			1 -> {
				BookmarksContainerActivity.ERROR_CODE
				dialog.cancel()
			}
			4 -> try {
				dialog.dismiss()
			} catch (exception: Exception) {
				// Only version 4 reports a failed dismiss, and it does so through NewsstandManager
				// rather than ReaderManager.
				val contentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
				contentException.setInternalException(exception)
				NewsstandManager.reportException(contentException)
			}
			7 -> Unit
			8 -> dialog.cancel()
			3 -> PSUtils.handleCancelClick(dialog, which)
			2 -> Fragment_Setting_ForceDeleteEditions.dismissDialog(dialog, which)
			5 -> dialog.dismiss()
			6 -> dialog.dismiss()
			else -> com.sollario.psreadersdk.activity.archive.PSArchiveActivity.DEFAULT_INDEX
		}
	}
}
