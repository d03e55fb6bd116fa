/*
 * Renders an FAQ block: a title followed by question rows whose answers expand and collapse on
 * tap. Each row starts collapsed when it is bound. A tap flips the answer's visibility, swaps the
 * row's background, text colour and plus/minus icon, and dispatches an expanded or collapsed event
 * tagged with the module title.
 */
package com.news.rendering.blocks

import android.view.View
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.blocks.FaqModule
import com.lorsavan.extensions.dispatch
import com.lorsavan.extensions.getColor
import com.lorsavan.utils.FontScaler
import com.lorsavan.utils.Logger
import com.news.R
import com.news.databinding.BlockFaqBinding
import com.news.databinding.FaqItemBinding
import com.news.extensions.setTextWithUrls
import com.news.rendering.Renderer
import com.news.rendering.misc.ItemsList

class FaqRenderer(view: View) : Renderer<FaqModule>(view) {

  companion object {
    private const val FAQ_MODULES = "FAQ Modules"
    private const val ACTION_COLLAPSED = "Collapsed"
    private const val ACTION_EXPANDED = "Expanded"
  }

  private val binding: BlockFaqBinding = BlockFaqBinding.bind(view)

  override fun render(fragment: Fragment, faq: FaqModule) {
    // Without a context nothing is bound, and a warning is logged instead.
    val context = fragment.context ?: run {
      Logger.w("Invalid context.")
      return
    }

    FontScaler.scale(context, binding.title)
    binding.title.text = faq.title
    binding.includeList.list.setData(R.layout.faq_item, faq.items, object : ItemsList.ExternalInitializer<FaqModule.Item>() {
      override fun onViewCreated(view: View, item: FaqModule.Item) {
        val binding2 = FaqItemBinding.bind(view)
        FontScaler.scale(context, binding2.question, binding2.answer)
        binding2.question.text = item.question
        binding2.answer.text = item.answer
        // The plain text is set first. Non-null texts are then set again through the URL-aware
        // extension, so a null question or answer keeps the plain value.
        item.question?.also { binding2.question.setTextWithUrls(fragment, it) }
        item.answer?.also { binding2.answer.setTextWithUrls(fragment, it) }
        // Chooses the branch from the answer's current visibility. A visible answer collapses to
        // the plain background with a plus icon; otherwise the row expands to aqua with white text
        // and a minus icon.
        val scrollChange = {
          with(binding2) {
            if (answer.visibility == View.VISIBLE) {
              answer.visibility = View.GONE
              layout.setBackgroundColor(fragment.getColor(R.color.colorBackground))
              question.setTextColor(fragment.getColor(R.color.colorArticleText))
              action.setImageResource(R.drawable.ic_plus)
              // The drawable is wrapped first so the tint is applied through the compat wrapper.
              DrawableCompat.setTint(DrawableCompat.wrap(action.drawable), fragment.getColor(R.color.colorArticleText))
              fragment.dispatch(FAQ_MODULES, ACTION_COLLAPSED, faq.title)
            } 
            else 
            {
              answer.visibility = View.VISIBLE
              layout.setBackgroundColor(fragment.getColor(R.color.aqua))
              question.setTextColor(fragment.getColor(R.color.white))
              action.setImageResource(R.drawable.ic_minus)
              DrawableCompat.setTint(DrawableCompat.wrap(action.drawable), fragment.getColor(R.color.white))
              fragment.dispatch(FAQ_MODULES, ACTION_EXPANDED, faq.title)
            }
          }
        }
        // Both the whole row and the question text trigger the same toggle, so a tap on either
        // expands or collapses the answer.
        binding2.layout.setOnClickListener { scrollChange.invoke() }
        binding2.question.setOnClickListener { scrollChange.invoke() }
        // Every bound row starts collapsed, so the first tap takes the expand branch.
        binding2.answer.visibility = View.GONE
      }
    })
  }

}
