/*
 * Supplies the cache section of the settings screen: a soft-delete item, a hard-delete item, and
 * the tap handling for them. getSettingsItems builds the items through createSettingItem and keeps
 * only the non-null ones. onItemClick maps the tapped view's position tag to an adapter item and
 * shows the confirmation dialog that matches it. Failures at each level are wrapped in
 * ContentException and reported through NewsstandManager. Both overrides are final, so subclasses
 * reuse this behaviour unchanged.
 */
package com.sollario.readerui.fragment.settings

import android.view.View
import com.dorbeza.R
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.SettingItem
import com.sollario.readerui.fragment.SettingsFragment

open class CacheSettingsFragment : SettingsFragment() {
	final override fun getSettingsItems() : ArrayList<SettingItem>? {
		try {
			val itemList = ArrayList<SettingItem>()
			
			try {
				// The item is added only when createSettingItem returns non-null.
				createSettingItem(R.id.ps_settings_softDeleteCache, R.string.ps_settings_softDeleteCache)?.apply {
					itemList.add(this)
				}
				
				createSettingItem(R.id.ps_settings_hardDeleteCache, R.string.ps_settings_hardDeleteCache)?.apply {
					itemList.add(this)
				}
				
				// The backing array shrinks to the zero, one or two items actually added.
				itemList.trimToSize()
			}
			catch (e: Throwable) {
				// Reporting here, inside the outer try, lets any items created before the failure
				// still be returned.
				val contentException = ContentException(ContentException.Reason.EXCEPTION, "CacheSettingsFragment")
				contentException.internalException = e
				NewsstandManager.reportException(contentException)
			}
			
			return itemList
		}
		catch (e: Throwable) {
			val contentException = ContentException(ContentException.Reason.EXCEPTION, "CacheSettingsFragment")
			contentException.internalException = e
			NewsstandManager.reportException(contentException)
		}
		// Reached only when the outer block throws, after the error has been reported.
		return null
	}
	
	final override fun onItemClick(view : View?) {
		try {
			val pos: Any? = view?.getTag(R.id.tag_metaPosition)
			// The is-check means a missing or non-Int tag is ignored without throwing, and -1 is
			// treated as no position.
			if (pos is Int && pos != -1) {
				// A null adapter or item list yields null and no action; an out-of-range position
				// or a non-SettingItem item throws and is reported by the outer catch.
				val item = adapter?.items?.get(pos) as SettingItem?
				if (item != null) {
					// titleRes is compared with the same two R.id values used when the items were
					// created; any other value leaves the tap without effect.
					when(item.titleRes) {
						R.id.ps_settings_softDeleteCache -> {
							try {
								showConfirmDialog(R.string.ps_settings_softDelete, R.string.ps_settings_softDelete_message) {
								}
							}
							catch (e: Throwable) {
								val contentException = ContentException(ContentException.Reason.EXCEPTION, "CacheSettingsFragment")
								contentException.internalException = e
								NewsstandManager.reportException(contentException)
							}
						}
						R.id.ps_settings_hardDeleteCache -> {
							try {
								showConfirmDialog(R.string.ps_settings_hardDelete_title, R.string.ps_settings_hardDelete_message) {
								}
							}
							catch (e: Throwable) {
								val contentException = ContentException(ContentException.Reason.EXCEPTION, "CacheSettingsFragment")
								contentException.internalException = e
								NewsstandManager.reportException(contentException)
							}
						}
					}
				}
			}
		}
		catch (e: Throwable) {
			val contentException = ContentException(ContentException.Reason.EXCEPTION, "CacheSettingsFragment")
			contentException.internalException = e
			NewsstandManager.reportException(contentException)
		}
	}
	
	companion object {
	
	}
}
