/*
 * Supplies the download section of the settings screen with up to three items: a cellular-download
 * toggle, an auto-download toggle and a cleanup entry. Each toggle's initial state comes from
 * getBooleanPreference, and its changes go through a valueChangeListener. The cellular toggle
 * hands the new state to saveAllowCellular. The auto-download toggle writes the boolean straight
 * into the private "newsstandSettingsFile" preferences, under the same key name it was read from.
 * Failures are wrapped in ContentException and reported. If only item creation fails, the partly
 * built list is still returned.
 */
package com.sollario.readerui.fragment.settings

import android.content.Context
import android.content.SharedPreferences
import com.dorbeza.R
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.SettingItem
import com.sollario.readerui.fragment.SettingsFragment

open class DownloadSettingsFragment : SettingsFragment() {
	final override fun getSettingsItems() : ArrayList<SettingItem>? {
		try {
			val itemList = ArrayList<SettingItem>()
			
			try {
				// newState is cast to Boolean, and this listener has no try of its own, so a
				// non-Boolean value throws from the callback.
				createSettingItem(R.id.ps_settings_allowDownloadOnCellular, R.string.ps_settings_allowCellular, checked = getBooleanPreference("allowDownloadsOnCellular"), valueChangeListener = { newState ->
					saveAllowCellular(newState as Boolean)
				})?.apply {
					itemList.add(this)
				}

				createSettingItem(R.id.ps_settings_autoDownload, R.string.ps_settings_enableAutoDownload, checked = getBooleanPreference("allowAutoDownload"), valueChangeListener = { newState ->
					try {
						// With no activity attached the editor is null and the change is dropped.
						val editor: SharedPreferences.Editor? = activity?.getSharedPreferences("newsstandSettingsFile", Context.MODE_PRIVATE)?.edit()
						editor?.putBoolean("allowAutoDownload", newState as Boolean)
						// apply updates the in-memory preferences at once and writes to disk
						// asynchronously, without reporting success.
						editor?.apply()
					}
					catch (e: Throwable) {
						val contentException = ContentException(ContentException.Reason.EXCEPTION, "SettingsFragment")
						contentException.internalException = e
						NewsstandManager.reportException(contentException)
					}
				})?.apply {
					itemList.add(this)
				}

				// This entry gets no checked state and no change listener.
				createSettingItem(R.id.ps_settings_downloadCleanup, R.string.ps_settings_downloadCleanup)?.apply {
					itemList.add(this)
				}
				
				itemList.trimToSize()
			}
			catch (e: Throwable) {
				val contentException = ContentException(ContentException.Reason.EXCEPTION, "DownloadSettingsFragment")
				contentException.internalException = e
				NewsstandManager.reportException(contentException)
			}
			
			return itemList
		}
		catch (e: Throwable) {
			val contentException = ContentException(ContentException.Reason.EXCEPTION, "DownloadSettingsFragment")
			contentException.internalException = e
			NewsstandManager.reportException(contentException)
		}
		// Reached only when the outer block throws, after the error has been reported.
		return null
	}

	companion object {
	
	}
}
