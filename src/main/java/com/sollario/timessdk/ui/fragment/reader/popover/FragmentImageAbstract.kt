/*
 * Abstract base fragment for an image popover: setupViews builds the image-loading options (SDK
 * placeholder, fallback and error drawables, FIT_CENTER scaling for every state) and finds the
 * image, title and description views, while setupArguments copies the "arg_content" parcelable
 * into content. Subclasses implement loadContent, which onViewCreated calls, and it should rely on
 * the options and views that setupViews fills. Each post-resume sends a PAGE_VIEWED action built
 * by createPageViewedAction and leaves a Crashlytics breadcrumb. Most steps catch their own
 * failures and report them as ContentException through ReaderManager.reportError instead of
 * throwing.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import com.dorbeza.R
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.reader_sdk.widget.TouchImageView
import com.sollario.timessdk.SdkManagerInstance

/**
 * Implements the ITrackableFragment marker; the type parameter T is not used anywhere in this
 * class.
 */
abstract class FragmentImageAbstract<T> : BaseFragment(), ITrackableFragment {
    /**
     * Set only from the "arg_content" argument; stays null when it is missing, and is passed as-is
     * into the page-viewed action and the debug log.
     */
    var content: Parcelable? = null
    /**
     * Null until setupViews runs; a fresh instance replaces it on every setupViews call.
     */
    var options: ImageOptions? = null
    var imageView: TouchImageView? = null
    var titleView: AppCompatTextView? = null
    var descriptionView: AppCompatTextView? = null
    var detailsView: View? = null

    override fun getLayout(): Int {
        return R.layout.fragment_image
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)
        try {
            options = ImageOptions()
            options!!.placeholderResource = com.sollario.reader_sdk.R.drawable.pagebrowser_placeholder
            options!!.fallbackResource = com.sollario.reader_sdk.R.drawable.pagebrowser_fallback
            options!!.errorResource = com.sollario.reader_sdk.R.drawable.pagebrowser_fallback
            options!!.placeholder = SdkManagerInstance.sdkManager?.reader?.imageManager?.getPlaceholderDrawable()
            options!!.fallback = SdkManagerInstance.sdkManager?.reader?.imageManager?.getFallbackDrawable()
            options!!.error = SdkManagerInstance.sdkManager?.reader?.imageManager?.getErrorDrawable()
            options!!.placeholderUrl = SdkManagerInstance.sdkManager?.reader?.getConfigManager()?.getPageBrowserPlaceholderImage()
            options!!.errorScaleType = ImageView.ScaleType.FIT_CENTER
            options!!.placeholderScaleType = ImageView.ScaleType.FIT_CENTER
            options!!.loadedScaleType = ImageView.ScaleType.FIT_CENTER
            options!!.checkForDownloaded = true

            //Get views
            imageView = rootView.findViewById(R.id.layout_imageview)
            detailsView = rootView.findViewById<View>(R.id.image_details)
            // The details block is optional in the layout; without it titleView and
            // descriptionView stay null and applyTextColors skips them.
            if(detailsView !=null)
            {
                titleView = detailsView?.findViewById(R.id.image_title)
                descriptionView =detailsView?.findViewById(R.id.image_description)
            }
            val progressBar: ProgressBar? = rootView.findViewById(R.id.progress_bar)

            // Apply styling
            applyTextColors()
        } catch (ex: Throwable) {
            // A failure here can leave options partly filled and later view fields unset, since
            // steps after the throw never run.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    override fun setupArguments(arguments: Bundle?) {
        arguments?.let {
            try {
                // Only a non-null parcelable overwrites content, so a missing key keeps whatever
                // value content already had.
                it.getParcelable<Parcelable>("arg_content")?.let { parcelable -> content = parcelable }
            } catch (throwable: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, throwable))
            }
        }
    }

    /**
     * Final so every subclass reports page views the same way; it fires on every post-resume, so
     * the same content can be reported more than once.
     */
    final override fun doOnPostResume(isReaderAnimation: Boolean) {
        super.doOnPostResume(isReaderAnimation)
        try {

            // Notify view event
            ReaderManagerInstance.getInstance().getActionManager().notify(createPageViewedAction())
            Log.d(this.javaClass.simpleName, "onPageViewed: " + content.toString())
            // Crashlytics is touched only when at least one FirebaseApp exists, because
            // FirebaseCrashlytics.getInstance needs an initialized default app.
            if(!FirebaseApp.getApps(ReaderManagerInstance.getInstance().getApplicationContext()).isEmpty()) {
                val crash = FirebaseCrashlytics.getInstance()
                crash.log("${this.javaClass.simpleName}.onPageViewed: ")
            }
        } catch (ex: Exception) {

            // Report error
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    /**
     * Subclass hook for loading the image; anything it throws is caught and reported by
     * onViewCreated.
     */
    abstract fun loadContent();

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            loadContent()
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the image view once the view hierarchy is gone; the other view
        // fields keep their references.
        imageView = null
    }

    /**
     * Open so subclasses can attach more parameters; the default action names the concrete class
     * and carries content, which may be null.
     */
    open fun createPageViewedAction(): Action {
        val result = Action(Action.ActionName.PAGE_VIEWED, this.javaClass.simpleName)
        result.addParam(Action.ActionParam.CONTENT, content)
        return result
    }

    /**
     * Both text views get the same "reader_text_primary" styling key; null views are skipped
     * rather than passed to the styling manager.
     */
    open fun applyTextColors() {
        try {
            if (titleView != null) ReaderManagerInstance.getInstance().getStylingManager().applyTextColor(titleView, "reader_text_primary")
            if (descriptionView != null) ReaderManagerInstance.getInstance().getStylingManager().applyTextColor(descriptionView, "reader_text_primary")
        } catch (ex: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }
}
