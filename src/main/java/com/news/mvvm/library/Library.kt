/*
 * Builds the library screen as tabs: Saved and Recent promo lists, plus a featured-promos tab
 * titled with the section's displayName when the model's value is non-null. The tabs are handed to
 * TabsFragment only inside the LiveData observer, so the pager fills after the first emission.
 */
package com.news.mvvm.library

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.lorsavan.extensions.bind
import com.lorsavan.extensions.obtainString
import com.lorsavan.extensions.setTitle
import com.lorsavan.extensions.update
import com.lorsavan.ui.fragments.TabsFragment
import com.google.android.material.tabs.TabLayout
import com.news.R
import com.news.mvvm.featuredpromos.FeaturedPromos
import java.util.Locale

class Library : TabsFragment() {

    /* Data */

    private lateinit var model: LibraryModel

    /* Implementation */

    override fun getIconColor(active: Boolean) = R.color.colorAccent

    override fun getIndicatorColor() = R.color.colorAccent

    override fun getTabBackgroundColor() = R.color.colorPrimary

    /* Event Handlers */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        update(this, getString(R.string.library).uppercase(Locale.ROOT), isHome = true)
        dispatch("/my-library")

        // Setup the pager.

        val fragments = mutableListOf(
            PromoList.Bookmarks().setTitle(obtainString(R.string.saved)),
            PromoList.Recent().setTitle(obtainString(R.string.recent))
        )

        model = bind(LibraryModel::class.java)
        // viewLifecycleOwner ties the observer to the view, so it is removed when the view is
        // destroyed.
        model.isFeaturedPromosAvailable().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                fragments.add(FeaturedPromos().setTitle(it.displayName))
            }

            // Runs on null too, so the two fixed tabs appear even without a featured section.
            setFragments(fragments)
        })

        tabs?.tabMode = TabLayout.MODE_FIXED
    }
}
