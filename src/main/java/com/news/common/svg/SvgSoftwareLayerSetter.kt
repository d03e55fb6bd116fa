/*
 * Glide listener for PictureDrawable requests that puts the target ImageView on a software layer
 * when the drawable is ready and clears the layer type when the load fails. Both callbacks cast
 * the target to ImageViewTarget to reach its view.
 */
package com.news.common.svg

import android.graphics.drawable.PictureDrawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target

class SvgSoftwareLayerSetter : RequestListener<PictureDrawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<PictureDrawable>,
        isFirstResource: Boolean
    ): Boolean {
        val imageView = (target as ImageViewTarget<*>).view as ImageView
        imageView.setLayerType(ImageView.LAYER_TYPE_NONE, null)
        // Returning false lets Glide go on with its default failure handling, such as showing the
        // error drawable.
        return false
    }

    override fun onResourceReady(
        resource: PictureDrawable, model: Any,
        target: Target<PictureDrawable>, dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        val imageView = (target as ImageViewTarget<*>).view as ImageView
        imageView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null)
        // Returning false lets Glide set the drawable on the target itself.
        return false
    }
}
