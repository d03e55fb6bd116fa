/*
 * Renders one article image with its description, keeps the image at the source's aspect ratio,
 * and opens the light box for that image on tap.
 */
package com.news.rendering.blocks

import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.article.Kicker
import com.lorsavan.utils.FontScaler
import com.lorsavan.utils.Logger
import com.news.Navigation
import com.news.databinding.BlockImageBinding
import com.news.rendering.Renderer
import com.news.utils.KickerUtils
import com.news.utils.Utils

class ImageRenderer(view: View): Renderer<Image>(view) {
    private val binding = BlockImageBinding.bind(view)

    init {
        // Applied once when the holder is built, not again on each render.
        FontScaler.scale(view.context, binding.imageDescription)
    }

    /**
     * Public so a caller can add a kicker, since render never sets one.
     */
    fun setKicker(kicker: Kicker) {
        KickerUtils.setKicker(kicker, binding.includeKicker.kicker)
    }

    override fun render(fragment: Fragment, item: Image) {
        Logger.d("Rendering image from url: ${item.urlXLarge}")
        Utils.setImage(binding.image, binding.imageDescription, item)
        binding.image.setAspectRatio(item.width, item.height)
        // Set again on every render, so a reused view opens the image it now shows.
        itemView.setOnClickListener { Navigation.launchLightBox(fragment, item) }
    }
}
