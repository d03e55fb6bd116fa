/*
 * Starts one asynchronous published-editions request per item of the current publication and
 * gathers each reply, failure or thrown request into an index-keyed map. The merge runs only after
 * every request has reported back, with completedCount against totalCount acting as the barrier.
 * loadFeedEditionGroups resets all shared state first, so pull-to-refresh restarts the whole
 * cycle. The merged list reaches the child fragment through a fragment transaction. If the state
 * is already saved, that transaction is deferred through pendingResume until onResume, and
 * onDestroyView drops it.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.dorbeza.R
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.fragment.SinglePublicationFragment
import com.sollario.readerui.fragment.UIBaseFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.PublishedEditionsListener

/**
 * Publication fragment that loads feed edition groups from the API using
 * listPublishedEditionsForDomain, merges the editions of all feeds into one
 * list (one edition per publication) and hands it to
 * FeedEditionGroupPublicationFragment.
 */
open class FeedEditionPublicationGroup : SinglePublicationFragment() {

    /**
     * Incremented once per reply, failure callback or caught exception, so it reaches totalCount
     * even when some feeds fail.
     */
    private var completedCount = 0
    private var totalCount = 0
    /**
     * Holds a finishGroupLoading call that could not commit because the fragment state was already
     * saved.
     */
    private var pendingResume: Runnable? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    val loadedEditions = ArrayList<PublishedEditionsModel>()
    /**
     * Maps each item's pubGuid to its pubName; if two items share a guid, the later name
     * overwrites the earlier one.
     */
    private val publicationNames = LinkedHashMap<String?, String?>()
    /**
     * Keyed by item index, so the merged order follows publication.items rather than the order
     * replies arrive; a failed request stores null here.
     */
    private val editionModels = LinkedHashMap<Int, PublishedEditionsModel?>()

    override fun createNewsstandFragment(): UIBaseFragment {
        return FeedEditionGroupPublicationFragment()
    }

    override fun getDatePickerKey(): String? {
        return null
    }

    override fun newsstandManagerReady() {
        super.newsstandManagerReady()

        Log.d("FeedEditionGroup", "newsstandManagerReady - starting feed edition group loading")

        try {
            // Posting defers the requests until the root view's message queue runs, after the
            // current view setup has finished.
            mRootView.post { loadFeedEditionGroups() }
        } catch (e: Throwable) {
            Log.e("FeedEditionGroup", "newsstandManagerReady failed", e)
        }
    }

    override fun updateChildGroup() {
    }

    fun convertFeedEditionsToPublicationGroup() {
        // Barrier: with 3 items, the first two replies return here and only the third one builds
        // the list.
        if (completedCount < this.totalCount) {
            return
        }
        val loaded = this.loadedEditions
        loaded.clear()
        val i = this.totalCount
        // Walks indices 0 until totalCount; indices with a null or missing model (failure or
        // exception) are skipped.
        for (i2 in 0..<i) {
            val result = this.editionModels[i2]
            if (result != null) {
                loaded.add(result)
            }
        }
        try {
            val allFeedEditions: MutableList<PublishedEdition> = mutableListOf<PublishedEdition>()
            for (feedEditionModel: PublishedEditionsModel in loaded) {
                val models: MutableList<PublishedEdition> = ArrayList<PublishedEdition>()
                // Each model is iterated as date groups whose editions are flattened, with null
                // editions dropped.
                for (dateGroup in feedEditionModel) {
                    models.addAll(dateGroup.editions?.filterNotNull() ?: emptyList())
                }
                allFeedEditions.addAll(models)
            }

            // Editions without a publication guid are dropped before deduplication, so they never
            // appear in the result.
            var feedEditions: List<PublishedEdition> = allFeedEditions
                .filter { it.publicationGuid.isNullOrEmpty().not() }

            // Remove duplicates by pubGuid
            val seen: MutableSet<String?> = mutableSetOf<String?>()
            // seen.add returns false for a guid already kept, so only the first edition per guid
            // survives, in index and date-group order. For example, guids A, B, A give A, B.
            feedEditions = feedEditions.filter {
                seen.add(it.publicationGuid)
            }

            val groups = ArrayList<PublishedEdition>(feedEditions.size)
            for (edition: PublishedEdition in feedEditions) {
                // The name from the feed item wins, and the edition's own name is used only when
                // the guid has no name entry or a null one.
                val pubName = this.publicationNames[edition.publicationGuid] ?: edition.name
                groups.add(PublishedEdition.withName(edition, pubName))
            }
            finishGroupLoading(groups)
        } catch (e: Throwable) {
            Log.e("FeedEditionGroup", "convertFeedEditionsToPublicationGroup failed", e)
        }
    }

