/*
 * Shows a helper screen's video page: it adds a title, a description and a scrollable details
 * panel, taken from a HelperScreen in the arguments, to the Brightcove player fragment.
 * setupArguments reads the HelperScreen. setupViews finds the details views and hides or shows
 * them on fullscreen events. setupComponents styles the title and description from the template's
 * helper-screen fonts and fills in their text. After setup and after each orientation change,
 * updateDetailsScrollbars hands off to ScrollbarLayoutListener, which reads detailsScrollView back
 * through this fragment.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.dorbeza.R
import com.brightcove.player.event.EventListener
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sollario.configlib.model.Font
import com.sollario.configlib.model.HelperScreen
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.ColourUtils

class FragmentHelperScreenBrightcovePlayer : FragmentBrightcovePlayer() {
    /**
     * Set only from the "arg_popup" argument; stays null when that argument is missing or isn't a
     * HelperScreen, and then setupComponents leaves the title and description text untouched.
     */
    var helperScreen: HelperScreen? = null

    /**
     * Hidden while the video is fullscreen and shown again when it leaves fullscreen.
     */
    var detailsContainer: ViewGroup? = null
    var titleView:TextView? = null
    /**
     * Read by ScrollbarLayoutListener through this fragment, so it must be set before the delayed
     * listener fires.
     */
    var detailsScrollView:ScrollView? = null

    /**
     * Waits 500 ms, then registers a new ScrollbarLayoutListener, which disables the scrollbar or
     * keeps it always visible on the next usable layout. Each call adds its own listener, and each
     * listener removes itself after it has acted. If detailsScrollView is null, nothing is posted.
     */
    fun updateDetailsScrollbars() {
        try {
            detailsScrollView?.postDelayed({
                // Adjust the scrollbars once the details have been laid out
                detailsScrollView?.viewTreeObserver?.addOnGlobalLayoutListener(
                        ScrollbarLayoutListener(this@FragmentHelperScreenBrightcovePlayer)
                )
            }, 500)
        } catch (e: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_reader_helpscreen_brightcove
    }

    override fun createPageViewedAction(): Action {
        return Action(Action.ActionName.PAGE_VIEWED, javaClass.simpleName).apply {
            addParam(Action.ActionParam.CONTENT, mContent)
            addParam(Action.ActionParam.EVENT_NAME, "screen.Video.VideoView")
        }
    }

    override fun onPageViewed() {
        try {
            ReaderManagerInstance.getInstance().actionManager.notify(createPageViewedAction())
            ReaderManagerInstance.getInstance().applicationContext

            // Crashlytics is used only when at least one FirebaseApp exists for the application
            // context, so apps without Firebase skip the log.
            if (!FirebaseApp.getApps(ReaderManagerInstance.getInstance().applicationContext).isEmpty()) {
                FirebaseCrashlytics.getInstance().log("${javaClass.simpleName}.onPageViewed: ${helperScreen?.title}")
            }

        } catch (e: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Computed before super runs, so the comparison uses the orientation stored before the
        // superclass handles the new configuration.
        val oriChange = mCurrentOrientation != newConfig.orientation

        super.onConfigurationChanged(newConfig)

        // Only an orientation change reschedules the scrollbar check, because the panel's height,
        // and so whether it scrolls, can change with it.
        if (oriChange) {
            try {
                updateDetailsScrollbars()
            } catch (e: Exception) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        e
                    )
                )
            }
        }
    }

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)

        // A null bundle, a missing key or a parcelable of another type all leave helperScreen as
        // it was.
        args?.run {
            try {
                if (containsKey("arg_popup")) {
                    (getParcelable<Parcelable>("arg_popup") as? HelperScreen)?.run {
                        helperScreen = this
                    }
                }
            } catch (T: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,"FragmentBrightcovePlayer", T))
            }
        }
    }

    override fun setupComponents() {
        super.setupComponents()
        try {
            val stylingManager = SdkManagerInstance.sdkManager?.readerManager?.stylingManager
            val template = SdkManagerInstance.sdkManager?.configModel
            // Each font entry is applied only if its key is present; a missing sdkManager,
            // template or attributes map skips styling entirely.
            template?.styling?.readerSettings?.helperScreens?.run {
                attributes?.run {

                    if (containsKey(TemplateConsts.TemplateFonts.FONT_TITLE)) {
                        (get(TemplateConsts.TemplateFonts.FONT_TITLE) as Font?)?.run {
                            val fontName = name
                            val color = color

                            titleView?.let {
                                ReaderManagerInstance.getInstance().stylingManager.applyTextColor(
                                    it,
                                    "reader_text_primary",
                                    ColourUtils.parseColour(color)
                                )
                                if (!android.text.TextUtils.isEmpty(fontName)) {
                                    it.typeface = stylingManager?.getFont(fontName)
                                }

                                // A size of zero or less keeps the layout's size; a positive size
                                // goes through setTextSize(float), so 16 becomes 16sp.
                                if (size > 0) {
                                    it.textSize = size.toFloat()
                                }
                            }
                        }
                    }

                    if (containsKey(TemplateConsts.TemplateFonts.FONT_DESCRIPTION)) {
                        (get(TemplateConsts.TemplateFonts.FONT_DESCRIPTION) as Font?)?.run {
                            val fontName = name
                            val descColor = color

                            descriptionView?.let {
                                if (!android.text.TextUtils.isEmpty(fontName)) {
                                    it.typeface = stylingManager?.getFont(fontName)
                                }

                                if (size > 0) {
                                    it.textSize = size.toFloat()
                                }

                                ReaderManagerInstance.getInstance().stylingManager.applyTextColor(
                                    it,
                                    "reader_text_primary",
                                    ColourUtils.parseColour(
                                        descColor
                                    )
                                )
                            }
                        }
                    }
                }
            }

            // The screen@ label lets the nested run blocks on the views reach the HelperScreen's
            // title and description.
            helperScreen?.run screen@{
                titleView?.run {
                    var titleText = this@screen.title
                    val hasTitle = !android.text.TextUtils.isEmpty(titleText)
                    // A null or empty title becomes an empty string and the view is hidden, so no
                    // blank line takes space above the description.
                    if (!hasTitle) {
                        titleText = ""
                    }

                    this.text = titleText
                    visibility = if (hasTitle) View.VISIBLE else View.GONE
                }

                descriptionView?.run {
                    this.text = this@screen.description
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }

            // Scheduled after the text is set, so the layout check sees the filled-in details.
            updateDetailsScrollbars()
        } catch (T: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,"FragmentBrightcovePlayer", T))
        }
    }

    override fun setupViews(view: View?) {
        super.setupViews(view)
        try {
            if (view != null) {
                // The title and scroll view are looked up inside the details container; if the
                // container isn't found, both stay null.
                detailsContainer = view.findViewById<View>(R.id.helperScreen_itemDetails) as ViewGroup?
                titleView = detailsContainer?.findViewById<View>(R.id.image_title) as TextView?
                detailsScrollView = detailsContainer?.findViewById<View>(R.id.image_details_scroll) as ScrollView?
            }

            // Listen for fullscreen events
            val videoFullscreenListener = EventListener { event ->
                when (event.type) {
                    "enterFullScreen" -> detailsContainer?.visibility = View.GONE
                    "exitFullScreen" -> detailsContainer?.visibility = View.VISIBLE
                }
            }
            // A single listener handles both events by switching on event.type, so it is
            // registered under each name; if videoView is null, no fullscreen handling is
            // installed.
            videoView?.addListener("enterFullScreen", videoFullscreenListener)
            videoView?.addListener("exitFullScreen", videoFullscreenListener)

        } catch (T: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,"FragmentBrightcovePlayer", T))
        }
    }
}
