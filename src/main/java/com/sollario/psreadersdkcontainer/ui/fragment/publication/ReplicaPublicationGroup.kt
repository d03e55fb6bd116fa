/*
 * Shows a group of publications, each represented by its latest edition. Once the newsstand
 * manager is ready, it hooks the child ReplicaGroupPublicationFragment so that the child's ready
 * callback runs downloadListOfEditions. That method sends the publication GUIDs in the request
 * body to a latest-editions URL. The reply is parsed into a PublicationGroup, stored on the
 * newsstand manager and shown. Loading state is mirrored on the child's swipe-refresh spinner, and
 * the cache-buster timestamp of each delivered request is kept in shared preferences for offline
 * use.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.content.Context
import com.dorbeza.R
import com.google.gson.Gson
import com.sollario.psreadersdkcontainer.model.LatestEditionsModel
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.fragment.SinglePublicationFragment
import com.sollario.readerui.fragment.UIBaseFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.NetworkUtils
import org.json.JSONArray
import org.json.JSONObject

open class ReplicaPublicationGroup : SinglePublicationFragment() {
    final override fun createNewsstandFragment(): UIBaseFragment {
        return ReplicaGroupPublicationFragment()
    }

    final override fun getDatePickerKey(): String? {
        return null
    }

    final override fun newsstandManagerReady() {
        super.newsstandManagerReady()
        try {
            // Only a ReplicaGroupPublicationFragment child gets the callback; with any other
            // child, the edition list is not downloaded through this hook.
            if (newsstandFragment is ReplicaGroupPublicationFragment) (newsstandFragment as ReplicaGroupPublicationFragment).onNewsstandManagerReady =
                { downloadListOfEditions() }
            // Posting to the root view defers the work until after the current layout pass.
            // (the merged runnable's kind 21, not in the tree): attach the child list, whose views
            // then ask for the group
            mRootView.post { showPublicationGroup(null, null) }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    final override fun updateChildGroup() {
        try {
            // Binds only when the manager already holds a group; a null group leaves the child's
            // current binding unchanged.
            newsstandManager?.publicationGroup?.let { newsstandFragment?.bindPublicationGroup(it) }
        } catch (t: Throwable) {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment", t))
        }
    }

    fun parseLatestEditions(`object`: JSONObject?) {
        try {
            // The JSON object is turned back into a string so Gson can map it onto
            // LatestEditionsModel.
            val libResponse = Gson().fromJson(
                `object`.toString(),
                LatestEditionsModel::class.java
            ) as LatestEditionsModel

            //set main edition as first
            val group = PublicationGroup()
            var edition = ReaderEdition().apply {
                // The first publication's latest edition becomes the main edition; on an empty
                // list get(0) throws, the catch prints it, and no group is stored or shown.
                publicationId = libResponse.publications?.get(0)?.guid
                editionGuid = libResponse.publications?.get(0)?.latestEdition?.guid ?: ""
                publicationName = libResponse.publications?.get(0)?.name
                name = libResponse.publications?.get(0)?.latestEdition?.name
                date = libResponse.publications?.get(0)?.latestEdition?.date
                lastModifiedString =
                    libResponse.publications?.get(0)?.latestEdition?.timeStamp
            }
            val publicationList = HashMap<String, ReaderEdition>()
            publicationList[edition.id] = edition

            group.mainEdition = edition

            group.backIssues = ArrayList()
            //add the latest edition of every publication, keyed by its publication id
            libResponse.publications?.forEach {
                // The first publication is processed again here, so it is both the main edition
                // and the first back issue. A later entry with the same publicationId overwrites
                // the earlier map value but still adds another back issue.
                edition = ReaderEdition().apply {
                    publicationId = it?.guid
                    editionGuid = it?.latestEdition?.guid ?: ""
                    publicationName = it?.name
                    name = it?.latestEdition?.name
                    date = it?.latestEdition?.date
                    lastModifiedString = it?.latestEdition?.timeStamp
                }
                publicationList[edition.publicationId] = edition
                group.backIssues?.add(edition)
            }

            // The group is stored on the manager before it is shown, so a later updateChildGroup
            // call binds this same group.
            newsstandManager?.publicationGroup = group
            showPublicationGroup(group, publicationList)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun downloadListOfEditions() {
        try {
            setLoadingState(true)
            val context = SdkManagerInstance.sdkManager?.readerManager?.applicationContext
            // With a network, the cache buster is the current time. Offline, the timestamp saved
            // at the last delivery is reused, and an empty string is used when none was saved.
            val currentTimestamp =
                if (NetworkUtils.isNetworkAvailable(context)) {
                    System.currentTimeMillis().toString()
                } else {
                    val sharedPreferences = context!!.getSharedPreferences("lastCheckedFilePrefs", Context.MODE_PRIVATE)
                    sharedPreferences?.getString("lastCheckedTimestamp", "") ?: System.currentTimeMillis().toString()
                }

            val urlTemplate = SdkManagerInstance.sdkManager?.readerManager?.applicationContext?.resources?.getString(R.string.ps_urls_latest_editions)
            // The {{{PBID}}} placeholder is emptied, and the publication GUIDs go into the request
            // body as a JSON array such as ["a","b"].
            val urlEditions = urlTemplate
                ?.replace("{{{PBID}}}", "")
                ?.replace("{{{CACHE_BUSTER}}}", currentTimestamp)
            val postObjects = JSONArray()
            // If the publication or its items are null, the body is the empty array [].
            publication?.items?.let { items ->
                for (item in items) {
                    postObjects.put(item.pubGuid)
                }
            }
            val options = ContentOptions().apply {
                this.httpRequestMethod = 1
                this.postBody = postObjects.toString()
            }
            SdkManagerInstance.sdkManager?.readerManager?.contentManager?.getFeed(
                urlEditions,
                options,
                object : IContentManager.IContentListener<Feed> {
                    override fun deliverContent(iContent: Feed?) {
                        try {
                            setLoadingState(false)
                            val sharedPreferences = context?.getSharedPreferences("lastCheckedFilePrefs", Context.MODE_PRIVATE)
                            // The timestamp is saved on every delivery, before the content is
                            // checked, so even an empty reply updates the stored cache buster.
                            sharedPreferences?.edit()?.putString("lastCheckedTimestamp",currentTimestamp)?.commit()
                            if (iContent != null) {
                                // Only non-empty text is parsed; a null or empty reply builds no
                                // new group.
                                val text = iContent.content as String?
                                if (text != null && text.length > 0) {
                                    parseLatestEditions(JSONObject(iContent.content as String))
                                }

                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }

                    override fun failed(e: ContentException?) {
                        setLoadingState(false)
                        // On failure, the group is shown with null arguments, the same call made
                        // when the manager becomes ready.
                        showPublicationGroup(null, null)
                    }
                })
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * If the child fragment has no view yet, nothing is posted and this loading state change is
     * dropped.
     */
    fun setLoadingState(enabled: Boolean) {
        try {
            // Loading state changes are posted to the child's view so they run on the UI thread.
            // (the merged runnable com.google.android.exoplayer2.audio.b, kind 1, not in the tree)
            newsstandFragment?.view?.post { newsstandFragment?.swipeRefreshLayout?.isRefreshing = enabled }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    companion object
}
