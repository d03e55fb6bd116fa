/*
 * Carries one UI update for a PSDownloadButton as a Runnable, so a caller can queue it and have it
 * run later. In run, the integer action code picks the work. Most codes hand the button to a
 * matching PSDownloadButton function, while the show-cancel and hide codes change the button's
 * views directly. Each of those direct branches catches any Throwable, wraps it in a
 * ContentException with Reason.EXCEPTION and the tag "PSDownloadButton", and passes it to
 * NewsstandManager.reportException instead of letting it leave run.
 */
package com.sollario.readerui.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager

/**
 * One instance performs the single update fixed by action at construction, and running it again
 * repeats that same update on the same button.
 */
class PSDownloadButtonAction(private val button: PSDownloadButton, val action: Int) : Runnable {

    /**
     * For the delegating codes, error handling is left to the called PSDownloadButton function;
     * only the codes that change views inline catch here.
     */
    override fun run() {
        when (action) {
            ACTION_DOWNLOAD_NOT_STARTED -> PSDownloadButton.updateDownloadingIconStillRequired(button)
            ACTION_CANCEL_VISIBLE -> PSDownloadButton.updateCancelIcon(button)
            ACTION_STOP_DOWNLOAD -> PSDownloadButton.stopDownloadState(button)
            ACTION_UPDATE_DOWNLOADING_ICON -> PSDownloadButton.updateDownloadingIcon(button)
            ACTION_SHOW_DOWNLOADED_ICON -> PSDownloadButton.showDownloadedIcon(button)
            ACTION_DOWNLOAD_FAILED -> PSDownloadButton.downloadFailed(button)
            ACTION_SHOW_CANCEL_BUTTON -> {
                try {
                    // Sets the image view to VISIBLE only when it is not already visible; if the
                    // view is null, the safe call does nothing.
                    if (button.mDownloadImageView == null || button.mDownloadImageView?.visibility != View.VISIBLE) {
                        button.mDownloadImageView?.visibility = View.VISIBLE
                    }

                    if (button.mCancelImage != null) {
                        // Swaps the drawable only when the view is not already showing the cancel
                        // image, so repeated runs skip setting it and tinting it again.
                        if (button.mDownloadImageView?.drawable != button.mCancelImage) {
                            button.mDownloadImageView?.setImageDrawable(button.mCancelImage)

                            // Reapplies mIconTintColour through setDownloadButtonColour each time
                            // the cancel drawable is newly set.
                            button.setDownloadButtonColour(button.mIconTintColour)
                        }
                        // A padding of zero or less leaves the view's current padding alone; for
                        // example, mCancelIconPadding 8 sets 8 pixels on all four sides.
                        if (button.mCancelIconPadding > 0) {
                            //Same padding on every side of the cancel icon
                            button.mDownloadImageView?.setPadding(
                                    button.mCancelIconPadding,
                                    button.mCancelIconPadding,
                                    button.mCancelIconPadding,
                                    button.mCancelIconPadding)
                        }
                    } else {
                        //Almost fully transparent placeholder rather than null
                        button.mDownloadImageView?.setImageDrawable(ColorDrawable(Color.parseColor("#01ffffff")))
                    }
                } catch (error: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "PSDownloadButton")
                    exception.internalException = error
                    NewsstandManager.reportException(exception)
                }
            }
            ACTION_HIDE_SPINNER -> {
                try {
                    button.mSpinner?.visibility = View.INVISIBLE
                } catch (error: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "PSDownloadButton")
                    exception.internalException = error
                    NewsstandManager.reportException(exception)
                }
            }
            ACTION_HIDE_DOWNLOAD_BUTTON -> {
                try {
                    button.mDownloadImageView?.visibility = View.INVISIBLE
                } catch (error: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "PSDownloadButton")
                    exception.internalException = error
                    NewsstandManager.reportException(exception)
                }
            }
            ACTION_HIDE_PROGRESS_BAR -> {
                try {
                    button.mProgressBar?.visibility = View.INVISIBLE
                } catch (error: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "PSDownloadButton")
                    exception.internalException = error
                    NewsstandManager.reportException(exception)
                }
            }
            ACTION_INIT_DOWNLOADED_LAYOUT -> PSDownloadButton.initDownloadedLayout(button)
            ACTION_RESET_TO_DEFAULT -> PSDownloadButton.resetToDefault(button)
            ACTION_SHOW_CANCEL_HINT -> PSDownloadButton.showCancelHint(button)
            ACTION_SHOW_HIDE_CANCEL_HINT -> PSDownloadButton.showHideCancelHint(button)
            else -> {
                try {
                    button.mSpinner?.visibility = View.INVISIBLE
                } catch (error: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "PSDownloadButton")
                    exception.internalException = error
                    NewsstandManager.reportException(exception)
                }
            }
        }
    }

    /**
     * The action codes are consecutive Ints from 0 to 13 that callers pass at construction, and
     * run matches on these values. Renumbering one changes which branch existing callers trigger.
     */
    companion object {
        const val ACTION_DOWNLOAD_NOT_STARTED = 0
        const val ACTION_CANCEL_VISIBLE = 1
        const val ACTION_STOP_DOWNLOAD = 2
        const val ACTION_UPDATE_DOWNLOADING_ICON = 3
        const val ACTION_SHOW_DOWNLOADED_ICON = 4
        const val ACTION_DOWNLOAD_FAILED = 5
        const val ACTION_SHOW_CANCEL_BUTTON = 6
        const val ACTION_HIDE_SPINNER = 7
        const val ACTION_HIDE_DOWNLOAD_BUTTON = 8
        const val ACTION_HIDE_PROGRESS_BAR = 9
        const val ACTION_INIT_DOWNLOADED_LAYOUT = 10
        const val ACTION_RESET_TO_DEFAULT = 11
        const val ACTION_SHOW_CANCEL_HINT = 12
        const val ACTION_SHOW_HIDE_CANCEL_HINT = 13
    }
}
