/*
 * Adapter for one live-blog post's body, in which every row shows text and comes from a text item
 * of the post.
 */
package com.evrerel.flagship.features.articles.liveblog.recycler

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.evrerel.flagship.ArticleModelItem
import com.evrerel.flagship.features.articles.models.TextItem
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper
import com.evrerel.flagship.features.articles.recycler.holders.TextContentViewHolder

/**
 * The body of one live-blog post: its text items, one text row each, styled as article text.
 */
class LiveBlogPostItemsRecyclerAdapter(
    items: List<ArticleModelItem>,
    val postView: View,
    val helper: RecyclerAdapterHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Computed once at construction, so rows index this list and not items: for items [image, text
     * A, text B] there are two rows. Non-text items and text items with null text are dropped, and
     * text/html text is parsed into styled text.
     */
    private val texts: List<CharSequence> = items.mapNotNull { item ->
        (item as? TextItem)?.text?.let { if (item.style == "text/html") Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY) else it }
    }

    override fun getItemCount(): Int = texts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        TextContentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_article_text, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TextContentViewHolder).bind(texts[position], position, helper)
    }
}
