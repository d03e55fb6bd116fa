/*
 * Download prompt built on DownloadEditionDialog that slides in and out from the bottom, never
 * downloads automatically, and tints its yes and no buttons with the configured brand colour.
 * showView and hideView keep a local hidden flag, and isHidden reports hidden if either that flag
 * or the parent says so. Clicking yes or no runs the parent's handling first, then sends an
 * UPDATE_SETTING action that records downloadWhileReading for the current edition.
 */
package com.sollario.timessdk.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import com.dorbeza.R
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.widget.DownloadEditionDialog
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.ColourUtils

/**
 * Download dialog which customises styling of the DownloadEditionDialog, and updates a setting accordingly.
 */
open class PublishedEditionDownloadDialog @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : DownloadEditionDialog(context, attrs) {

    /**
     * Set by hideView and cleared by showView; isHidden ORs it with the parent's own state.
     */
    private var hidden: Boolean = false

    override fun getLayout(): Int {
        return R.layout.widget_published_download_dialog
    }

    override fun getShowAnimation(): Int {
        return R.anim.in_from_bottom
    }

    override fun getHideAnimation(): Int {
        return R.anim.out_to_bottom
    }

    override fun getTitleTypefaceStyle(): Int {
        return Typeface.BOLD
    }

    override fun getAnimationTarget(): View {
        return mDialogBox
    }

    override fun getUserPrefShowPrompt(): String {
        return "showPublishedDownloadPrompt"
    }

    final override fun isHidden(): Boolean {
        return hidden || super.isHidden()
    }

    final override fun shouldAutoDownload(): Boolean {
        return false
    }

    final override fun initView() {
        super.initView()
        try {
            // A missing link in the config chain, an empty string or a null result from
            // parseColour all fall back to Int.MAX_VALUE.
            val brandHex = SdkManagerInstance.sdkManager?.configModel?.app?.theme?.brandColor
            // Int.MAX_VALUE is the fallback handed to the styling manager when no brand colour is configured
            val brandColor = (if (brandHex != null && brandHex.isNotEmpty()) ColourUtils.parseColour(brandHex) else null) ?: Int.MAX_VALUE

            if (tvYes != null) {
                tvYes.setBackgroundColor(mStylingManager.getColor("reader_text_primary", brandColor))
                tvYes.setTextColor(mStylingManager.getColor("reader_text_primary_dark", Color.WHITE))
            }
            if (tvNo != null) {
                // mutate() gives this button its own copy of the background drawable, so the tint
                // does not reach other views that share the same drawable state.
                tvNo.background.mutate().colorFilter = PorterDuffColorFilter(mStylingManager.getColor("reader_text_primary", brandColor), PorterDuff.Mode.SRC_ATOP)
                tvNo.setTextColor(mStylingManager.getColor("reader_text_primary", brandColor))
            }
        }
        catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    final override fun showView() {
        hidden = false
        // Set before delegating, so the view is already visible when the parent's show logic runs.
        visibility = VISIBLE
        super.showView()
    }

    final override fun hideView() {
        hidden = true
        super.hideView()
    }

    final override fun clickedYes() {
        super.clickedYes()
        updateDownloadWhileReading(true)
    }

    final override fun clickedNo() {
        super.clickedNo()
        updateDownloadWhileReading(false)
    }

    /**
     * Failures while building or sending the action are only printed, so a click never throws; if
     * the SDK manager, reader manager or action manager is null, nothing is sent.
     */
    private fun updateDownloadWhileReading(value: Boolean) {
        try {
            val action = Action(Action.ActionName.UPDATE_SETTING, "PublishedEditionDownloadDialog")
            action.addParam(Action.ActionParam.FLAG, "downloadWhileReading")
            action.addParam(Action.ActionParam.VALUE, value)
            action.addParam(Action.ActionParam.EDITION_GUID, editionGuid)
            SdkManagerInstance.sdkManager?.readerManager?.actionManager?.notify(action)
        }
        catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    companion object
}
