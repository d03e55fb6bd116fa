/*
 * Renders a section's headline modules as blocks, with pull-to-refresh. On view creation it reads
 * the section and a "show" flag from its arguments, binds and initializes HeadlinesModel, and then
 * loads. HeadlinesHelper turns the loaded modules, the newsletter and the section's ad unit into
 * items. While the fragment is started, a "news.access.Update" broadcast makes the model update
 * and reload. Selecting the tab reports the screen and activates the model, while unselecting it
 * or stopping the fragment deactivates it. A failed load clears the list and offers a retry
 * snackbar.
 */
package com.news.mvvm.headlines

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import com.lorrebex.api.data.bs.modules.Modules
import com.lorrebex.api.data.configuration.Section
import com.lorsavan.extensions.attach
import com.lorsavan.extensions.extract
import com.lorsavan.extensions.getTitle
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.registerReceiver
import com.lorsavan.extensions.setTitle
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.extensions.unregisterReceiver
import com.lorsavan.extensions.bind
import com.lorsavan.ui.Arguments
import com.lorsavan.ui.fragments.TabsFragment
import com.lorsavan.utils.Logger
import com.news.NewsActivity
import com.news.R
import com.news.databinding.ArticlesBinding
import com.news.mvvm.richtextstory.BlockRenderingFragment

open class Headlines : BlockRenderingFragment, TabsFragment.OnTabSelectionChanged {

    protected var model: HeadlinesModel? = null

    private var section: Section? = null

    protected open fun bind(view: View) = ArticlesBinding.bind(view)

    private var binding: ArticlesBinding? = null

    /**
     * The spinner starts and the result is observed only when update() returns non-null. The same
     * success and failure handlers as refresh are used.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.e("Update required.")
            model?.update()?.also {
                showProgress(true)
                observe(it, { onModulesLoaded(it) }, { onFailed(it) })
            }
        }
    }

    constructor(): super(R.layout.articles)
    constructor(layoutId : Int): super (layoutId)

    // LIFECYCLE:

    override fun onStart() {
        super.onStart()
        // The receiver is registered in onStart and unregistered in onStop, so updates are handled
        // only while the fragment is started.
        registerReceiver(receiver, IntentFilter("news.access.Update"))
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(receiver)
        // Stopping the fragment deactivates the model in the same way as leaving its tab.
        model?.deactivate()
        Logger.d("[UT]Deactivated: ${getTitle()}")

    }

    open override fun onTabSelected() {
        model?.reportScreen()
        model?.activate()
        Logger.d("[UT]Activated: ${getTitle()}")
    }

    open override fun onTabUnselected() {
        Logger.d("[UT]Deactivated: ${getTitle()}")
        model?.deactivate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setEmptyViewLayoutId(R.layout.empty_list)

        // This goes through the open bind(view), so subclasses can change how the binding is
        // created.
        binding = bind(view)?.apply {

            swipeRefresh.setOnRefreshListener {
                refresh()
            }
        }

        (lifecycleActivity as? NewsActivity)?.register(this)

        // The section is kept for its ad unit, which onModulesLoaded needs.
        section = extract().extract(Section::class.java)

        model = bind(HeadlinesModel::class.java)?.apply {

            initialize(extract())
        }

        // This call should be after initialize().

        refresh()
    }

    // LOADING:

    override fun showProgress(show: Boolean) {
        binding?.swipeRefresh?.isRefreshing = show
    }

    private fun refresh() {

        showProgress(true)

        model?.refresh()?.also {

            observe(it, { onModulesLoaded(it) }, { onFailed(it) })
        }
    }

    private fun onModulesLoaded(modules: Modules) {

        showProgress(false)

        // If the modules have no list or the section has no ad unit, this returns early and leaves
        // the current items unchanged.
        val listModules = modules.listModules ?: return
        val adUnit = section?.adUnit ?: return
        val newsletter = modules.newsletter

        // This reads the showWeather flag that create stored under "show".
        val show = extract().extractBoolean("show")

        val helper = HeadlinesHelper()
        val items = helper.modules2data(listModules, newsletter, adUnit, show)

        setItems(items)

        showProgress(false)
    }

    // FAIL:

    private fun onFailed(message: String) {

        Logger.e("Loading failed: $message")

        // The list is emptied, and the snackbar's retry action runs the same refresh again.
        setItems(mutableListOf())

        showSnackbar("Content is not available.", "Retry") {
            refresh()
        }

        showProgress(false)
    }

    // COMPANION:

    companion object {

        /**
         * The section and the showWeather flag are stored in the fragment's arguments under
         * "show". onViewCreated and onModulesLoaded read them back from there.
         */
        @JvmStatic
        fun create(section: Section, showWeather: Boolean) = Headlines()
                .attach(Arguments().attach(section).attach("show", showWeather))
                .setTitle(section.displayName) as Headlines

    }

}
