/*
 * Builds the media screen. There is always a Videos tab, and a Podcast tab when the build flag
 * enables it. A collapsing app bar sits above the tabs. Above them, a Gallery of images from the
 * selected tab's image provider is placed in a holder, with its height set by the screen width and
 * the provider's ratio. The gallery is rebuilt on every page change, and again when a child
 * fragment posts a "contentLoaded" result. In that second case the app bar is also expanded.
 */
package com.news.mvvm.media

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lorsavan.extensions.getColor
import com.lorsavan.extensions.getFont
import com.lorsavan.extensions.setTitle
import com.lorsavan.extensions.update
import com.lorsavan.ui.fragments.TabsFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.news.BuildConfig
import com.news.R
import com.news.databinding.MediaTabsBinding
import com.news.mvvm.podcast.Podcast
import com.news.mvvm.videos.Videos
import com.news.widgets.Gallery
import kotlin.math.abs

class Media : TabsFragment(R.layout.media_tabs) {

  private lateinit var binding: MediaTabsBinding

  override fun getIndicatorColor() = R.color.colorAccent

  override fun getIconColor(active: Boolean) = R.color.colorAccent

  override fun getTabBackgroundColor() = R.color.colorPrimary

  /**
   * Every page change replaces the gallery with one built from the newly selected tab's provider.
   */
  override fun onPageSelected(position: Int, total: Int) {
    super.onPageSelected(position, total)
    activateSlider(position)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding = MediaTabsBinding.bind(view)

    val fragments = ArrayList<Fragment>()
    val newsFragment = Videos().setTitle(getString(R.string.news))
    fragments.add(newsFragment)
    if (BuildConfig.ENABLE_PODCAST) fragments.add(Podcast().setTitle("Podcasts"))
    // With a single tab the tab strip is hidden.
    tabs?.visibility = if (fragments.size > 1) View.VISIBLE else View.GONE

    update(getString(R.string.media).uppercase(), true)
    tabs?.tabMode = TabLayout.MODE_FIXED

    // With no context the method returns here, so the collapse listener, fonts, result listener
    // and setFragments are all skipped, and no tabs are set.
    val context = context ?: return
    // While the bar collapses, verticalOffset is negative. Example: with totalScrollRange 300, an
    // offset of -300 gives 0, so the collapsed title turns black. An offset of -120 keeps both
    // title colors transparent, which hides the title until the bar is fully collapsed.
    binding.appBarLayout.addOnOffsetChangedListener(
        AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
          if (abs(verticalOffset) - appBarLayout.totalScrollRange == 0) {
            // fully collapsed
            binding.toolbarLayout.setCollapsedTitleTextColor(
                ContextCompat.getColor(
                    context,
                    android.R.color.black
                )
            )
          } else {
            // not collapsed
            val transparent = getColor(android.R.color.transparent)
            binding.toolbarLayout.setExpandedTitleColor(transparent)
            binding.toolbarLayout.setCollapsedTitleTextColor(transparent)
          }
        }
    )

    // If the font is not found, the toolbar keeps its default typefaces.
    val font = getFont(R.font.benton_gothic_bold)
    if (font != null) {
      binding.toolbarLayout.setCollapsedTitleTypeface(font)
      binding.toolbarLayout.setExpandedTitleTypeface(font)
    }

    // The listener is tied to this fragment's lifecycle. It rebuilds the gallery for the page
    // shown when the result arrives.
    childFragmentManager.setFragmentResultListener("contentLoaded", this) { _, _ ->
      activateSlider(position)
      binding.appBarLayout.setExpanded(true)
    }
    setFragments(fragments)
  }

  /**
   * Only Podcast and Videos pages supply a provider. A gallery is put in the holder only when the
   * provider has items, so for other pages, or an empty provider, the previous gallery stays on
   * screen.
   */
  private fun activateSlider(position: Int) {
    val fragment = getFragment(position)
    val provider = when (fragment) {
      is Podcast -> fragment.getImageProvider()
      is Videos -> fragment.getImageProvider()
      else -> null
    }

    var gallery: Gallery? = null
    val context = context
    if (provider != null && context != null) {
      gallery = Gallery(context).also {
        it.setItems(context, provider)
      }
    }

    if (gallery != null && provider != null && provider.hasItems()) {
      // Uses the full display width, not the holder's width. Example: a width of 1080 and a ratio
      // of 1.5 give a gallery height of 720.
      val width = Resources.getSystem().displayMetrics.widthPixels
      val layoutParams = RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          (width / provider.getRatio()).toInt()
      )
      // The holder is cleared first so it never holds more than one gallery.
      binding.holder.removeAllViews()
      binding.holder.addView(gallery, layoutParams)
    }
  }
}
