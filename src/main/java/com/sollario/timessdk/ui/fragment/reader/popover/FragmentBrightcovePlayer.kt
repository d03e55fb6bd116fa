/*
 * Hosts a Brightcove video inside the reader as a content fragment for a TemplateVideo.
 * setupArguments reads autoplay and edition flags, setupViews finds the player, thumbnail and
 * caption views, attaches player event listeners and builds an OfflineCatalog on the player's
 * event emitter, and setupComponents uses that catalog to look up the video by id when the network
 * is up, or else shows the still image and an error dialog. Playback and page-view events are
 * forwarded to the reader's action manager as Actions. onDestroyView stops playback, detaches
 * every listener it registered and drops the view and catalog references.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import app.reader.BrightcoveEventListener
import app.reader.BrightcoveHideTask
import com.dorbeza.R
import com.brightcove.player.edge.OfflineCatalog
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import com.brightcove.player.offline.MediaDownloadable
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sollario.psreadersdk.activity.archive.ArchiveDialogClickListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.reader_sdk.fragment.BaseContentFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.VideoLoadedTask
import com.sollario.timessdk.ui.widget.PSBrightcoveVideoView
import com.sollario.utilities.NetworkUtils

open class FragmentBrightcovePlayer : BaseContentFragment<TemplateVideo>(), ITrackableFragment {

    /**
     * Read from the "arg_autoplay" argument; false when the argument is missing.
     */
    var autoplay: Boolean = false
    var videoView: PSBrightcoveVideoView? = null
    var descriptionView: AppCompatTextView? = null
    var stillImageUri: String? = null
    var editionId: String? = null
    /**
     * Built in setupViews; setupComponents skips the video lookup when this is still null.
     */
    var offlineCatalog: OfflineCatalog? = null
    var eventEmitter: EventEmitter? = null
    var downloadListener: MediaDownloadable.DownloadEventListener? = null
    /**
     * Guards setupViews so player listeners are attached at most once while it stays true.
     */
    var listenersAttached = false

    /**
     * Changed only through setControlsVisible; scheduleControlsHide reads it to choose between a
     * delayed hide and an immediate one.
     */
    var controlsVisible = true
        private set

    var thumbnailView: ImageView? = null

    /**
     * Records the flag and sets the media controller's show/hide timeout to 3000 ms when visible
     * or 0 when not; when the video view or controller is missing, only the flag changes.
     */
    fun setControlsVisible(visible: Boolean) {
        try {
            controlsVisible = visible

            videoView?.brightcoveMediaController?.let { controller ->
                controller.setShowHideTimeout(
                    if (visible) {
                        3000
                    } else {
                        0
                    }
                )
            }
        }catch (e: Exception){
            ReaderManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
            )
        }
    }

    fun scheduleControlsHide() {
        try {
            // Visible controls get a hide task posted 3000 ms later on the UI handler, so they
            // disappear on their own; if mUIHandler is null nothing is posted.
            if (controlsVisible) {
                mUIHandler?.postDelayed(
                    BrightcoveHideTask(this, 1), 3000L
                )
            } else {
                // Hidden controls are hidden right away instead of waiting.
                videoView?.brightcoveMediaController?.hide()
            }
        }catch (e: Exception){
            ReaderManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
            )
        }
    }

    override fun setupArguments(arguments: Bundle?) {
        super.setupArguments(arguments)
        try {
            // A null bundle or a missing key both give false, and a missing edition id leaves
            // editionId null.
            this.autoplay = arguments?.getBoolean("arg_autoplay") ?: false
            this.editionId = arguments?.getString("arg_edition_id")
        }catch (e: Exception){
            ReaderManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
            )
        }
    }

    override fun setupComponents() {
        super.setupComponents()
        try {
            descriptionView?.text = mContent?.videoCaption

            var imageUrl = mContent?.videoImageUrl
            var imageUrlSmall = mContent?.videoImageUrlSmall
            // Counts as locked only when the SDK manager exists and returns exactly true; a null
            // manager gives false.
            var isLocked = SdkManagerInstance.sdkManager?.isEditionLocked(editionId) == true

            // The resolved URI is kept in a field so the online branch can attach it to the loaded
            // video and the offline branch can show it as a thumbnail.
            this.stillImageUri = SdkManagerInstance.sdkManager?.resolveImageUrl(imageUrl, imageUrlSmall, isLocked, editionId)

            val videoId = mContent?.videoId
            // Without a video id neither branch runs, so neither the player nor the thumbnail is
            // filled.
            if (videoId != null) {
                //If online load brightcove data, if not load image
                if (NetworkUtils.isNetworkAvailable(mRootView?.context)) {
                    thumbnailView?.post(BrightcoveHideTask(this, 0))

                    // The lookup is asynchronous; the listener only acts when both the view and
                    // the returned video are non-null.
                    offlineCatalog?.findVideoByID(videoId, object : VideoListener() {
                            override fun onVideo(video: Video?) {
                                try {
                                    if (videoView != null && video != null) {
                                        // Puts the still image URI into the video's properties
                                        // before handing the video to the view.
                                        video.properties["stillImageUri"] = stillImageUri
                                        // Loading is posted to the video view's message queue
                                        // rather than done inside the callback.
                                        videoView?.post(VideoLoadedTask(3, this@FragmentBrightcovePlayer, video))
                                        // Reports "video.loaded" right after posting the load
                                        // task, so the reported duration and position come from
                                        // the view's state at that moment.
                                        notifyCustomAction("video.loaded")
                                    }
                                } catch (e: Throwable) {
                                    ReaderManager.reportError(
                                        ContentException(
                                            ContentException.Reason.EXCEPTION,
                                            this@FragmentBrightcovePlayer.javaClass.simpleName,
                                            e
                                        )
                                    )
                                }
                            }
                        })
                } else {
                    // Tags the thumbnail with its URL before the image load starts.
                    thumbnailView?.setTag(R.id.tag_imageUrl, stillImageUri)
                    SdkManagerInstance
                        .sdkManager
                        ?.readerManager
                        ?.imageManager
                        ?.loadImage(
                            thumbnailView,
                            stillImageUri
                        )

                    // The dialog is shown only when the root view has a context; the image load
                    // above happens either way.
                    mRootView?.context?.let {
                        AlertDialog
                            .Builder(it)
                            .setTitle(R.string.error_opening_offline_video)
                            .setMessage(R.string.error_opening_offline_video_desc)
                            .setNegativeButton(
                                R.string.ok,
                                ArchiveDialogClickListener(8)
                            )
                            .create().show()
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
            )
        }
    }

    override fun setupViews(rootView: View?) {
        super.setupViews(rootView)
        try {
            // A null root view returns inside the try, after super.setupViews has already run.
            if (rootView == null) {
                return
            }

            videoView = rootView.findViewById(R.id.brightcove_video_view)
            descriptionView = rootView.findViewById(R.id.image_description)
            thumbnailView = rootView.findViewById(R.id.brightcove_thumbnail)

            //Setup listeners
            if (videoView != null && !listenersAttached) {
                // Listeners are attached only when content is present, because the catalog below
                // needs the account id and policy from mContent.
                mContent?.let {
                    BrightcoveEventListener(this, 22).let { callback ->
                        //Setup callback
                        this.eventEmitter = videoView?.eventEmitter?.apply {
                            // once() fires the callback for the first "videoSizeKnown" event only.
                            once("videoSizeKnown", callback)

                            // The catalog is built from the application context, and only when the
                            // fragment is attached to an activity; otherwise offlineCatalog stays
                            // null.
                            activity?.applicationContext?.let { context ->
                                val builder = OfflineCatalog.Builder(
                                    context,
                                    this,
                                    mContent.getVideoAccountId()
                                )
                                builder.setPolicy(mContent.getVideoAccountPolicy())
                                builder.setBaseURL("https://edge.api.brightcove.com/playback/v1")

                                this@FragmentBrightcovePlayer.offlineCatalog =
                                    builder.build().apply {
                                        // Download rules for this catalog allow mobile data but
                                        // disallow metered and roaming connections.
                                        this.setMobileDownloadAllowed(true)
                                        this.setMeteredDownloadAllowed(false)
                                        this.setRoamingDownloadAllowed(false)

                                        val downloadEventListener = object :
                                            MediaDownloadable.DownloadEventListener {
                                            override fun onDownloadRequested(video: Video) {

                                            }

                                            override fun onDownloadStarted(
                                                video: Video,
                                                status: Long,
                                                properties: MutableMap<Any?, Any?>
                                            ) {

                                            }

                                            override fun onDownloadPaused(
                                                video: Video,
                                                status: DownloadStatus
                                            ) {

                                            }

                                            override fun onDownloadCanceled(video: Video) {

                                            }

                                            override fun onDownloadFailed(
                                                video: Video,
                                                status: DownloadStatus
                                            ) {

                                            }

                                            override fun onDownloadDeleted(video: Video) {

                                            }

                                            override fun onDownloadProgress(
                                                video: Video,
                                                status: DownloadStatus
                                            ) {

                                            }

                                            override fun onDownloadCompleted(
                                                video: Video,
                                                status: DownloadStatus
                                            ) {

                                            }
                                        }

                                        // The same listener object is stored in downloadListener
                                        // so onDestroyView can remove exactly this registration
                                        // from the catalog.
                                        this.addDownloadEventListener(downloadEventListener)
                                        this@FragmentBrightcovePlayer.downloadListener =
                                            downloadEventListener
                                    }
                            }
                        }

                        //Setup video view listeners
                        videoView?.let {
                            it.addListener("didPlay", callback)
                            it.addListener("didPause", callback)
                            it.addListener("completed", callback)
                            it.addListener("seekTo", callback)
                            it.addListener("didEnterFullScreen", callback)
                            it.addListener("didExitFullScreen", callback)
                            it.addListener("enterFullScreen", callback)
                            it.addListener("exitFullScreen", callback)
                            it.addListener("didSetVideo", callback)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
            )
        }
    }

    /**
     * Builds a CUSTOM_ACTION carrying the given name, the content and the player's duration and
     * position, then sends it through the SDK's action manager; with no video view both media
     * values are null.
     */
    fun notifyCustomAction(actionName:String) {
        try {
            val action = Action(Action.ActionName.CUSTOM_ACTION, this.javaClass.simpleName)
            action.addParam(Action.ActionParam.CUSTOM_ACTION_NAME, actionName)
            action.addParam(Action.ActionParam.CONTENT, mContent)
            action.addParam(Action.ActionParam.DURATION, videoView?.duration)
            action.addParam(Action.ActionParam.MEDIA_PROGRESS, videoView?.currentPosition)
            SdkManagerInstance.sdkManager?.readerManager?.actionManager?.notify(action)
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
            )
        }
    }

    override fun onPause() {
        // Pauses playback before the base class handles the pause.
        videoView?.pause()
        super.onPause()
    }

    override fun doOnPostResume(resumed: Boolean) {
        super.doOnPostResume(resumed)
        // A page view is reported on every post-resume, not only on the first one.
        onPageViewed()
    }

    override fun onDestroyView() {
        // Cleanup runs while the view references are still set; they are nulled only after
        // super.onDestroyView.
        eventEmitter?.off()

        videoView?.let {
            // Stops and clears the player, then removes its own and its media controller's
            // listeners, so no callback reaches the fragment after the view is gone.
            it.stopPlayback()
            it.clear()
            it.removeListeners()
            it.removeAllViews()
            it.brightcoveMediaController?.removeListeners()
        }

        // Unregisters the catalog download listener only when one was registered in setupViews.
        downloadListener?.let {
            offlineCatalog?.removeDownloadEventListener(it)
        }

        super.onDestroyView()

        // Dropping these references lets setupViews and setupComponents rebuild the player and
        // catalog on the next view creation.
        descriptionView = null
        videoView = null
        eventEmitter = null
        downloadListener = null
        offlineCatalog = null

        Log.d(javaClass.simpleName, "onDestroyView: ")
    }

    /**
     * Sends the page-viewed action and, when Firebase is set up, also writes a breadcrumb with the
     * content id to Crashlytics.
     */
    open fun onPageViewed() {
        try{
            ReaderManagerInstance.getInstance().actionManager.notify(
                createPageViewedAction()
            )
            ReaderManagerInstance.getInstance().applicationContext
            // Crashlytics is touched only when at least one FirebaseApp is initialized, because
            // FirebaseCrashlytics.getInstance throws when there is no default app.
            if (!FirebaseApp.getApps(ReaderManagerInstance.getInstance().applicationContext).isEmpty()) {
                FirebaseCrashlytics.getInstance().log("${javaClass.simpleName}.onPageViewed: ${mContent.id}")
            }
        }catch (e: Exception){
            ReaderManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e)
            )
        }
    }

    /**
     * Open so subclasses can change the page-view event; this one sends the content with the event
     * name "screen.Video.VideoView".
     */
    open fun createPageViewedAction(): Action {
        val action = Action(Action.ActionName.PAGE_VIEWED, javaClass.simpleName)
        action.addParam(Action.ActionParam.CONTENT, mContent)
        action.addParam(Action.ActionParam.EVENT_NAME, "screen.Video.VideoView")
        return action
    }

    override fun getLayout(): Int {
        return R.layout.fragment_brightcove
    }

    override fun decrypt(): Boolean {
        return false
    }
}
