/*
 * Shows the lead edition with a download button whose state follows that edition's download. The
 * constructor builds one progress listener that turns failure, delivery and progress reports into
 * button states. bindContent sets the starting state and installs a click handler that either
 * starts a download (after checks for network, canDownload and security access) or removes the
 * stored edition. attachDownload registers mListener with the edition manager and stopListening
 * removes it again. Most steps are wrapped in try/catch, and failures are reported through
 * NewsstandManager.reportException.
 */
package com.sollario.readerui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.readerui.component.NewsstandManager
import com.sollario.utilities.NetworkUtils

/**
 * Edition View Capable of notifying the user of download progress.
 */
open class PSLeadEditionView : AbstractLeadEditionView<ReaderEdition> {
    /**
     * Its canDownload() gates downloads. While it is null, the `== true` comparison is false, so a
     * click goes to blockedClickHandler.
     */
    open var mNewsstandManager: NewsstandManager? = null

    /**
     * The same listener object is handed to get, addDownloadListener and removeDownloadListener.
     * That is how stopListening detaches exactly what attachDownload registered.
     */
    open var mListener: IContentManager.IContentProgressListener<IContent>? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Each callback catches its own errors and reports them, so a failing UI update is not
        // thrown back into the edition manager's notification.
        mListener = object : IContentManager.IContentProgressListener<IContent> {
            override fun failed(e: ContentException) {
                try{
                    showNotDownloaded()
                } catch(e: Throwable) {
                    val ce =
                            ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
                    ce.setInternalException(e)
                    NewsstandManager.reportException(ce)
                }
            }

            override fun deliverContent(content: IContent) {
                try{
                    showDownloaded()
                } catch(e: Throwable) {
                    val ce =
                            ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
                    ce.setInternalException(e)
                    NewsstandManager.reportException(ce)
                }
            }

            override fun progressUpdate(guid: String, progress: Int, downloadState: PSEditionManager.PSDownloadState) {
                try{
                    // The in-progress state is set on every update, so a button left pending by
                    // attachDownload switches over on the first report.
                    mLeadEditionDownloadButton?.setInProgress()
                    mLeadEditionDownloadButton?.updateProgress(progress, -1)
                } catch(e: Throwable) {
                    val ce =
                            ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
                    ce.setInternalException(e)
                    NewsstandManager.reportException(ce)
                }
            }
        }
    }

    // Pic
    final override fun loadImage(edition: ReaderEdition?) {
        try{
            // Nothing is fetched when the view has no image, so no thumbnail download starts.
            if (mLeadEditionImage != null) {

                // The image height dimension is sent to the endpoint as a string size so the
                // server image matches the view.
                val imageSize = this.resources.getDimensionPixelSize(R.dimen.ps_newsstand_leadEdition_image_height)

                // With a null edition the guid is null and lastModified falls back to 0L.
                val uri = ReaderManagerInstance.getInstance().getEndpointManager().getImageEndpoint(
                        edition?.getEditionGuid(),
                        null,
                        null,
                        imageSize.toString(),
                        edition?.getLastModified() ?: 0L)

                // Thumbnails go into a per-publication temporary "thumbnails" directory.
                val path = ReaderManagerInstance.getInstance().getPathManager().getTempDirFor(edition?.getPublicationId(), "thumbnails")
                downloadThumbnail(uri?.toString(), path, edition)
            }
        } catch(t: Throwable) {
            val ce =
                    ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
            ce.setInternalException(t)
            NewsstandManager.reportException(ce)
        }
    }

    final override fun stopListening() {
        try{
            // The guid is taken from mLeadPublication, not from a parameter, so this detaches from
            // whichever edition the view currently holds.
            ReaderManagerInstance.getInstance().getEditionManager().removeDownloadListener(mLeadPublication?.getEditionGuid(), mListener)
        } catch(t: Throwable) {
            val ce =
                    ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
            ce.setInternalException(t)
            NewsstandManager.reportException(ce)
        }
    }

    /**Will resume the downloadFor if in progress**/
    final override fun resumeDownload() {
        try {
            //Resume Download
            if (ReaderManagerInstance.getInstance().getEditionManager().isInProgress(mLeadPublication)) {
                try{
                    // The button shows pending until the first progress report arrives through
                    // mListener.
                    mLeadEditionDownloadButton?.setPending()
                    attachDownload(mLeadPublication)
                } catch(t: Throwable) {
                    val ce =
                            ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
                    ce.setInternalException(t)
                    NewsstandManager.reportException(ce)
                }
            }
        } catch (t: Throwable){
            val ce =
                    ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
            ce.setInternalException(t)
            NewsstandManager.reportException(ce)
        }
    }

    /** Update the leadEdition Title**/
    override fun updateTitle(edition: ReaderEdition?) {
        try{
            if (mLeadEditionTitle != null) {
                // The date is preferred and the name is used when the date is null or empty. For
                // example, a date "" with name "Morning" shows "Morning".
                showTitle(if (!TextUtils.isEmpty(edition?.getDate())) edition?.getDate() else edition?.getName())
            }
        } catch(t: Throwable) {
            val ce =
                    ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
            ce.setInternalException(t)
            NewsstandManager.reportException(ce)
        }
    }

    /** Update the leadEdition downloadFor**/
    final override fun bindContent(content: ReaderEdition?, backPressOnly: Boolean?) {
        // super.bindContent runs first so the base view holds the new edition before the button
        // state is chosen below.
        val edition = content as ReaderEdition?
        super.bindContent(edition, backPressOnly)
        try{
            // There are three exclusive states: a stored edition shows downloaded, a running
            // download is joined, and anything else shows not downloaded.
            if (edition != null && edition.isDownloaded()) {
                showDownloaded()
            } else if (ReaderManagerInstance.getInstance().getEditionManager().isInProgress(edition)) {
                mLeadEditionDownloadButton?.setPending()
                attachDownload(edition)

            } else {
                mLeadEditionDownloadButton?.setNotDownloaded()
            }

            // The handler captures this bind's edition, so a later bind replaces it with a handler
            // for the new edition.
            mLeadEditionDownloadButton?.setClickHandler {
                try{
                    // If the edition is null, this falls to the else branch, and removeEdition
                    // ignores null.
                    if (edition != null && edition.isDownloaded() == false) {
                        // Without a network, the click goes straight to blockedClickHandler and no
                        // download is attempted.
                        if (NetworkUtils.isNetworkAvailable(context)) {

                            // A download starts only when the manager exists and allows it;
                            // otherwise blockedClickHandler is invoked if set.
                            if ((mNewsstandManager?.canDownload() == true)) {
                                downloadEdition(edition)

                            } else if (blockedClickHandler != null) {
                                if(blockedClickHandler != null) {
                                    blockedClickHandler?.invoke()
                                }
                            }
                        } else {
                            if(blockedClickHandler != null) {
                                blockedClickHandler?.invoke()
                            }
                        }
                    } else {
                        // A click on an already downloaded edition removes it.
                        removeEdition(edition)
                    }

                } catch(t: Throwable) {
                    val ce =
                            ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
                    ce.setInternalException(t)
                    NewsstandManager.reportException(ce)
                }
            }
        } catch(t: Throwable) {
            val ce =
                    ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
            ce.setInternalException(t)
            NewsstandManager.reportException(ce)
        }
    }

    //Editions
    fun attachDownload(edition: ReaderEdition?) {
        try{
            // If nothing is running, get starts the fetch with mListener attached. Otherwise the
            // listener is added to the running download instead of calling get again.
            if (!ReaderManagerInstance.getInstance().getEditionManager().isInProgress(edition)) {
                ReaderManagerInstance.getInstance().getEditionManager().get(edition, mListener)
            } else {
                ReaderManagerInstance.getInstance().getEditionManager().addDownloadListener(edition?.getEditionGuid(), mListener)
            }
        } catch(t: Throwable) {
            val ce =
                    ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
            ce.setInternalException(t)
            NewsstandManager.reportException(ce)
        }
    }

    fun removeEdition(edition: ReaderEdition?){
        try{
            if(edition != null) {
                try{
                    // The button is pending while the removal runs. Success shows not downloaded,
                    // and failure puts it back to downloaded because the edition is still stored.
                    mLeadEditionDownloadButton?.setPending()
                    ReaderManagerInstance.getInstance().getEditionManager().remove(edition.getEditionGuid(), object : IContentManager.IContentListener<PageCollection> {
                        override fun deliverContent(content: PageCollection?) {
                            try{
                                this@PSLeadEditionView.showNotDownloaded()
                            } catch(t: Throwable) {
                                val ce =
                                        ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
                                ce.setInternalException(t)
                                NewsstandManager.reportException(ce)
                            }
                        }

                        override fun failed(e: ContentException) {
                            try{
                                try{
                                    this@PSLeadEditionView.mLeadEditionDownloadButton?.setDownloaded()
                                } catch(t: Throwable) {
                                    // This is reported under the "AbstractLeadEditionView" tag and
                                    // passes the cause through the constructor instead of
                                    // setInternalException.
                                    NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "AbstractLeadEditionView", t))
                                }
                            } catch(t: Throwable) {
                                val ce =
                                        ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
                                ce.setInternalException(t)
                                NewsstandManager.reportException(ce)
                            }
                        }
                    })
                } catch(t: Throwable) {
                    val ce =
                            ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
                    ce.setInternalException(t)
                    NewsstandManager.reportException(ce)
                }
            }
        } catch(t: Throwable) {
            val ce =
                    ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
            ce.setInternalException(t)
            NewsstandManager.reportException(ce)
        }

    }

    fun downloadEdition(edition: ReaderEdition?) {
        try{
            if (edition != null) {
                //Security Check
                var hasAccess = ReaderManagerInstance.getInstance().getSecurityManager().hasAccess(
                        "Reader",
                        true,
                        edition.getEditionGuid(),
                        edition.getPublicationId())
                if (hasAccess) {
                    try{
                        mLeadEditionDownloadButton?.setPending()
                        attachDownload(edition)
                    } catch(t: Throwable) {
                        val ce =
                                ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
                        ce.setInternalException(t)
                        NewsstandManager.reportException(ce)
                    }
                } else {
                    // On refusal the security manager is told INVALID_ACCESS. Its success callback
                    // repeats the pending-and-attach steps, and its failed callback does nothing,
                    // so the button keeps its earlier state.
                    ReaderManagerInstance.getInstance().getSecurityManager().notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCESS, object : ISecurityCheckListener {
                        override fun success() {
                            mLeadEditionDownloadButton?.setPending()
                            attachDownload(edition)
                        }

                        override fun failed(e: ContentException) {

                        }
                    })
                }
            }
        } catch(t: Throwable) {
            val ce =
                    ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
            ce.setInternalException(t)
            NewsstandManager.reportException(ce)
        }

    }

    companion object {

        const val DEFAULT_INDEX = 0
    }
}
