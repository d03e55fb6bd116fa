/*
 * Fetches the published editions of one publication through the SDK edition manager, turns them
 * into a flat list of editions and their pullouts, and shows that list in a recycler adapter and,
 * in full mode, a lead edition view. loadPublicationGroups starts the fetch. Its listener stores
 * editionsModel, fills editionItems from buildEditionList or with a placeholder from
 * createEmptyItems, and then calls refreshAdapter, which builds a new adapter each time. A tap
 * goes to handleLoadEdition, which needs a downloaded copy or a network and an access check before
 * loadPublishedEdition opens the reader. publicationModel should be set through setPublication or
 * assignPublication before loading, because the fetch, the access check and the reader all read
 * it.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.content.res.Configuration
import android.view.View
import com.dorbeza.R
import com.sollario.psreadersdkcontainer.activity.ContainerPublishedEditionReaderActivity
import com.sollario.psreadersdkcontainer.adapter.FeedEditionArchiveAdapter
import com.sollario.psreadersdkcontainer.model.NoInternetModel
import com.sollario.psreadersdkcontainer.ui.fragment.LivePublishedTemplateReader
import com.sollario.psreadersdkcontainer.ui.widget.FeedLeadEditionView
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.model.NoItemsModel
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.fragment.AbstractPublicationFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.ui.fragment.reader.TemplateReader
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.NetworkUtils
import java.util.ArrayList

/**
 * Binds the base fragment to IBrowsable items and PublicationModel publications; simplified,
 * adapter, rootView, titledRecycler, leadEditionView and refreshPending are not declared here and
 * come from the base class.
 */
open class FeedEditionPublication : AbstractPublicationFragment<IBrowsable, PublicationModel>() {

    /**
     * Current publication, read by the adapter, the fetch, the access check and the reader edition
     * name.
     */
    var publicationModel: PublicationModel? = null
    /**
     * Items from the last fetch answer: null before any answer, then either the flattened edition
     * list or one placeholder item; read by onViewReady, handleLoadEdition and loadLeadEdition.
     */
    var editionItems: List<IBrowsable>? = null
    /**
     * Last model passed to the fetch listener, kept so that buildEditionList can read allEditions
     * from it.
     */
    var editionsModel: PublishedEditionsModel? = null

    /**
     * Simplified mode uses the grid layouts and full mode uses the list layouts. Every call builds
     * a new adapter, so refreshAdapter replaces the adapter instead of updating it.
     */
    override fun createAdapter(): BasicContentAdapter {
        val contentLayout = if (simplified) R.layout.ps_item_grid_archive else R.layout.ps_item_archive
        val headerLayout = if (simplified) R.layout.ps_item_grid_archivezero else R.layout.ps_item_archive
        val loadingLayout = if (simplified) R.layout.ps_item_grid_archive_loading else R.layout.ps_item_archive_loading
        val emptyLoadingLayout = if (simplified) R.layout.ps_item_grid_archivezero_loading else R.layout.ps_item_archive_loading

        // The two listeners differ only in the integer passed with the fragment: one handles
        // content rows and the other handles header rows.
        val contentClick = FeedEditionPublicationClickListener(this, 0)
        val headerClick = FeedEditionPublicationClickListener(this, 1)

        // publicationModel goes both to the constructor and to pubModel; the lambda lets the
        // adapter open this fragment's subscribe overlay.
        return FeedEditionArchiveAdapter(contentLayout, loadingLayout, headerLayout, emptyLoadingLayout, contentClick, headerClick, publicationModel).apply {
            pubModel = publicationModel
            loadSubscribeOverlay = { this@FeedEditionPublication.loadSubscribeOverlay() }
        }
    }

    override fun loadData() {
        loadPublicationGroups(publicationModel)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // The updater is posted, so it runs on the view's queue after onViewCreated returns.
        rootView?.post(FeedEditionPublicationUpdater(this, 1))

    }

