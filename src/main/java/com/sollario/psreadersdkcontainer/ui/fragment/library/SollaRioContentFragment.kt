/*
 * Base for library grid fragments: it binds the recycler and empty-state views, builds a grid
 * whose column count depends on orientation and device size, and relays reader actions to
 * onActionReceived. setupComponents registers an ActionObserver2 once; doOnPostResume enables it
 * on each resume, onPause disables it and onDestroy removes it. Every post-resume runs the
 * subclass's loadContent, then refreshEmptyViews, then posts a task on the root view. Subclasses
 * fill the protected editions map through storeEdition.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.library

import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sollario.SollaRioContentTask
import com.dorbeza.R
import com.sollario.psreadersdk.widget.ItemOffsetDecoration
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.pageprompt.ActionObserver2
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.DeviceUtils

abstract class SollaRioContentFragment: BaseFragment(), IActionListener {

    var recyclerView:RecyclerView? = null
    private var actionObserver: ActionObserver2? = null

    var noContentView:View? = null
    var noContentTitle:TextView? = null
    var noContentLabel:TextView? = null
    var noContentIcon:ImageView? = null

    /**
     * Keyed by edition guid, so a later edition with the same guid replaces the earlier one; it is
     * never cleared here, so entries survive across reloads.
     */
    protected val editions: HashMap<String,PageCollection> = HashMap()

    companion object {
        fun applyReaderBackground(fragment: SollaRioContentFragment) {
            //Styling options
            ReaderManagerInstance.getInstance().stylingManager?.applyBackgroundColor(fragment.mRootView,"reader_primary",ReaderManagerInstance.getInstance().applicationContext.getColor(R.color.ps_background_fragment_todaysPaper))
        }
    }

    // --------------------------------
    // Observers
    // --------------------------------
    open fun onActionReceived(action: Action?): Boolean {
        action?.name
        return false
    }

    /**
     * The action manager's callback goes straight to onActionReceived; the base version handles
     * nothing and returns false.
     */
    override fun handleAction(action: Action?): Boolean = onActionReceived(action)

    // --------------------------------
    // Editions
    // --------------------------------
    protected fun storeEdition(edition:PageCollection) {
        try {
            // Any error while storing is printed and that edition is skipped.
            editions[edition.editionGuid] = edition
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // --------------------------------
    // Recycler
    // --------------------------------
    protected abstract fun createAdapter(): RecyclerView.Adapter<*>?
    private fun createLayoutManager(): GridLayoutManager? {
        return try {
            // Columns: portrait gives 2 on small devices, else 3; landscape gives 3, else 4.
            // Returns null if this throws, e.g. when resources cannot be read.
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                GridLayoutManager(context, if(DeviceUtils.areDevicesSmall(context)) 2 else 3)
            } else {
                GridLayoutManager(context, if(DeviceUtils.areDevicesSmall(context)) 3 else 4)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    open fun refreshEmptyViews() {
        try {
            // Posts tasks with codes 1 to 3 on the title, label and icon views, so they run later
            // on those views' thread; a null view gets no task.
            noContentTitle?.post(SollaRioContentTask(this, 1))
            noContentLabel?.post(SollaRioContentTask(this, 2))
            noContentIcon?.post(SollaRioContentTask(this, 3))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun refreshRecycler() {
        // Posts task code 4 on the recycler; nothing is posted while the recycler is unbound.
        recyclerView?.post(SollaRioContentTask(this, 4))
    }

    override fun setupViews(view: View?) {
        super.setupViews(view)
        view?.let { v ->
            try {
                recyclerView = v.findViewById(R.id.sollaRio_contentRecycler)
                noContentView = v.findViewById(R.id.sollaRio_noContentAvailable)
                noContentView?.let {
                    noContentTitle = it.findViewById(R.id.sollaRio_noContentAvailable_title)
                    noContentLabel = noContentView?.findViewById(R.id.sollaRio_noContentAvailable_label)
                    noContentIcon = noContentView?.findViewById(R.id.sollaRio_noContentAvailable_icon)
                    // Runs only when the empty-state container was found.
                    refreshEmptyViews()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun setupComponents() {
        super.setupComponents()
        try {
            // Skipped until the fragment is attached. The observer null check stops repeated calls
            // from registering a second observer, while the adapter and layout manager are
            // replaced on every call.
            if(isAdded){
                if(actionObserver == null){
                    actionObserver = ActionObserver2(this,10)
                    SdkManagerInstance.sdkManager?.readerManager?.actionManager?.addObserver(actionObserver)
                }
                recyclerView?.adapter = createAdapter()
                recyclerView?.layoutManager = createLayoutManager()
                // The count check keeps the spacing decoration from being added again when setup
                // repeats.
                if(recyclerView?.itemDecorationCount == 0){
                    // Decorate with spacing
                    recyclerView?.context?.resources?.let { resources ->
                        val spacing = resources.getDimensionPixelSize(R.dimen.padding_large)
                        recyclerView?.addItemDecoration(ItemOffsetDecoration(spacing, spacing,true))
                    }
                }
                createLayoutManager()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        try {
            // Runs before super.onDestroy; a null observer is passed if setupComponents never
            // created one.
            SdkManagerInstance.sdkManager?.readerManager?.actionManager?.removeObserver(actionObserver)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun doOnPostResume(isVisible: Boolean) {
        super.doOnPostResume(isVisible)
        try {
            // Enabled before loadContent so actions arriving during the load reach
            // onActionReceived; task code 0 is posted on the root view afterwards.
            SdkManagerInstance.sdkManager?.readerManager?.actionManager?.enableObserver(actionObserver)
            loadContent()
            refreshEmptyViews()
            try {
                mRootView?.post(SollaRioContentTask(this, 0))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        // Disabled, not removed, so the same observer is enabled again on the next post-resume.
        SdkManagerInstance.sdkManager?.readerManager?.actionManager?.disableObserver(actionObserver)
        super.onPause()
    }

    // --------------------------------
    // Components
    // --------------------------------
    protected abstract fun loadContent()
}
