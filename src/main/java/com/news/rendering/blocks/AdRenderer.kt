/*
 * Places an ad view obtained from the ad broker into this block's holder, first moving the view
 * out of any parent it had before.
 */
package com.news.rendering.blocks

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.lorsavan.utils.Logger
import com.news.databinding.BlockAdBinding
import com.news.rendering.Renderer
import com.news.rendering.content.AdBlock
import com.news.services.AdBroker

class AdRenderer(view: View) : Renderer<AdBlock>(view) {

  companion object {
    /**
     * A single params object is shared by every renderer instance: full width, with height
     * wrapping the ad.
     */
    val layoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
  }

  private val binding = BlockAdBinding.bind(view)

  override fun render(fragment: Fragment, item: AdBlock) {
    Logger.d("Attach ad with id = ${item.adUnitId}")
    val ad = with(AdBroker.instance()) {
      create(fragment.requireContext(), item)
    }

    // Detach ad from parent.
    val parent = ad.parent as ViewGroup?
    parent?.removeView(ad)

    // Now add it to our own view.
    ad.layoutParams = layoutParams
    // Clears any ad left in the holder by an earlier render before the new one is added.
    binding.holder.removeAllViews()
    binding.holder.addView(ad)
    Logger.d("Adding ad view: $ad")
  }

}
