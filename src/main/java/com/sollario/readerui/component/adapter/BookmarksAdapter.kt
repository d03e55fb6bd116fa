/*
 * Shows bookmarked pages in a list, with a bookmark row for most pages and an article row for
 * popup pages. Binding a row runs the parent's binding first, then sets the title from the edition
 * and publication maps, the popup title, and a position tag on the share button. The untyped
 * overrides cast to BaseContent and forward to open typed methods, which return an empty string
 * when nothing matches or an error is reported. Bookmarks are toggled through the SDK's bookmark
 * manager, and removing one also drops its row.
 */
package com.sollario.readerui.component.adapter

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.PopupPage
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.viewholder.BookmarkViewHolder
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.readerui.component.viewholder.PopupViewHolder

open class BookmarksAdapter(
    clickListener: View.OnClickListener,
    blockedClickListener: View.OnClickListener,
    open val labelFormatter: (Any?) -> Any
) : BasicContentAdapter(clickListener, blockedClickListener, null) {


    /**
     * Put in front of every page label with a space after it; while null it appears as the text
     * "null".
     */
    var labelPrefix: String? = null
    /**
     * Maps an edition guid to its page collection; it is read for titles, edition names and
     * bookmark removal.
     */
    var editionsByGuid: HashMap<String?, PageCollection?>? = null

    open fun bindBookmarkTitle(holder: ContentViewHolder, content: BaseContent?) {
        trycatch(tag = "PS_BasicContentAdapter", errorAction = { e -> NewsstandManager.reportException(e) }) {
            if (holder is BookmarkViewHolder && content is BaseReaderPage) {
                var pubGuid = content.pubGuid
                // The edition is consulted only when the page has no publication guid of its own.
                // A ReaderEdition sets the title directly; any other collection only supplies a
                // publication id for the lookup below.
                if (TextUtils.isEmpty(content.pubGuid) && editionsByGuid?.containsKey(content.editionGuid) == true) {
                    when (val edition = editionsByGuid?.get(content.editionGuid)) {
                        is ReaderEdition -> {
                            holder.contentTitle?.text = edition.publicationName
                        }
                        else -> {
                            pubGuid = edition?.publicationId
                        }
                    }
                }
                // The guid is lowered before the lookup, so "ABC" matches only an entry keyed
                // "abc"; a match overwrites any title set from the edition above.
                if (!TextUtils.isEmpty(pubGuid) && publicationMap?.containsKey(pubGuid?.lowercase()) == true) {
                    val item = publicationMap?.get(pubGuid?.lowercase())
                    if (item != null) {
                        holder.contentTitle?.text = item.displayName
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Popup pages get the article layout (type 2); every other item, null included, gets the
        // bookmark layout.
        return if (items[position] is PopupPage) 2 else 1
    }

    override fun getLayout(viewType: Int): Int {
        return when (viewType) {
            1 -> R.layout.ps_item_bookmark
            2 -> R.layout.ps_item_bookmark_article
            else -> R.layout.view_simple_text
        }
    }

    override fun getThumbnailHeight(): String {
        return ReaderManagerInstance.getInstance().applicationContext.resources.getDimensionPixelSize(
            R.dimen.ps_urls_thumbnails_bookmark_imageHeight
        ).toString()
    }

    override fun getThumbnailDir(o: Any?): String {
        return getThumbnailDir(o as BaseContent?)
    }

    override fun getThumbnailUrl(o: Any?): String {
        return getThumbnailUrl(o as BaseContent?)
    }

    override fun getEditionName(o: Any?): String {
        return getEditionName(o as BaseContent?)
    }

    override fun getPageLabel(o: Any?): String {
        return getPageLabel(o as BaseContent?)
    }

    final override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(viewType, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Routes to the ContentViewHolder overload, which is the type of every holder
        // createViewHolder makes.
        onBindViewHolder(holder as ContentViewHolder, position)
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        trycatch(tag = "PS_BasicContentAdapter", errorAction = { e -> NewsstandManager.reportException(e) }) {
            // A null entry still reaches bindBookmarkTitle, which ignores it, but skips the popup
            // title.
            val content = items[position] as BaseContent?
            bindBookmarkTitle(holder, content = content)
            if (content != null) {
                bindPopupTitle(holder, content = content)
            }
            trycatch(tag = "PS_BasicContentAdapter", errorAction = { e -> NewsstandManager.reportException(e) }) {
                if (holder is BookmarkViewHolder) {
                    // The share click handler passes its clicked view to itemAt; this tag stores
                    // the row position on that view.
                    holder.shareButton?.setTag(R.id.tag_metaPosition, position)
                }
            }
        }
    }

    final override fun createViewHolder(viewType: Int, view: View): ContentViewHolder {
        val holder = if (viewType == 2) {
            PopupViewHolder(view, mItemClickListener)
        } else {
            BookmarkViewHolder(view, mItemClickListener)
        }
        // The share click formats the item found for the clicked view, and the formatter's result
        // is discarded.
        holder.shareButton?.setOnClickListener { v -> labelFormatter(itemAt(v)) }
        return holder
    }

    final override fun updateDownloadButton(holder: ContentViewHolder?, o: Any?) {
        val content = o as BaseContent?
        trycatch(tag = "PS_BasicContentAdapter", errorAction = { e -> NewsstandManager.reportException(e) }) {
            // content!! throws on null, and that error goes to the errorAction; a bookmarked item
            // hides the download button.
            if (content!!.isBookmarked) {
                holder?.downloadButton?.hide()
            } else {
                holder?.downloadButton?.show()
            }
        }
    }

    final override fun toggleBookmark(holder: ContentViewHolder?, o: Any?) {
        val content = o as BaseContent?
        trycatch(tag = "PS_BasicContentAdapter", errorAction = { e -> NewsstandManager.reportException(e) }) {
            // A bookmarked item is removed along with its row; otherwise the page is added through
            // the bookmark manager, and a non-page item is passed as null.
            if (content!!.isBookmarked) {
                removeBookmark(content)
            } else {
                ReaderManagerInstance.getInstance()?.bookmarkManager?.addBookmark(content as? BaseReaderPage, null, true, null)
            }
        }
    }

    fun removeBookmark(content: BaseContent) {
        trycatch(tag = "PS_BasicContentAdapter", errorAction = { e -> NewsstandManager.reportException(e) }) {
            val page = content as? BaseReaderPage
            ReaderManagerInstance.getInstance()?.bookmarkManager?.removeBookmark(
                page, if (editionsByGuid != null) editionsByGuid!![page?.editionGuid] else null,
                true, null
            )
            // The index is taken before removal so notifyItemRemoved gets the old position; an
            // item not in the list leaves the list untouched.
            val index = items?.indexOf(content) ?: -1
            if (index != -1) {
                items?.remove(content)
                notifyItemRemoved(index)
            }
        }
    }

    open fun bindPopupTitle(holder: ContentViewHolder, content: BaseContent) {
        trycatch(tag = "PS_BasicContentAdapter", errorAction = { e -> NewsstandManager.reportException(e) }) {
            if (holder is PopupViewHolder) {
                holder.popupTitle?.text = content.displayName
            }
        }
    }

    open fun getEditionName(content: BaseContent?): String {
        trycatch(tag = "PS_BasicContentAdapter", errorAction = { e -> NewsstandManager.reportException(e) }) {
            if (content is BaseReaderPage) {
                // Returns the formatted name of the page's edition; non-pages, unknown editions
                // and reported errors all fall through to the empty string.
                val str = editionsByGuid?.get(content.editionGuid)?.getName()
                if (str != null) {
                    return formatEditionName(str)
                }
            }
        }
        return ""
    }

    open fun getPageLabel(content: BaseContent?): String {
        // With labelPrefix "Page", a popup page numbered 5 gives "Page 5"; other content uses its
        // display name, or "null" when the content is null.
        return if (content is PopupPage) {
            "$labelPrefix ${content.pageNum}"
        } else {
            "$labelPrefix ${content?.displayName}"
        }
    }

    open fun getThumbnailDir(content: BaseContent?): String {
        trycatch(tag = "PS_BasicContentAdapter", errorAction = { e -> NewsstandManager.reportException(e) }) {
            if (content is BaseReaderPage) {
                return ReaderManagerInstance.getInstance().pathManager.getTempDirFor(
                    content.pubGuid?.let {
                        it
                    }, "thumbnails"
                )
            }
        }
        return ""
    }

    open fun getThumbnailUrl(content: BaseContent?): String {
        trycatch(tag = "PS_BasicContentAdapter", errorAction = { e -> NewsstandManager.reportException(e) }) {
            // Popup pages are handled first: their own thumbnail URL wins, and only an empty one
            // falls back to the page JPG endpoint built from the page id and modification time.
            // Other reader pages use the image-by-pnum endpoint with the edition guid, display
            // name, imageType and modification time.
            if (content is PopupPage) {
                return if (!TextUtils.isEmpty(content.thumbnailUrl)) {
                    content.thumbnailUrl
                } else ReaderManagerInstance.getInstance().endpointManager.getPageJpgEndpoint(content.pageId, content.lastModified).toString()
            }
            if (content is BaseReaderPage) {
                return ReaderManagerInstance.getInstance().endpointManager.getImageByPnumEndpoint(content.editionGuid,
                                content.displayName,
                                imageType,
                                content.lastModified
                        ).toString()
            }
        }
        return ""
    }
}
