/*
 * Shows promos in a four-column vertical grid with pull-to-refresh. On view creation it binds the
 * view model, starts a load and observes the result. onLoaded merges the results of all list
 * modules into one list for setItems, while onFailed only stops the spinner and logs. Each cell
 * loads the promo's 180x180 image with Glide and opens the story when tapped. The screen title
 * comes from the featured promos section of the shared configuration.
 */
package com.news.mvvm.featuredpromos

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.lorrebex.api.data.bs.articles.Promo
import com.lorrebex.api.data.bs.modules.Modules
import com.lorsavan.extensions.bind
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.setTitle
import com.lorsavan.ui.fragments.recycler.RecyclerFragment
import com.lorsavan.ui.fragments.recycler.ViewHolder
import com.lorsavan.utils.Logger
import com.news.Navigation
import com.news.NewsActivity
import com.news.R
import com.news.databinding.PerkItemBinding
import com.news.databinding.PerksBinding
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator

class FeaturedPromos : RecyclerFragment<Promo, FeaturedPromos.PromoHolder>(R.layout.perks) {

    private lateinit var model: FeaturedPromosModel
    private val navigation = ServiceLocator.bind(Navigation::class.java)

    private var binding: PerksBinding? = null

    // LIFECYCLE:

    override fun createLayoutManager() = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)

    // LOADING:

    override fun onBindViewHolder(holder: PromoHolder, item: Promo, position: Int) {

        // Glide first shows a thumbnail at 1% of full size, then cross-fades to the full image,
        // and caches on disk with DiskCacheStrategy.ALL.
        Glide.with(requireContext())
                .load(item.image?.url180x180)
                .thumbnail(0.01f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.binding.image)

        holder.itemView.setOnClickListener { navigation.openStory(this, item, false) }
    }

    override fun onCreateViewHolder(v: View, viewType: Int) = PromoHolder(v)
    override fun getItemLayoutId(viewType: Int) = R.layout.perk_item

    // MODULES:

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is nullable, so showProgress does nothing if it is called before the view is
        // bound.
        binding = PerksBinding.bind(view)

        // This must be assigned before refresh() runs, because reading an unassigned lateinit
        // model throws.
        model = bind(FeaturedPromosModel::class.java)

        refresh()

        // A pull gesture runs the same load as the first one, and onLoaded replaces the whole item
        // list.
        binding?.swipeRefresh?.setOnRefreshListener {
            refresh()
        }

        (lifecycleActivity as? NewsActivity)?.register(this)

        val featuredPromos = ServiceLocator.bind(ConfigurationService::class.java).configuration.consumerApi?.featuredPromos
        setTitle(featuredPromos?.displayName)
    }

    override fun showProgress(show: Boolean) {
        binding?.swipeRefresh?.isRefreshing = show
    }

    private fun refresh() {
        // Each call observes whatever model.refresh() returns. Both onLoaded and onFailed turn the
        // spinner off.
        observe(model.refresh(), { onLoaded(it) }, { onFailed(it) })
        showProgress(true)
    }

    private fun onLoaded(modules: Modules) {
        // For example, modules with 3 and 2 results give five items in module order. Null modules
        // lists or null results are skipped, so a response with no results clears the grid.
        val items = mutableListOf<Promo>().apply {

            modules.listModules?.forEach { module ->
                module.results?.toList()?.let { addAll(it) }
            }
        }

        setItems(items)
        showProgress(false)
    }

    /**
     * The items already shown stay in place.
     */
    private fun onFailed(error: String) {
        showProgress(false)
        Logger.w(error)
    }

    // HOLDERS:

    class PromoHolder(view: View) : ViewHolder(view) {
        val binding: PerkItemBinding = PerkItemBinding.bind(view)
    }

}
