package com.sollario.readerui.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.widget.AbstractLeadEditionView
import com.sollario.readerui.widget.PSTitledContentRecycler

/**
 * A publication's editions in a list that loads them itself: the full layout has a lead edition and a titled list, the simplified
 * one only the list; the subclass names the publication, loads its editions
 * ([loadPublicationGroups]) and fills the adapter. A tap on an edition the reader can't open shows
 * the subscribe step ([loadSubscribeOverlay]).
 */
abstract class AbstractPublicationFragment<EDITION_TYPE, PUBLICATION_TYPE> : UIBaseFragment() {
    /** The simplified layout (only the list); set from the "args_simplified" argument. */
    var simplified = false
    var titledRecycler: PSTitledContentRecycler? = null
    var leadEditionView: AbstractLeadEditionView<EDITION_TYPE>? = null
    var loadingView: View? = null
    var recyclerView: RecyclerView? = null
    /** The list got its items at least once. */
    var lodadedListItems = false
    /** The publication changed while the fragment was away: load it again when the view is ready. */
    var needsReload = true
    /** Set while an adapter refresh is on its way, so a resume doesn't rebind the rows too. */
    var refreshPending = false

    val rootView: View? get() = mRootView
    val contentView: View? get() = titledRecycler ?: recyclerView

    abstract fun assignPublication(pub: PUBLICATION_TYPE?)
    abstract fun getPublication(): PUBLICATION_TYPE?
    abstract fun loadPublicationGroups(pub: PUBLICATION_TYPE?)

    /** Loads the publication's editions; by default those of [getPublication]. */
    open fun loadData() {
        loadPublicationGroups(getPublication())
    }

    /** Runs once the views are looked up. */
    open fun onViewCreated(view: View) {}

    /** Runs when the views are ready, [isFirstLoad] the first time. */
    open fun onViewReady(rootView: View, isFirstLoad: Boolean) {}

    override fun setupArguments(bundle: android.os.Bundle?) {
        super.setupArguments(bundle)
        // The flag changes only when the bundle holds the key; otherwise the earlier value stays.
        if (bundle?.containsKey("args_simplified") == true) {
            simplified = bundle.getBoolean("args_simplified")
        }
    }

    override fun setupViews(view: View?) {
        super.setupViews(view)
        try {
            if (view == null) return
            titledRecycler = view.findViewById(R.id.ps_newsstand_titledRecycler)
            leadEditionView = view.findViewById(R.id.ps_newsstand_leadEdition)
            loadingView = view.findViewById(R.id.ps_newsstand_loading)
            // In the full layout the list is the titled recycler's own. The simplified layout's
            // list is looked up only when there is no titled recycler.
            recyclerView = titledRecycler?.mRecyclerView ?: view.findViewById(R.id.ps_simplifiedPublication_recycler)
            // A layout manager already set by the layout or a subclass is kept. Otherwise the grid
            // and simplified layouts get two columns.
            if (recyclerView?.layoutManager == null) {
                recyclerView?.layoutManager = if (useGrid || simplified) GridLayoutManager(context, 2) else LinearLayoutManager(context)
            }
            onViewCreated(view)
            // isFirstLoad is read once, so loadData and onViewReady see the same value.
            val firstLoad = isFirstLoad
            if (needsReload || firstLoad) {
                // The flag is cleared before loading, so a reload asked for during loadData stays
                // pending for the next setup.
                needsReload = false
                loadData()
            }
            onViewReady(view, firstLoad)
        } catch (t: Throwable) {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /** Shows the adapter in the list (the titled list, or the plain one of the simplified layout). */
    fun showAdapter() {
        // The titled recycler takes the adapter through its own setter. The plain list gets it
        // directly only when there is no titled recycler.
        if (titledRecycler != null) {
            titledRecycler?.setAdapter(adapter)
        } else {
            recyclerView?.adapter = adapter
        }
    }

    /** Loads the publication's editions again (the list's retry row). */
    open fun reloadContent() {
        loadPublicationGroups(getPublication())
    }

    override fun refreshCallback() {
        reloadContent()
    }

    /** This list loads its own editions; a newsstand group changes nothing. */
    override fun bindPublicationGroup(publicationGroup: PublicationGroup) {}

    /** The reader may not open the edition: the security manager is told, which shows its subscribe step. */
    open fun loadSubscribeOverlay() {
        try {
            // With no instance or no security manager, nothing happens. Both callbacks are empty,
            // so the result is ignored either way.
            ReaderManagerInstance.getInstance()?.securityManager?.notifyAccessCheckFailure(
                ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCESS,
                object : ISecurityCheckListener {
                    override fun success() {}
                    override fun failed(e: ContentException) {}
                })
        } catch (t: Throwable) {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
}
