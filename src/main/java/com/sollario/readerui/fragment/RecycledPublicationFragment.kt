/*
 * Shows the newsstand manager's back-issue editions in a recycler view and opens an edition when
 * its row is tapped. Binding a publication group installs an edition callback on the manager,
 * refreshes data, then loads the back issues into the adapter; onDestroy removes that callback
 * again. Opening an edition checks download state and connectivity, then asks the SDK security
 * manager for access before the manager loads it. updateAdapterItems and onResume share the
 * pendingRefresh flag, which decides whether a resume redraws every row. Each failure is passed to
 * NewsstandManager.reportException rather than thrown.
 */
package com.sollario.readerui.fragment

import android.view.View
import com.dorbeza.R
import com.google.android.material.snackbar.Snackbar
import com.sollario.psreadersdkcontainer.ui.fragment.publication.SdkClickListener
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.adapter.ArchiveAdapter
import com.sollario.readerui.component.adapter.BasicContentAdapter
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.utilities.NetworkUtils

/**
 * Open for subclasses, which can supply another back-issue list and the empty-list and before-data
 * hooks; the adapter and lifecycle overrides that are marked final stay fixed.
 */
open class RecycledPublicationFragment : AbstractSimplifiedPublicationFragment<ReaderEdition>()
{
    override fun bindPublicationGroup(publicationGroup: PublicationGroup)
    {
        loadGroups(publicationGroup)
    }

    override fun getRefreshCallback()
    {
        // Pull-to-refresh asks the manager to download publications again, and it does nothing
        // while no manager is attached.
        newsstandManager?.downloadPublications(null)
    }

    override fun createAdapter(): BasicContentAdapter?
    {
        return try
        {
            // A tapped row opens its edition.
            lateinit var archiveAdapter: ArchiveAdapter
            // lateinit lets the click listener refer to the adapter before it is assigned; the
            // lambda reads it only on a tap, after construction has finished.
            archiveAdapter = ArchiveAdapter(
                getAdapterLayout(),
                R.layout.ps_item_archive_loading,
                View.OnClickListener { view -> openEdition(archiveAdapter.itemAt(view) as ReaderEdition?) },
                SdkClickListener(7)
            )
            // apply returns the adapter itself, so it becomes the value of the try; if
            // construction throws, the catch returns null instead.
            archiveAdapter.apply {
                // Reloads editions when the adapter reports completion; an error here is reported
                // and does not reach the adapter.
                completionCallback = {
                    try
                    {
                        reloadEditions()
                    }
                    catch (t: Throwable)
                    {
                        NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment").apply { setInternalException(t) })
                    }
                }
            }
        }
        catch (t: Throwable)
        {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment").apply { setInternalException(t) })
            null
        }
    }

    final override fun updateAdapterItems()
    {
        super.updateAdapterItems()

        try
        {
            // Set before loading so the next onResume skips its row-by-row redraw, since the
            // adapter is about to receive fresh items.
            pendingRefresh = true

            val content = getBackIssues()

            // A null list (no manager or no group) and an empty list both end in
            // onNoDataAvailable.
            if (content.isNullOrEmpty() == false)
            {
                onBeforeDataSet()

                // Items are set before the posted attach, so the recycler view first sees the
                // adapter with data already in it.
                adapter?.setItems(content)
                // The adapter step of the merged ActionRunnable (its kind 8), run directly.
                contentView?.post { recyclerView?.adapter = adapter }
            }
            else
            {
                onNoDataAvailable()
            }
        }
        catch (t: Throwable)
        {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment").apply { setInternalException(t) })
        }
    }

    open fun getBackIssues() : List<ReaderEdition>?
    {
        // Yields null while the manager or its publication group is missing.
        return newsstandManager?.publicationGroup?.backIssues
    }

    open fun openEdition(edition: ReaderEdition?)
    {
        try
        {
            // Returns quietly when the fragment is detached; the non-null activity captured here
            // is the one later used by the security success callback.
            val activity = activity ?: return

            if(edition != null)
            {
                // For example, an edition that is not downloaded, with no network, triggers a
                // reload instead of an open; a downloaded edition opens even offline if access is
                // granted.
                if(edition.isDownloaded == false && NetworkUtils.isConnected(getActivity()) == false)
                {
                    reloadEditions()
                }
                else if(ReaderManagerInstance.getInstance().securityManager.hasAccess("Reader", edition.id, edition.publicationId) == true)
                {
                    newsstandManager?.loadEdition(activity, edition)
                }
                else
                {
                    // On a denied check the security manager is notified, and only its success
                    // callback loads the edition; failed does nothing, so the list stays as it is.
                    ReaderManagerInstance.getInstance().securityManager.notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCESS, object : ISecurityCheckListener{
                        override fun success()
                        {
                            newsstandManager?.loadEdition(activity, edition)
                        }

                        override fun failed(contentException: ContentException)
                        {

                        }
                    })
                }
            }
            else
            {
                try
                {
                    //No edition to open: show the not-connected message
                    val settingsSnackbar = Snackbar.make(mRootView, getString(R.string.error_access_notConnected), Snackbar.LENGTH_LONG)
                    settingsSnackbar.setAction(settingsSnackbar.context.getText(android.R.string.ok), SnackbarDismissListener(settingsSnackbar, 2))
                    settingsSnackbar.show()
                }
                catch (t: Throwable)
                {
                    NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", t))
                }
            }
        }
        catch (ex: Exception)
        {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", ex))
        }
    }

    open fun onBeforeDataSet(){}

    open fun loadGroups(publicationGroup: PublicationGroup)
    {
        try
        {
            val activeNewsstandManager = newsstandManager
            if(activeNewsstandManager != null)
            {
                // Only ReaderEdition deliveries redraw the list, and they redraw the whole data
                // set rather than one row; other content types are ignored.
                activeNewsstandManager.editionCallback = {
                        contentCollection ->
                            try
                            {
                                if(contentCollection is ReaderEdition)
                                {
                                    try
                                    {
                                        adapter?.notifyDataSetChanged()
                                    }
                                    catch(t: Throwable)
                                    {
                                        NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment").apply { setInternalException(t) })
                                    }
                                }
                            }
                            catch(t: Throwable)
                            {
                                NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment").apply { setInternalException(t) })
                            }
                }
            }

            // The callback is installed before the refresh, so editions delivered while refreshing
            // already redraw the list.
            refreshData()

            //Now update adapters with content
            updateAdapterItems()
        }
        catch (t: Throwable)
        {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment").apply { setInternalException(t) })
        }
    }

    open fun onNoDataAvailable(){}

    final override fun onDestroy()
    {
        try
        {
            // Cleared before super.onDestroy so the manager no longer calls into this fragment's
            // adapter after it is gone.
            newsstandManager?.editionCallback = null
        }
        catch(t: Throwable)
        {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment").apply { setInternalException(t) })
        }

        super.onDestroy()
    }

    final override fun onResume()
    {
        super.onResume()

        try
        {
            if (pendingRefresh == false)
            {
                adapter?.apply {
                    // Notifies each position from 0 to count minus 1; with 3 items that is
                    // notifyItemChanged(0), (1) and (2).
                    for (index in 0 until getItemCount())
                    {
                        notifyItemChanged(index)
                    }
                }
            }
            // Set true on every resume, so a later resume redraws rows only if pendingRefresh has
            // been reset to false in between.
            pendingRefresh = true
        }
        catch (t: Throwable)
        {
            // Tags the report with the runtime class name, so subclasses show up under their own
            // names.
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, t))
        }
    }
}
