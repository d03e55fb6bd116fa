/*
 * Dispatches a click to one of nine branches chosen by kind, with first, second and third holding
 * the objects that branch casts and works on. The branches cover dismissing a dialog from its root
 * view, fullscreen video, the embedded article gallery, a caption that toggles between one line
 * and its full text, collapsing and expanding groups in a menu adapter, forwarding menu item
 * clicks, and showing a sort order popup. The menu branches edit adapter.items in place and then
 * refresh the whole adapter with notifyDataSetChanged.
 */
package app.clicks

import android.app.Dialog
import android.text.Html
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorbeza.R
import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioDownloadsFragment
import com.sollario.reader_sdk.component.embedding.PSEmbeddingManager
import com.sollario.reader_sdk.component.`object`.content.MediaObject
import com.sollario.reader_sdk.widget.video.SimpleMediaPlayer
import com.evrerel.flagship.features.articles.models.CloseGalleryButtonItem
import com.evrerel.flagship.features.articles.models.GalleryButtonItem
import com.evrerel.flagship.features.articles.models.GalleryParentItem
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper
import com.evrerel.flagship.features.articles.recycler.holders.GalleryItemViewHolder
import com.evrerel.view.menu.CollapseItem
import com.evrerel.view.menu.ExpandItem
import com.evrerel.view.menu.MenuAdapter
import com.evrerel.view.menu.MenuItem

import kotlin.jvm.internal.Ref

import app.sollario.ArrowDropdownDismissListener
import app.sollario.SortOrderMenuListener

