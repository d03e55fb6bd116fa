/*
 * Shows topics flattened into rows. rows() walks the topic list and lists each topic row, followed
 * by its subtopic rows when the topic is expanded, and every count, type and bind call rebuilds
 * that list. Topic check boxes write isSelected straight into the topic, while subtopic check
 * boxes go through the view model. A group click flips isExpanded and redraws everything, since
 * the number of rows changes.
 */
package com.dorbeza.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.dorbeza.model.Topic
import com.dorbeza.topicList.TopicItemHolderView
import com.dorbeza.viewmodel.TopicCustomizationViewModel
import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener

/**
 * The topic picking list: a row per topic, under an expanded topic a row per subtopic. The check
 * boxes pick topics and subtopics; a tap on a topic row opens or closes it.
 */
class TopicsListAdapter(private val topics: ArrayList<Topic>?, private val viewModel: TopicCustomizationViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Topic index and subtopic index (-1 for the topic row) of each shown row. */
    private fun rows(): List<Pair<Int, Int>> {
        val rows = ArrayList<Pair<Int, Int>>()
        // Example: topic A, expanded with two subtopics, and topic B, collapsed, give (0,-1),
        // (0,0), (0,1) and (1,-1), four rows in all; a null topics list gives none.
        topics?.forEachIndexed { t, topic ->
            rows.add(Pair(t, -1))
            if (topic.isExpanded) topic.child.indices.forEach { rows.add(Pair(t, it)) }
        }
        return rows
    }

    override fun getItemCount(): Int = rows().size

    override fun getItemViewType(position: Int): Int = if (rows()[position].second < 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            TopicItemHolderView.TopicViewHolder(inflater.inflate(R.layout.topic_list_group, parent, false))
        } else {
            TopicItemHolderView.SubTopicViewHolder(inflater.inflate(R.layout.topic_list_child, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (t, s) = rows()[position]
        val topic = topics!![t]
        if (holder is TopicItemHolderView.TopicViewHolder) {
            holder.topicName.text = topic.topicTitle
            holder.selectedTopicName.text = topic.selectedTopicList.joinToString(", ")
            holder.expandCollapseIcon.visibility = if (topic.child.isEmpty()) View.INVISIBLE else View.VISIBLE
            // The listener is cleared before isChecked is set, so a recycled holder's old listener
            // does not fire and write this row's state into the topic that holder showed before.
            holder.topicCheckBox.setOnCheckedChangeListener(null)
            holder.topicCheckBox.isChecked = topic.isSelected
            holder.topicCheckBox.setOnCheckedChangeListener { _, checked -> topic.isSelected = checked }
            holder.setOnGroupClickListener(object : OnGroupClickListener {
                override fun onGroupClick(flatPos: Int): Boolean {
                    topic.isExpanded = !topic.isExpanded
                    // Expanding or collapsing adds or removes subtopic rows and shifts every later
                    // position, so the whole list is redrawn rather than one row.
                    notifyDataSetChanged()
                    return topic.isExpanded
                }
            })
        } else if (holder is TopicItemHolderView.SubTopicViewHolder) {
            val subTopic = topic.child[s]
            holder.subTopicName.text = subTopic.subTopic
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = subTopic.isSelected
            holder.checkBox.setOnCheckedChangeListener { _, checked ->
                viewModel.updateSubTopicSelection(t, subTopic.subTopic, s, checked)
                // Every row is redrawn, topic rows included, so a topic row's summary built from
                // selectedTopicList shows whatever the view model changed.
                notifyDataSetChanged()
            }
        }
    }
}
