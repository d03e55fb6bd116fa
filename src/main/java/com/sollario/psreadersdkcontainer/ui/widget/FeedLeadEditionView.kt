/*
 * Shows a lead edition and drives its download button from the state of the published-edition
 * download manager. bindContent sets the button's first state and a tap handler that deletes the
 * bound edition. resumeDownload checks whether the edition is already stored or still downloading,
 * then shows complete, requests the download again with mListener, or shows failed. mListener
 * turns download callbacks into button states and toasts, and stopListening removes it from the
 * download manager by guid. Most methods catch any Throwable and report it as a ContentException
 * instead of letting it reach the caller.
 */
package com.sollario.psreadersdkcontainer.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.widget.AbstractLeadEditionView
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.utilities.Listeners

open class FeedLeadEditionView(context: Context?, attrs: AttributeSet?) : AbstractLeadEditionView<IBrowsable>(context, attrs) {

    var publicationModel: PublicationModel? = null

    /**
     * Runs the base binding first; only replace == true forces the complete state, while false or
     * null keep whatever state the base class set.
     */
    override fun bindContent(issuePublication: IBrowsable?, replace: Boolean?) {
        super.bindContent(issuePublication, replace)
        try {
            //Determine if download is currently in progress
            val isDownloading = SdkManagerInstance.sdkManager?.publishedEditionsManager?.downloadManager?.editionListeners?.containsKey(
                (issuePublication as? PublishedEdition)?.publishedGuid
            ) ?: false

            // handle tap and click events of button as well as initial button state
            if (replace == true){
                mLeadEditionDownloadButton?.showDownloadComplete()
            }

            // Each bind replaces the handler, so a tap deletes the item bound most recently. Its
            // errors need their own catch because the lambda runs later, outside the surrounding
            // try.
            mLeadEditionDownloadButton?.clickHandler = {
                try {
                    deleteEdition(issuePublication)
                }catch (t : Throwable){
                    val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName)
                    exception.setInternalException(t)
                    NewsstandManager.reportException(exception);
                }
            }
        }catch (t : Throwable){
            // Wraps the throwable as the internal cause of an EXCEPTION-reason ContentException
            // tagged with the runtime class name, so a subclass reports under its own name.
            val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName)
            exception.setInternalException(t)
            NewsstandManager.reportException(exception);
        }

    }

    /**
     * Chooses the image source in order: the item's own image; else an endpoint built from its
     * edition guid, a pixel size and lastModified; with no item, the same endpoint with a null
     * guid and a timestamp of 0.
     */
    override fun loadImage(issuePublication: IBrowsable?) {
        try {
            if(mLeadEditionImage != null) {
                // The size comes from the lead image height dimension and is sent as a string in
                // the width position; for example, 300 px becomes "300".
                val width: Int = resources.getDimensionPixelSize(R.dimen.ps_newsstand_leadEdition_image_height)

                val imageSource = if (issuePublication?.image != null) {
                    issuePublication.image
                } else {
                    if (issuePublication != null)
                        ReaderManagerInstance.getInstance().endpointManager.getImageEndpoint(issuePublication.editionGuid, null, null, width.toString(),
                            issuePublication.lastModified)?.toString()
                    else
                        ReaderManagerInstance.getInstance().endpointManager.getImageEndpoint(null, null, null, width.toString(), 0)?.toString()
                }

                // Images are cached in the publication's "thumbnails" temp directory; with no item
                // the guid passed is null.
                loadImage(imageSource, ReaderManagerInstance.getInstance().pathManager.getTempDirFor(issuePublication?.pubGuid ?: null, "thumbnails"), issuePublication)
            }
        }catch (t : Throwable){
            val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName)
            exception.setInternalException(t)
            NewsstandManager.reportException(exception);
        }
    }

    override fun updateTitle(issuePublication: IBrowsable?) {
        try {
            if(mLeadEditionTitle != null) {
                // The title falls back from displayName to name to date, so an item with only a
                // date still gets a title.
                val displayDate = issuePublication?.displayName ?: issuePublication?.name ?: issuePublication?.date
                setTitle(displayDate)
                // Posting defers the check until the TextView has laid out the new text, because
                // layout and lineCount are not ready right after setTitle.
                mLeadEditionTitle?.post (Runnable {
                    // True when the last line is ellipsized; with no layout yet the count falls
                    // back to 0, so this stays false.
                    val allStar = (mLeadEditionTitle?.layout?.getEllipsisCount(mLeadEditionTitle?.lineCount?.minus(1) ?: 0) ?: 0) > 0
                    // Since && binds tighter than || and or(0) returns the value unchanged, this
                    // means lineCount > 1 || (length > 0 && ellipsized). For example, a two-line
                    // title gets 13sp and a single unclipped line gets 14sp.
                    if (mLeadEditionTitle?.lineCount?.or(0) ?: 0 > 1 || displayDate?.length?.or(0) ?: 0 > 0 && allStar) {
                        mLeadEditionTitle?.textSize = 13f
                    } else {
                        mLeadEditionTitle?.textSize = 14f
                    }
                })
            }
        }catch (t : Throwable){
            val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName)
            exception.setInternalException(t)
            NewsstandManager.reportException(exception);
        }
    }

    /**
     * Removes mListener only when the lead publication is a PublishedEdition with a guid and the
     * listener is non-null; otherwise it does nothing. Unlike the other methods, it does not catch
     * exceptions.
     */
    override fun stopListening() {
        (mLeadPublication as? PublishedEdition)?.publishedGuid?.let { guid ->
            mListener?.let { listener ->
                SdkManagerInstance.sdkManager?.publishedEditionsManager?.downloadManager?.removeEditionListener(guid, listener)
            }
        }
    }

    /**
     * Decision trace: if a template edition exists for the guid, the button shows complete; if
     * there is no template but a listener is registered under the guid, the download is requested
     * again; if neither holds, the button shows failed.
     */
    override fun resumeDownload() {
        try {
            if (mLeadPublication != null){
                //Test if already downloaded
                val editionTemplate = SdkManagerInstance.sdkManager?.publishedEditionsManager?.findTemplateEdition((mLeadPublication as? PublishedEdition)?.publishedGuid)

                if (editionTemplate != null) {
                    mLeadEditionDownloadButton?.showDownloadComplete()
                    //Edition already downloaded
                } else {
                    //Not downloaded - test if it is in progress
                    //Determine if download is currently in progress so we can handle accordingly
                    val isDownloading = SdkManagerInstance.sdkManager?.publishedEditionsManager?.downloadManager?.editionListeners?.containsKey(
                        (mLeadPublication as? PublishedEdition)?.publishedGuid
                    ) ?: false

                    // A registered edition listener is taken to mean a download is running; the
                    // new request passes mListener so that its callbacks can update this button.
                    if (isDownloading){
                        //Request a download
                        downloadEdition(mLeadPublication)
                    }else{
                        //Not in progress
                        mLeadEditionDownloadButton?.showDownloadFailed()
                    }
                }
            }

        }catch (t : Throwable){
            val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName)
            exception.setInternalException(t)
            NewsstandManager.reportException(exception);
        }
    }

    /**
     * Maps callbacks to button states: class selected shows complete and a toast, content loaded
     * shows a toast and zero progress, page events update progress, and failure shows failed.
     * onContentUpdated is ignored. The property is open, so subclasses can supply their own
     * listener.
     */
    open val mListener: IPublishedEditionListener? = object : IPublishedEditionListener {
        override fun onEditionClassSelected(contentClass: Class<*>?) {
            mLeadEditionDownloadButton?.showDownloadComplete()
            PSUtils.displayToast(context,context?.getString(R.string.downloadManager_downloadedEdition))
        }

        override fun onContentUpdated(editionModel: PublishedEditionContentModel?) {

        }

        override fun onContentLoaded(editionModel: PublishedEditionContentModel?) {
            PSUtils.displayToast(context,context?.getString(R.string.downloadManager_downloadingEdition))
            // Progress starts at 0 out of the model's size, and out of 0 when no model is given.
            val progress = 0
            mLeadEditionDownloadButton?.updateProgress(progress, editionModel?.size ?: 0)
        }

        override fun onPageSelected(publicationGuid: String?, currentIndex: Int, totalPages: Int, loadedPages: Int, loadingPages: Int) {
            // Page events carry the loaded and total page counts, which drive the progress bar.
            mLeadEditionDownloadButton?.hideDownloadReady()
            mLeadEditionDownloadButton?.updateProgress(loadedPages, totalPages)
        }

        override fun failed(contentException: ContentException?) {
            mLeadEditionDownloadButton?.showDownloadFailed()
        }
    }

    /**
     * Shows the preparing state, then asks the manager to delete by published guid; both the
     * failed and the complete callback set the button to the failed state.
     */
    fun deleteEdition(issuePublication: IBrowsable?){
        try {
            mLeadEditionDownloadButton?.showPreparingEdition()
            SdkManagerInstance.sdkManager?.publishedEditionsManager?.deleteEdition(context, (issuePublication as? PublishedEdition)?.publishedGuid, object : Listeners.CompleteFailedListener{
                override fun failed() {
                        mLeadEditionDownloadButton?.showDownloadFailed()
                }

                override fun complete() {
                    mLeadEditionDownloadButton?.showDownloadFailed()
                }

            })
        }catch (t : Throwable){
            val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName)
            exception.setInternalException(t)
            NewsstandManager.reportException(exception);
        }

    }

    fun downloadEdition(issuePublication: IBrowsable?){
        try {
            mLeadEditionDownloadButton?.showPreparingEdition()

            // Only a PublishedEdition can be handed to the manager; any other item leaves the
            // button in the preparing state and starts no download.
            val editionView: PublishedEdition? = issuePublication as? PublishedEdition
            if (editionView != null) {
                SdkManagerInstance.sdkManager?.publishedEditionsManager?.downloadEdition(editionView, mListener, null, false)
            }
        }catch (t : Throwable){
            val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName)
            exception.setInternalException(t)
            NewsstandManager.reportException(exception);
        }

    }

}
