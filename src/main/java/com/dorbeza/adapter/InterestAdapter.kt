/*
 * Feeds the onboarding topic list from items, which the landing screen fills, and adds one
 * trailing row after them. A tap on a topic row flips that topic's isSelected, pushes the new
 * count into the shared view model, asks it to refresh, then redraws the row. The trailing row
 * only calls onCustomize.
 */
package com.dorbeza.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.dorbeza.model.Topic
import com.dorbeza.viewmodel.SubscriptionViewModel

/**
 * The onboarding's topic list: one row per topic, a tap picks or drops it; a last row opens the
 * full topic picking.
 */
class InterestAdapter(private val viewModel: SubscriptionViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null means no topics, and the list then has just the trailing row, since getItemCount adds
     * one to zero.
     */
    var items: ArrayList<Topic>? = null
    /** Called by the last row ("customize"). */
    var onCustomize: (() -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = (items?.size ?: 0) + 1

    /**
     * With 3 topics, positions 0 to 2 are type 0 (topic rows) and position 3 is type 1 (the
     * customize row).
     */
    override fun getItemViewType(position: Int): Int = if (position < (items?.size ?: 0)) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.interest_list_item else R.layout.customize_list_item
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            holder.itemView.setOnClickListener { onCustomize?.invoke() }
            return
        }
        val topic = items!![position]
        val text = holder.itemView.findViewById<TextView>(R.id.interestText)
        text.text = topic.topicTitle
        text.isSelected = topic.isSelected
        text.alpha = if (topic.isSelected) 1f else 0.6f
        holder.itemView.setOnClickListener {
            topic.isSelected = !topic.isSelected
            viewModel.selectedCount.value = viewModel.countSelectedItems()
            viewModel.refreshSelection()
            notifyItemChanged(position)
        }
    }
}
