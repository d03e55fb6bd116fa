/*
 * Renders a recipe card as an image, title, cooking time and output, scaling their fonts to the
 * user's setting. Tapping anywhere on the card adds a persistent web screen for the recipe's url
 * to the fragment.
 */
package com.news.rendering.blocks

import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Html
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.blocks.RecipeCard
import com.lorsavan.extensions.add
import com.lorsavan.utils.FontScaler
import com.news.R
import com.news.databinding.BlockRecipeBinding
import com.news.mvvm.web.PersistentWeb
import com.news.rendering.Renderer
import com.news.utils.Utils

class RecipeRenderer(view: View) : Renderer<RecipeCard>(view) {

    private val binding = BlockRecipeBinding.bind(view)
    /**
     * Built once per holder and reused on every bind. SRC_ATOP paints the drawn pixels of the
     * clock icon in colorDate.
     */
    private val filter: ColorFilter = PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.colorDate), PorterDuff.Mode.SRC_ATOP)

    override fun render(fragment: Fragment, item: RecipeCard) {
        FontScaler.scale(fragment.context, binding.title, binding.time, binding.output)

        // The title is parsed as HTML. With a null title this line is skipped and the text view is
        // not changed.
        item.title?.let { binding.title.text = Html.fromHtml(it) }
        binding.clock.colorFilter = filter
        binding.time.text = item.recipeTime
        binding.output.text = item.recipeOutput

        Utils.setImage(binding.image, item = item.image)

        // The listener is replaced on every bind, so a recycled card opens the url of the item
        // bound last.
        itemView.setOnClickListener {
            fragment add PersistentWeb.create(item.title, item.url)
        }
    }
}
