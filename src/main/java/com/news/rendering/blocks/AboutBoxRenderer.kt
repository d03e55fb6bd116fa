/*
 * Renders a list of about-box entries, each row showing a heading and description with a divider
 * below it. The list widget inflates each row from the item layout and hands it back through the
 * initializer, which binds the texts and scales the fonts.
 */
package com.news.rendering.blocks

import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.AboutBox
import com.lorsavan.utils.FontScaler
import com.news.R
import com.news.databinding.AboutBoxBinding
import com.news.databinding.AboutBoxItemBinding
import com.news.rendering.Renderer
import com.news.rendering.misc.ItemsList

class AboutBoxRenderer(view: View) : Renderer<AboutBoxRenderer.Data>(view) {

  private val binding: AboutBoxBinding = AboutBoxBinding.bind(view)

  class Data(val items: List<AboutBox>?)

  override fun render(fragment: Fragment, item: Data) 
  {
    val items = item.items
    binding.includeList.list.setData(R.layout.about_box_item, items, object: ItemsList.ExternalInitializer<AboutBox>()
    {
      override fun onViewCreated(view: View, item: AboutBox?) 
      {
        val binding = AboutBoxItemBinding.bind(view)
        binding.title.text = item?.heading
        binding.description.text = item?.description
        // Hides the divider on the row whose entry equals the list's final element, so the last
        // row has no separator below it.
        binding.divider.visibility = if (items?.last() == item) View.GONE else View.VISIBLE
        FontScaler.scale(fragment.context, binding.title, binding.description)
      }
    })

  }

}
