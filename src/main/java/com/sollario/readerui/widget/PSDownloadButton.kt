/*
 * Stacks three centred children in one frame: a horizontal progress bar, an indeterminate spinner
 * and an image view for the icons. Each state method shows one of them and hides the other two, so
 * the button is in one state at a time. Most public methods and the companion helpers are other
 * names for the icon, spinner and progress states. A tap reaches the caller only through
 * clickHandler, which is read when the tap happens.
 */
package com.sollario.readerui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

/**
 * The download button of an edition row or lead edition.
 * It shows one of: a download icon, a waiting spinner, a progress bar, or the downloaded icon;
 * a tap runs [clickHandler].
 */
open class PSDownloadButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Helpers that take the button as a parameter and map onto its state methods; several share a
     * state, such as updateDownloadingIcon and updateDownloadingIconStillRequired.
     */
    companion object {
        fun updateDownloadingIconStillRequired(button: PSDownloadButton) = button.showIcon(button.mDownloadingImage)
        fun updateCancelIcon(button: PSDownloadButton) = button.showIcon(button.mCancelImage)
        fun stopDownloadState(button: PSDownloadButton) = button.showNotDownloaded()
        fun updateDownloadingIcon(button: PSDownloadButton) = button.showIcon(button.mDownloadingImage)
        fun showDownloadedIcon(button: PSDownloadButton) = button.showDownloaded()
        fun downloadFailed(button: PSDownloadButton) = button.showDownloadFailed()
        fun initDownloadedLayout(button: PSDownloadButton) = button.showDownloaded()
        fun resetToDefault(button: PSDownloadButton) = button.reset()
        fun showCancelHint(button: PSDownloadButton) = button.showIcon(button.mCancelImage)
        fun showHideCancelHint(button: PSDownloadButton) {
            button.showIcon(button.mCancelImage)
            // The posted step is not cancelled: after 1500 ms it shows the downloading icon even
            // if the button was moved to another state in between.
            button.postDelayed({ button.showIcon(button.mDownloadingImage) }, 1500)
        }
    }

    var mProgressBar: ProgressBar? = null
    var mDownloadImageView: ImageView? = null
    var mSpinner: ProgressBar? = null
    /**
     * mDownloadImage and mDownloadingImage come from the same platform drawable, so they look
     * alike unless one is replaced.
     */
    var mDownloadImage: Drawable? = null
    var mDownloadingImage: Drawable? = null
    var mDownloadedImage: Drawable? = null
    var mCancelImage: Drawable? = null
    var mCancelIconPadding: Int = 0
    /**
     * Last colour given to setDownloadButtonColour; 0 means no tint was applied.
     */
    var mIconTintColour: Int = 0

    /**
     * Renamed for the JVM because the setClickHandler function below would otherwise have the same
     * JVM signature as this property's setter.
     */
    @set:JvmName("assignClickHandler")
    var clickHandler: (() -> Unit)? = null

    init {
        mProgressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            visibility = View.INVISIBLE
        }
        mSpinner = ProgressBar(context).apply {
            isIndeterminate = true
            visibility = View.INVISIBLE
        }
        mDownloadImageView = ImageView(context)
        mDownloadImage = context.getDrawable(android.R.drawable.stat_sys_download)
        mDownloadingImage = context.getDrawable(android.R.drawable.stat_sys_download)
        mDownloadedImage = context.getDrawable(android.R.drawable.stat_sys_download_done)
        mCancelImage = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel)
        addView(mProgressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(mSpinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(mDownloadImageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The listener looks up clickHandler on each tap, so a handler set later still applies;
        // with none set, a tap does nothing.
        super.setOnClickListener { clickHandler?.invoke() }
        // The bar and spinner start invisible, and this shows the download icon as the first
        // state.
        showNotDownloaded()
    }

    fun setClickHandler(handler: () -> Unit) {
        clickHandler = handler
    }

    fun setDownloadButtonColour(colour: Int) {
        mIconTintColour = colour
        if (colour != 0) mDownloadImageView?.imageTintList = ColorStateList.valueOf(colour)
    }

    /**
     * A null icon leaves the image view visible but empty.
     */
    private fun showIcon(icon: Drawable?) {
        mSpinner?.visibility = View.INVISIBLE
        mProgressBar?.visibility = View.INVISIBLE
        mDownloadImageView?.setImageDrawable(icon)
        mDownloadImageView?.visibility = View.VISIBLE
    }

    private fun showSpinner() {
        mProgressBar?.visibility = View.INVISIBLE
        mDownloadImageView?.visibility = View.INVISIBLE
        mSpinner?.visibility = View.VISIBLE
    }

    fun reset() = showNotDownloaded()
    fun showNotDownloaded() = showIcon(mDownloadImage)
    fun setNotDownloaded() = showNotDownloaded()
    fun showDownloaded() = showIcon(mDownloadedImage)
    fun setDownloaded() = showDownloaded()
    fun showDownloadComplete() = showDownloaded()
    fun showDownloadFailed() = showNotDownloaded()
    fun showWaiting() = showSpinner()
    fun setPending() = showSpinner()
    fun showLoading() = showSpinner()
    fun showPreparingEdition() = showSpinner()

    /**
     * The bar keeps its last max and progress until updateProgress changes them.
     */
    fun showProgress() {
        mSpinner?.visibility = View.INVISIBLE
        mDownloadImageView?.visibility = View.INVISIBLE
        mProgressBar?.visibility = View.VISIBLE
    }

    fun setInProgress() = showProgress()

    fun hideDownloadReady() {
        mDownloadImageView?.visibility = View.INVISIBLE
    }

    /** Moves the bar to [progress]; a [max] of -1 keeps the current maximum. */
    fun updateProgress(progress: Int, max: Int) {
        // For example, updateProgress(30, 100) sets max 100 and then progress 30; a later
        // updateProgress(60, -1) keeps max 100. The max is set first so that the new progress is
        // not clamped to the old maximum.
        showProgress()
        if (max != -1) mProgressBar?.max = max
        mProgressBar?.progress = progress
    }

    fun setProgress(progress: Int, max: Int) = updateProgress(progress, max)

    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * GONE also frees the button's space in the layout, unlike the INVISIBLE used for the
     * children.
     */
    fun hide() {
        visibility = View.GONE
    }
}