    fun finishGroupLoading(groups: ArrayList<PublishedEdition>) {
        try {
            val manager = this.newsstandManager
            // The manager gets a fresh empty PublicationGroup; the editions reach the child only
            // through loadGroups.
            manager?.publicationGroup = PublicationGroup()

            val fragment = this.newsstandFragment
            if (fragment != null) {
                try {
                    fragment.newsstandManager = this.newsstandManager

                    // Committing after onSaveInstanceState would throw, so a detached fragment or
                    // saved state takes the deferral branch below.
                    if (this.isAdded && !this.childFragmentManager.isStateSaved) {
                        val ft = this.childFragmentManager.beginTransaction()
                        ft.replace(
                            R.id.ps_singlePublication_fragmentTarget, fragment, "NewsstandFragmentTag"
                        )
                        // Populate the groups once the fragment is attached
                        ft.runOnCommit {
                            (fragment as? FeedEditionGroupPublicationFragment)?.loadGroups(groups)
                            // The spinner stops only after loadGroups has run on the attached
                            // fragment; if the commit is deferred, it keeps spinning until
                            // onResume.
                            showRefreshing(false)
                        }

                        ft.commit()

                    } else {
                        // State already saved: retry when the fragment resumes
                        pendingResume = Runnable { finishGroupLoading(groups) }
                    }
                } catch (e: Throwable) {
                    Log.e("FeedEditionGroup", "fragment transaction failed", e)
                }
            }
        } catch (e: Throwable) {
            Log.e("FeedEditionGroup", "finishGroupLoading failed", e)
        }
    }

    fun loadFeedEditionGroups() {
        // Counters and maps are reset before any request starts, so a refresh rebuilds the list
        // from scratch.
        totalCount = publication?.items?.size ?: 0
        completedCount = 0
        loadedEditions.clear()
        publicationNames.clear()
        editionModels.clear()

        Log.d(
            "FeedEditionGroup", "Loading " + totalCount + " publications"
        )

        // With no items, no request is made and an empty group is shown directly.
        if (totalCount == 0) {
            showPublicationGroup(null as PublicationGroup?, null)
            return
        }

        try {
            showRefreshing(true)

            publication?.items?.forEachIndexed { index, item ->
                publicationNames.put(item.pubGuid, item.pubName)
                // A listener that replies synchronously runs the merge check inside this loop; it
                // proceeds only once the last index has answered.
                loadSingleFeedEdition(index, item.pubGuid, item.publishedJsonDomain)
            }
        } catch (e: Throwable) {
            Log.e("FeedEditionGroup", "loadFeedEditionGroups failed", e)
            showRefreshing(false)
        }
    }

    fun loadSingleFeedEdition(index: Int, applicationGuid: String, feedDomain: String?) {
        try {
            val accountGuid: String? = SdkManagerInstance.sdkManager?.configModel?.app?.accountGuid

            var publishedJsonDomain: String? = null
            if (feedDomain.isNullOrEmpty().not()) {
                // The domain is substituted into the URL template string. A null or empty domain
                // leaves publishedJsonDomain null, and that null is passed to the editions manager
                // as is.
                publishedJsonDomain = SdkManagerInstance.sdkManager?.readerManager?.applicationContext?.getString(R.string.urls_sdk_listPublishedEditionsForDomain)?.replace("{{{domain}}}", feedDomain!!, false)
            }
            val listener: PublishedEditionsListener =
                object : PublishedEditionsListener {
                    override fun onPublishedEditionsLoaded(model: PublishedEditionsModel?) {
                        editionModels.put(index, model)
                        completedCount++
                        convertFeedEditionsToPublicationGroup()
                    }

                    override fun failed(e: ContentException?) {
                        editionModels.put(index, null)
                        completedCount++
                        convertFeedEditionsToPublicationGroup()
                    }
                }
            val options = ContentOptions()
            // Request a single edition per feed
            options.count = 1

            SdkManagerInstance.sdkManager?.publishedEditionsManager?.loadPublishedEditions(publishedJsonDomain, accountGuid, applicationGuid, options, listener)
        } catch (e: Throwable) {
            Log.e("FeedEditionGroup", "loadSingleFeedEdition failed for $applicationGuid", e)
            // A request that throws still counts as completed, so the barrier is not stuck; its
            // index has no editionModels entry and is skipped like a failure.
            completedCount++
            convertFeedEditionsToPublicationGroup()
        }
    }

    fun showRefreshing(refreshing: Boolean) {
        try {
            if (this.swipeRefreshLayout == null) {
                return
            }
            this.swipeRefreshLayout!!.setRefreshing(refreshing)
        } catch (e: Throwable) {
            Log.e("FeedEditionGroup", "showRefreshing failed", e)
        }
    }

    override fun doPostOnCreateView(loadPreview: Boolean) {
        super.doPostOnCreateView(loadPreview)
        this.swipeRefreshLayout =
            if (this.mRootView != null) this.mRootView.findViewById<View?>(R.id.ps_swipeRefreshLayout) as SwipeRefreshLayout? else null
        if (this.swipeRefreshLayout != null) {
            // Each pull re-runs loadFeedEditionGroups, which resets counters and maps and issues
            // all requests again.
            this.swipeRefreshLayout!!.setOnRefreshListener(OnRefreshListener { this.loadFeedEditionGroups() })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Prevents a deferred commit from running after the view it targets is gone.
        this.pendingResume = null
    }

    override fun onResume() {
        super.onResume()
        val pending: Runnable? = this.pendingResume
        if (pending != null) {
            // Cleared before running, because finishGroupLoading may defer again by storing a new
            // Runnable, which must not be erased afterwards.
            this.pendingResume = null
            pending.run()
        }
    }

    companion object {
    }
}
