package com.sollario.psreadersdkcontainer.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.sollario.psreadersdkcontainer.adapter.SupplementsAdapter
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.util.PSLanguageTranslations
import com.sollario.readerui.component.viewholder.ContentViewHolder

/**
 * Adds a horizontal supplements row and its styling on top of the ContainerContentViewHolder
 * You can update this to customise the appearance of your list items
 */
class ContentWithSupplementsViewHolder(view: View, listener: View.OnClickListener?) : ContainerContentViewHolder(view, listener) {

    var supplementsRecycler: RecyclerView? = null
    var supplementsContainer: View? = null

    @JvmName("bindSupplements")
    fun bind(position: Int, items: MutableList<ReaderEdition>?, thumbnailListener: View.OnClickListener?, textListener: View.OnClickListener?, getSupplement: (position: Int) -> ReaderEdition?, useSupplementsRecycler: Boolean) {
        // The supplements row is shown only on the first item and only when the caller asks for it
        // and the list is non-empty; every other case hides it.
        if(position == 0 && useSupplementsRecycler && !items.isNullOrEmpty()//Item at position 0 is also a Today's Edition
            ) {
            // This makes the container and the recycler visible, including for a recycled holder
            // hidden by an earlier bind.
            supplementsContainer?.visibility = View.VISIBLE
            supplementsRecycler?.visibility = View.VISIBLE

            supplementsRecycler?.let { rwSupplement ->
                val adapter = SupplementsAdapter(thumbnailListener!!, textListener!!) {
                    getSupplement.invoke(it)
                }

                adapter.setItems(items as List<Any?>)
                rwSupplement.adapter = adapter

                // The layout manager is set only once, so a recycled holder keeps the manager it
                // already has.
                if (rwSupplement.layoutManager == null) {
                    val layoutManager = LinearLayoutManager(rwSupplement.context, LinearLayoutManager.HORIZONTAL, false)
                    rwSupplement.layoutManager = layoutManager
                }
            }
        } else {
            //Hide supplements view as it should not be present
            supplementsContainer?.visibility = View.GONE
        }
    }

    override fun init(v: View) {
        super.init(v)

        supplementsRecycler = v.findViewById(R.id.tSupplementsRecyclerView)

        //Set Title
        v.findViewById<TextView?>(R.id.tSupplementsTitle)?.let { tSupplementsTitle ->
            ReaderManagerInstance.getInstance().stylingManager?.applyTextColor(tSupplementsTitle, "reader_text_primary")
            // A title from the translations instance takes priority, and the string resource is
            // used when that title is null.
            tSupplementsTitle.text = PSLanguageTranslations.getInstance()?.todaysSupplements ?: itemView.context.resources.getString(R.string.ps_supplements_title)
            try {
                // A font that fails to load is ignored, and the title keeps its default typeface.
                tSupplementsTitle.setTypeface(ResourcesCompat.getFont(tSupplementsTitle.context, R.font.primary), Typeface.BOLD)
            } catch (e: Exception) {
                //Error loading custom font, ignore
            }
        }

        //Set background
        supplementsContainer = v.findViewById(R.id.tSupplementsContainer)

        supplementsContainer?.let {
            // The background colour is applied once, in init, and not again on each bind.
            ReaderManagerInstance.getInstance().stylingManager?.applyBackgroundColor(it, "reader_secondary")
        }


    }
}
