/*
 * Shows stored promo entries in a recycler list, with two variants that differ only in the
 * repository key they watch, their title, empty-list text and row label. Each time its view is
 * created it first runs a storage migration, then builds the base view. After creation it sets the
 * empty layout and title and registers with the hosting NewsActivity. Each variant then observes
 * repository LiveData and passes a reversed copy to setItems. Each row is bound by converting its
 * entity with toPromo and tagging it with the variant's label.
 */
package com.news.mvvm.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.lorsavan.extensions.obtainString
import com.lorsavan.extensions.setTitle
import com.lorsavan.ui.fragments.recycler.RecyclerFragment
import com.lorsavan.utils.Logger
import com.news.NewsActivity
import com.news.R
import com.news.db.PromoEntity
import com.news.db.PromoRepository
import com.news.db.toPromo
import com.news.rendering.misc.PromoRenderer
import com.news.services.PromoStorage
import com.news.services.locator.ServiceLocator

abstract class PromoList : RecyclerFragment<PromoEntity, PromoRenderer>() {

    /**
     * Obtained when the fragment object is constructed, before any lifecycle callback runs, so
     * subclasses can hand it to PromosViewModelFactory.
     */
    val promoRepository: PromoRepository = ServiceLocator.bind(PromoRepository::class.java)
    abstract fun getDisplayName(): String?

    override fun onCreateEmptyView(view: View) : View {
        // The non-null assertion means the empty layout must hold a TextView with id text, or this
        // throws.
        view.findViewById<TextView>(R.id.text)!!.setText(getEmptyListText())
        return view
    }

    @StringRes
    abstract fun getEmptyListText(): Int

    abstract fun getLabel(): String?

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.promo
    }

    override fun onBindViewHolder(holder: PromoRenderer, item: PromoEntity, position: Int) {
        // Every row gets the same label from getLabel, so all items in one list show one category.
        holder.render(this, PromoRenderer.Data(item.toPromo()).setCategory(getLabel()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.i("Migrating data to room if necessary")
        // Runs on every view creation, before super.onCreateView builds the list view.
        PromoStorage.migrateToRoom(requireContext())
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateViewHolder(v: View, viewType: Int): PromoRenderer {
        return PromoRenderer(v)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setEmptyViewLayoutId(R.layout.empty_list)
        setTitle(getDisplayName())
        // The cast accepts a null activity but throws if the host is some other activity type.
        val activity = getLifecycleActivity() as NewsActivity?
        activity?.register(this as RecyclerFragment<*, *>)
    }

    class Recent : PromoList() {

        override fun getDisplayName() = obtainString(R.string.recent)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The delegate builds the view model on first access, using the factory with the
            // shared repository.
            val viewModel: PromosViewModel by viewModels {
                PromosViewModelFactory(promoRepository)
            }
            // A fixed key chooses which stored list this variant shows. Observing with
            // viewLifecycleOwner stops updates once the view is destroyed.
            viewModel.getArticles("0dc528f6-0a36-449a-a5ee-e61e5263b505").observe(viewLifecycleOwner) { articles ->
                //Update UI
                if (articles != null) {
                    // Shows the repository's order reversed, so [a, b, c] is shown as c, b, a;
                    // null emissions leave the current items untouched.
                    setItems(articles.toMutableList().asReversed())
                }
            }
        }

        override fun getEmptyListText(): Int {
            return R.string.no_recent
        }

        override fun getLabel(): String? {
            return obtainString(R.string.recents_label)
        }
    }

    class Bookmarks : PromoList() {

        override fun getDisplayName() = obtainString(R.string.saved)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val viewModel: PromosViewModel by viewModels {
                PromosViewModelFactory(promoRepository)
            }
            // Same flow as Recent; only the key differs, so this variant shows another stored
            // list.
            viewModel.getArticles("7c21a2b0-c838-49aa-85db-ac88f68768b3").observe(viewLifecycleOwner) { articles ->
                //Update UI
                if (articles != null) {
                    setItems(articles.toMutableList().asReversed())
                }
            }
        }

        override fun getEmptyListText(): Int {
            return R.string.no_bookmarks
        }

        override fun getLabel(): String? {
            return obtainString(R.string.bookmarks_label)
        }
    }


}
