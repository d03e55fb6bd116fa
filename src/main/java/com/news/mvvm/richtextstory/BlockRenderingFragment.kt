/*
 * Shows a list of content blocks in a recycler and hands layout lookup, view-type choice, holder
 * creation and binding to Mapping. Promo blocks are the exception: their view type comes from the
 * promo or promo_featured layout, chosen by isFeatured, and the featured type gets its own
 * PromoRenderer.
 */
package com.news.mvvm.richtextstory

import android.view.View
import com.lorsavan.ui.fragments.recycler.RecyclerFragment
import com.news.R
import com.news.rendering.Content
import com.news.rendering.Mapping
import com.news.rendering.Renderer
import com.news.rendering.misc.PromoRenderer

open class BlockRenderingFragment(id: Int) :
  RecyclerFragment<Content<*>, Renderer<*>>(id)
{

  override fun getItemLayoutId(viewType: Int): Int
  {
    return Mapping.getLayoutIdByType(viewType)
  }

  override fun getItemViewType(item: Content<*>, position: Int): Int
  {
    if (item.data is PromoRenderer.Data)
    {
      return Mapping.getTypeByLayout(if ((item.data as PromoRenderer.Data).isFeatured) R.layout.promo_featured else R.layout.promo)
    }

    return Mapping.getTypeByContent(item)
  }

  override fun onBindViewHolder(holder: Renderer<*>, item: Content<*>, position: Int)
  {
    Mapping.render(this, holder, item)
  }

  override fun onCreateViewHolder(v: View, viewType: Int): Renderer<*>
  {
    // Featured promos are built with type 2 here instead of through Mapping.
    return if (viewType == Mapping.getTypeByLayout(R.layout.promo_featured))
    {
      PromoRenderer(v, 2)
    } else
    {
      Mapping.createRenderer(v, viewType)
    }
  }
}