/** Shared click listener; [kind] selects which handler runs. */
class DispatchClickListener(val kind: Int, val first: Any?, val second: Any?, val third: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val root = first as ConstraintLayout
                val dialog = second as Dialog
                @Suppress("UNCHECKED_CAST")
                val listener = third as (() -> Unit)?
                if (v == root) {
                    dialog.dismiss()
                    listener?.invoke()
                }
            }
            1 -> PSEmbeddingManager.onFullscreenClick(first as PSEmbeddingManager, second as SimpleMediaPlayer, third as MediaObject, v)
            2 -> {
                val helper = first as RecyclerAdapterHelper
                val galleryParent = second as GalleryParentItem
                val closeButton = third as CloseGalleryButtonItem
                // The parent is stored on the helper before the gallery click callback is told
                // about it.
                helper.galleryParent = galleryParent
                helper.embeddedGalleryClick.onGalleryParentClick(galleryParent)
            }
            3 -> {
                val holder = first as GalleryItemViewHolder
                val helper = second as RecyclerAdapterHelper?
                @Suppress("UNCHECKED_CAST")
                val itemText = third as Ref.ObjectRef<String>
                val imageCaption = holder.captionView
                val mPosition = holder.itemPosition
                // itemPosition acts as a toggle: 0 means the caption is collapsed, so this click
                // expands it and bumps the counter; any other value means it is expanded, so the
                // click collapses it and resets the counter to 0.
                if (mPosition == 0) {
                    // The caption is rebuilt only while it is limited to one line, and only when a
                    // helper exists; the new text is the truncated part plus the rest held in
                    // itemText, styled with the helper's caption style and followed by a colored "
                    // Less" marker.
                    if (imageCaption.maxLines == 1) {
                        imageCaption.maxLines = Integer.MAX_VALUE
                        if (helper != null) {
                            imageCaption.text = holder.buildStyledText(
                                helper.imageCaptionStyle,
                                holder.truncatedText + itemText.element
                            )
                                .append(Html.fromHtml("<font color=" + imageCaption.resources.getColor(R.color.list_label_bg) + "> Less</font>", 0))
                        }
                    }
                    holder.itemPosition++
                } else {
                    // Collapsing restores the stored caption, limits it to one line and lets
                    // truncateCaption shorten it again, passing the helper even when it is null.
                    imageCaption.text = holder.captionText

                    imageCaption.maxLines = 1
                    holder.truncateCaption(imageCaption, helper)
                    holder.itemPosition = 0
                }
            }
            4 -> {
                val helper = first as RecyclerAdapterHelper
                val item = second as GalleryButtonItem
                val galleryParent = third as GalleryParentItem
                // The safe call turns this click into a no-op when no gallery click callback is
                // set.
                helper.embeddedGalleryClick?.onGalleryButtonClick(item, galleryParent)
            }
            5 -> {
                val holder = first as MenuAdapter.CollapseMenuItemHolder
                val adapter = second as MenuAdapter
                val collapseItem = third as CollapseItem
                // The position is read at click time, so the expand item replaces the collapse
                // button wherever it sits now.
                val position = holder.adapterPosition
                adapter.items.removeAt(position)
                val expandedItem = ExpandItem(collapseItem.subItems)
                adapter.items.add(position, expandedItem)
                // Both indexes walk backwards: i steps down every pass, but childIndex only steps
                // down after a removal, so an entry that doesn't match is kept and compared with
                // the next earlier sub item. Example: subItems [A, B] and items [X, A, B, C] with
                // C at 3 end as [X, E], with E now at 1.
                var childIndex = position - 1
                var i = collapseItem.subItems.size - 1

                // Walk back over the entries above the button and drop the ones belonging to this group
                while (childIndex >= 0 && i >= 0) {
                    if (collapseItem.subItems[i] == adapter.items[childIndex]) {
                        adapter.items.removeAt(childIndex)
                        childIndex--
                    }
                    i--
                }

                // A full refresh is used because removals above the button shift every later
                // position.
                adapter.notifyDataSetChanged()
            }
            6 -> {
                val holder = first as MenuAdapter.ExpandMenuItemHolder
                val adapter = second as MenuAdapter
                val expandItem = third as ExpandItem
                val position = holder.adapterPosition
                adapter.items.removeAt(position)
                val collapseItem = CollapseItem(expandItem.subItems)
                adapter.items.add(position, collapseItem)
                // Each sub item goes in at position + i, which pushes the new collapse item down,
                // so the group ends up above its button. Example: position 3 with sub items [A, B]
                // gives A at 3, B at 4 and the collapse item at 5.
                for ((i, item) in expandItem.subItems.withIndex()) {
                    adapter.items.add(position + i, item)
                }
                adapter.notifyDataSetChanged()
            }
            7 -> {
                val adapter = first as MenuAdapter
                val menuItem = second as MenuItem
                val holder = third as MenuAdapter.MenuItemHolder
                // The listener is optional; it gets the menu item and the holder's adapter
                // position at the time of the click.
                val listener = adapter.itemClickListener

                if (listener != null) {
                    listener.onItemClick(menuItem, holder.adapterPosition)
                }
            }
            else -> {
                val fragment = first as SollaRioDownloadsFragment
                val sortLabel = second as TextView
                @Suppress("UNCHECKED_CAST")
                val sortOrderOptions = third as Array<SollaRioDownloadsFragment.SortOrder>
                // The up arrow is set only while the fragment has a context, but the popup is
                // built and shown either way.
                val context = fragment.context
                if (context != null) {
                    val upArrow = context.getDrawable(R.drawable.baseline_arrow_drop_up_24)
                    sortLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, upArrow, null)
                }
                val popupMenu = PopupMenu(ContextThemeWrapper(fragment.context, R.style.Widget_MyApp_PopupMenu), sortLabel, Gravity.END)
                // Each option's array index is used as both item id and order, so a selected
                // item's id equals its option's index in sortOrderOptions, the same array handed
                // to the menu listener.
                sortOrderOptions.forEachIndexed { index, sortOption ->
                    popupMenu.menu.add(Menu.NONE, index, index, sortOption.text)
                }
                popupMenu.setOnMenuItemClickListener(SortOrderMenuListener(fragment, sortOrderOptions, sortLabel))
                popupMenu.setOnDismissListener(ArrowDropdownDismissListener(fragment, sortLabel))
                popupMenu.show()
            }
        }
    }
}