    override fun onViewReady(rootView: View, isFirstLoad: Boolean) {
        super.onViewReady(rootView, isFirstLoad)
        try {
            // Rebuilds the adapter only when items exist from an earlier fetch; otherwise the
            // fetch listener calls refreshAdapter itself once results arrive.
            if (editionItems != null) {
                refreshAdapter()
            }
        } catch (t: Throwable) {
            // Errors are wrapped in a ContentException that carries the class name, then reported
            // and not rethrown.
            val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName)
            exception.setInternalException(t)
            NewsstandManager.reportError(exception)
        }
    }

    /**
     * Returns null when there is no model or no allEditions. Otherwise each edition in the result
     * is followed by its pullouts, and maximumEditionCount caps the number of editions: with 10
     * editions and a maximum of 3, only the first 3 and their pullouts go in; with no publication
     * or no maximum, all 10 go in.
     */
    fun buildEditionList(): ArrayList<IBrowsable>? {
        val dailyEditions = editionsModel?.allEditions

        if (dailyEditions != null) {

            // A negative maximum makes this size negative, so the loop below is skipped and the
            // result is an empty list.
            val resultEditionsSize = publicationModel?.maximumEditionCount?.coerceAtMost(dailyEditions.size)
                    ?: dailyEditions.size

            val result = ArrayList<IBrowsable>()
            if (resultEditionsSize > 0) {
                for (i in 0 until resultEditionsSize) {
                    val appEdition = dailyEditions[i]
                    // Null editions and null pullouts are skipped, so the list can hold fewer
                    // editions than the cap.
                    if (appEdition != null) {
                        result.add(appEdition)
                        if (appEdition.pullouts != null) {
                            for (pullout in appEdition.pullouts.orEmpty()) {
                                if (pullout != null) {
                                    result.add(pullout)
                                }
                            }
                        }
                    }
                }
            }
            result.trimToSize()
            return result
        }

        return null
    }

    /**
     * Returns one placeholder: NoInternetModel when no network is available, NoItemsModel
     * otherwise. If the check throws, the error is reported and null is returned.
     */
    fun createEmptyItems(): List<IBrowsable>? {
        try {
            val context = context

            return listOf<IBrowsable>(if (!NetworkUtils.isNetworkAvailable(context)) NoInternetModel() else NoItemsModel())
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            return null
        }

    }

    /**
     * An item that is not a PublishedEdition is matched by id against editionItems, and the first
     * equal entry is used if that entry is an edition. Without a match or without an SDK manager,
     * the method does nothing.
     */
    fun handleLoadEdition(browsable: IBrowsable?) {
        try {
            var publishedEdition: PublishedEdition? = if (browsable is PublishedEdition) browsable else null

            if (publishedEdition == null) {
                val bestPickBrowsable = editionItems?.firstOrNull { it?.id == browsable?.id }
                if (bestPickBrowsable is PublishedEdition)
                    publishedEdition = bestPickBrowsable
            }

            if (publishedEdition != null) {
                val sdkManager = SdkManagerInstance.sdkManager
                if (sdkManager != null) {
                    val manager = sdkManager.editionManager
                    // Goes ahead when the edition is already downloaded or the network is up;
                    // otherwise only the subscribe overlay is shown.
                    if (manager?.getDownloadedEdition(publishedEdition.publishedGuid) != null || NetworkUtils.isNetworkAvailable(activity)) {
                        val securityManager = SdkManagerInstance.sdkManager?.readerManager?.securityManager
                        // The check uses the tapped item's id together with the publication guid,
                        // for the "Reader" feature.
                        if (securityManager != null && securityManager.hasAccess("Reader", browsable?.id, publicationModel?.pubGuid)) {
                            loadPublishedEdition(publishedEdition, browsable)
                        } else {
                            // When the check fails, the reader manager is told INVALID_ACCESS; if
                            // its listener later reports success, the edition loads just as if the
                            // check had passed.
                            ReaderManagerInstance.getInstance().securityManager.notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCESS, object : ISecurityCheckListener {
                                override fun success() {
                                    loadPublishedEdition(publishedEdition, browsable)
                                }

                                override fun failed(e: ContentException) {

                                }
                            })
                        }
                    } else {
                        loadSubscribeOverlay()
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }

    }

    /**
     * Builds the adapter, gives it the input, second input and output date formats from resources,
     * and attaches it to titledRecycler. The post runs in its own try block, so a failure while
     * building the adapter does not stop the updater from being posted.
     */
    fun refreshAdapter() {

        try {
            val newAdapter = createAdapter()
            adapter = newAdapter
            val inputFormat = ReaderManagerInstance.getInstance().applicationContext.resources.getString(R.string.ps_dateFormat_editions_input)
            val inputSecondFormat = ReaderManagerInstance.getInstance().applicationContext.resources.getString(R.string.ps_dateFormat_editions_inputSecond)
            val outputFormat = ReaderManagerInstance.getInstance().applicationContext.resources.getString(R.string.ps_dateFormat_editions_output)
            newAdapter.setDateFormats(inputFormat, inputSecondFormat, outputFormat)
            titledRecycler?.setAdapter(adapter)
        } catch (t: Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
            exception.setInternalException(t)
            NewsstandManager.reportError(exception)
        }


        try {
            titledRecycler?.post(FeedEditionPublicationUpdater(this, 0))
        } catch (t: Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName)
            exception.setInternalException(t)
            NewsstandManager.reportError(exception)
        }

    }

    /**
     * Binds the first entry of editionItems to the lead view. With an empty list the indexing
     * throws and the outer catch reports the error.
     */
    fun loadLeadEdition() {
        try {
            val leadEdition = if (editionItems != null) editionItems!![0] else null

            leadEditionView?.setImageClickListener {
                // leadEdition is captured now, so a tap uses this item until loadLeadEdition runs
                // again.
                handleLoadEdition(leadEdition)
            }
            leadEditionView?.setBlockedClickHandler {
                loadSubscribeOverlay()
            }
            // Only a FeedLeadEditionView receives the publication model.
            if (leadEditionView is FeedLeadEditionView) {
                (leadEditionView as FeedLeadEditionView).publicationModel = publicationModel
            }

            val leadView = leadEditionView
            if (leadView != null) {
                // A lead that is not a PublishedEdition sends a null guid to the
                // downloaded-edition lookup.
                val dEdition = leadEdition as? PublishedEdition
                val manager = SdkManagerInstance.sdkManager?.editionManager
                val edition = manager?.getDownloadedEdition(dEdition?.publishedGuid)
                val isDownloaded = edition != null
                try {
                    // bind is deferred by post, so this catch only sees errors raised while
                    // posting.
                    leadView.post { leadView.bind(leadEdition, isDownloaded) }
                } catch (t: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "AbstractLeadEditionView")
                    exception.setInternalException(t)
                    NewsstandManager.reportError(exception)
                }
            }
        } catch (t: Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName)
            exception.setInternalException(t)
            NewsstandManager.reportError(exception)
        }

    }

    /**
     * Builds the listener, works out the list URL from the publication's domain, and asks the
     * edition manager to fetch; without an edition manager, no request is made.
     */
    override fun loadPublicationGroups(pub: PublicationModel?) {
        try {

            val listener = object : PublishedEditionsListener {
                // On failure, the status views are updated, a placeholder replaces the items and
                // the adapter is rebuilt.
                override fun failed(e: ContentException) {
                    try {
                        updateStatusViews(this@FeedEditionPublication)
                        editionItems = createEmptyItems()
                        refreshAdapter()
                    } catch (t: Throwable) {
                        NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                    }
                }

                override fun onPublishedEditionsLoaded(model: PublishedEditionsModel?) {
                    try {
                        var firstPublishedEdition: PublishedEdition? = null

                        // Stored before the empty check, because buildEditionList reads this
                        // field.
                        editionsModel = model

                        if (model == null || model.isEmpty()) {
                            updateStatusViews(this@FeedEditionPublication)
                            editionItems = createEmptyItems()
                        } else {
                            // Only the first edition of the first entry is used, to map its
                            // pubGuid to this publication's name in the reader manager.
                            val editionSet = model[0]
                            firstPublishedEdition = editionSet?.editions?.firstOrNull()
                            val publicationModel = publicationModel
                            if (publicationModel != null && firstPublishedEdition != null) {
                                ReaderManagerInstance.getInstance()?.mapPubGuidToPubName(firstPublishedEdition.pubGuid, publicationModel.pubName)
                            }

                            editionItems = buildEditionList()

                            updateStatusViews(this@FeedEditionPublication)

                            // The lead view is bound only in full mode.
                            if (!simplified)
                                loadLeadEdition()

                        }
                        // Runs for both empty and filled results, after editionItems has been set.
                        refreshAdapter()
                    } catch (t: Throwable) {
                        NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                    }

                }
            }

            val manager = SdkManagerInstance.sdkManager?.editionManager

            if (manager != null) {
                val domain = pub?.publishedJsonDomain
                // With a domain, the {{{domain}}} placeholder in the URL resource is replaced by
                // it; with a null or empty domain, publishedLink is null.
                val publishedLink = if (!domain.isNullOrEmpty())
                    SdkManagerInstance.sdkManager?.readerManager?.applicationContext?.getString(R.string.urls_sdk_listPublishedEditionsForDomain)?.replace("{{{domain}}}", domain, false)
                else
                    null

                // The domain comes from the pub parameter, but the publication guid comes from the
                // publicationModel field; setPublication assigns the field before calling, so the
                // two match on that path.
                manager.fetchEditions(
                        publishedLink,
                        SdkManagerInstance.sdkManager?.config?.app?.accountGuid,
                        publicationModel?.pubGuid,
                        null, listener
                )
            }

        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }

    }

    /**
     * Marks the edition as current, builds template-page options for the
     * LivePublishedTemplateReader fragment in ContainerPublishedEditionReaderActivity, copies the
     * edition's fields into a ReaderEdition and asks the reader manager to open it.
     */
    fun loadPublishedEdition(publishedEdition: PublishedEdition, browsable: IBrowsable?) {
        try {
            val manager = SdkManagerInstance.sdkManager?.editionManager
            manager?.setCurrentEdition(publishedEdition)

            val contentOptions = ContentOptions()
            contentOptions.layoutId = R.id.reader_fragment_target
            contentOptions.pageType = "template"
            // A pullout opens the reader at its section id; for an edition, pageId stays unset.
            if (browsable is TemplatePullout) {
                contentOptions.pageId = browsable.sectionid
            }
            contentOptions.fragmentClass = LivePublishedTemplateReader::class.java
            contentOptions.activityClass = ContainerPublishedEditionReaderActivity::class.java

            val readerEdition = ReaderEdition()
            readerEdition.id = publishedEdition.editionGuidValue
            readerEdition.publicationId = publishedEdition.publicationGuid
            readerEdition.publicationName = publicationModel?.pubName
            readerEdition.url = publishedEdition.editionLink

            // The popup class follows useLiveReader: the live reader when the flag is true,
            // TemplateReader when it is false or there is no SDK manager.
            if (SdkManagerInstance.sdkManager?.useLiveReader == true)
                ReaderManagerInstance.getInstance().classManager?.setPopupsClass(LivePublishedTemplateReader::class.java)
            else
                ReaderManagerInstance.getInstance().classManager?.setPopupsClass(TemplateReader::class.java)

            ReaderManagerInstance.getInstance().loadReader(activity, readerEdition, contentOptions, object : ReaderLoadListener {
                override fun loaded() {
                }

                override fun failed(ex: ContentException) {
                }
            })
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }

    }

    /**
     * When the guid changes, the publication group's supplements are cleared. Then the field and
     * the newsstand manager are updated, needsReload is cleared and a fetch starts. The same guid
     * keeps the supplements but still fetches again.
     */
    fun setPublication(model: PublicationModel?) {
        if (publicationModel?.pubGuid != model?.pubGuid) {
            newsstandManager?.publicationGroup?.supplements = null
        }
        publicationModel = model
        newsstandManager?.publicationModel = model
        needsReload = false
        loadPublicationGroups(model)
    }

    /**
     * Sets only the field; unlike setPublication, it starts no fetch.
     */
    override fun assignPublication(pub: PublicationModel?) {
        publicationModel = pub
    }

    override fun getPublication(): PublicationModel? {
        return publicationModel
    }

    override fun getLayout(): Int {
        return if (!simplified) R.layout.ps_fragment_feededitionpublication else R.layout.ps_fragment_simplifiedpublication
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            // Rebuilding the adapter also reads the date formats from resources again.
            refreshAdapter()
        } catch (t: Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName)
            exception.setInternalException(t)
            NewsstandManager.reportError(exception)
        }

    }

    /**
     * The adapter is released and detached from the recycler before the base teardown; errors here
     * are only printed.
     */
    override fun onDestroy() {
        try {
            (adapter as? FeedEditionArchiveAdapter)?.release()
            adapter = null
            titledRecycler?.mRecyclerView?.adapter = null
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }

        super.onDestroy()
    }

    override fun onPause() {
        refreshPending = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            leadEditionView?.refresh()
            // Skipped while a refresh is pending; either way the flag is cleared at the end.
            if (!refreshPending) {
                val currentAdapter = adapter
                if (currentAdapter != null) {
                    // The row count comes from the captured adapter, while the items are read
                    // through the adapter field.
                    val itemCount = currentAdapter.itemCount
                    if (itemCount > 0) {
                        val manager = SdkManagerInstance.sdkManager?.editionManager
                        val clickedDownloadManager = manager?.downloadManager

                        for (i in 0 until itemCount) {

                            val item = adapter?.items?.get(i)

                            //If we're tracking this download - or we've been downloaded - update the view
                            if (item is PublishedEdition && (clickedDownloadManager?.editionListeners?.containsKey(item.publishedGuid) == true
                                            || manager?.getDownloadedEdition(item.publishedGuid) != null)
                            ) {
                                // Only the rows that match are redrawn, so the other rows keep
                                // their bound views.
                                currentAdapter.notifyItemChanged(i)
                            }

                        }
                    }
                }
            }
            refreshPending = false
        } catch (t: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }

    }

    companion object {

        /**
         * Posts one updater to run 1500 ms later on the root view and, when the loading view is
         * not visible, another one at once on the loading view; both run on the UI thread after
         * this method returns.
         */
        @JvmStatic
        fun updateStatusViews(activity: FeedEditionPublication) {
            try {
                activity.rootView?.postDelayed(FeedEditionPublicationUpdater(activity, 2), 1500)

                if (activity.loadingView?.visibility != View.VISIBLE) {
                    activity.loadingView?.post(FeedEditionPublicationUpdater(activity, 3))
                }
            } catch (t: Throwable) {
                val exception = ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment")
                exception.setInternalException(t)
                NewsstandManager.reportError(exception)
            }

        }
    }
}
