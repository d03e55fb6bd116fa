/*
 * Lists an article's authors, each row showing name, short bio and a 180x180 portrait when one
 * exists. render hands the list an initializer that is called for each created row view; it binds
 * the author and applies font scaling with the fragment's context.
 */
package com.news.rendering.misc

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.Author
import com.lorrebex.api.data.bs.article.Image
import com.lorsavan.utils.FontScaler
import com.news.R
import com.news.databinding.AuthorItemBinding
import com.news.databinding.AuthorsBinding
import com.news.extensions.loadImageFromUrl
import com.news.rendering.Renderer

class AuthorsRenderer(view: View) : Renderer<AuthorsRenderer.Data>(view) {

    private val binding = AuthorsBinding.bind(view)

    /**
     * Hides the image first, so a row without an image shows nothing. It is shown again only when
     * the image has a 180x180 URL.
     */
    private fun setImage(data: Image?, view: ImageView) {
        view.visibility = View.GONE
        data?.url180x180?.let { url ->
            view.visibility = View.VISIBLE
            view.loadImageFromUrl(url, false)
        }
    }

    override fun render(fragment: Fragment, item: Data) {
        binding.includeList.list.setData(R.layout.author_item,
            item.authors, object : ItemsList.ExternalInitializer<Author>() {

                override fun onViewCreated(view: View, author: Author) {
                    with(AuthorItemBinding.bind(view)) {
                        name.text = author.name
                        bio.text = author.shortBio

                        setImage(author.authorImage, image)

                        FontScaler.scale(fragment.context, name, bio)
                    }
                }
            })
    }

    class Data(val authors: List<Author>?)
}
