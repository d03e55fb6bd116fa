/*
 * Groups the two view holders of an expandable topic list: one for a topic row with its name,
 * checkbox, expand icon and selected names, and one for a sub-topic row with a name and checkbox.
 */
package com.dorbeza.topicList

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.dorbeza.R
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

class TopicItemHolderView {

    internal class TopicViewHolder(itemView: View) : GroupViewHolder(itemView) {
        val topicName: TextView
        val topicCheckBox: CheckBox
        val expandCollapseIcon: ImageView
        val selectedTopicName: TextView

        init {
            topicName = itemView.findViewById(R.id.topicName)
            topicCheckBox = itemView.findViewById(R.id.topic_checkbox)
            expandCollapseIcon = itemView.findViewById(R.id.expand_collapse)
            selectedTopicName = itemView.findViewById(R.id.selectedTopicName)
            // Makes the whole row clickable through the holder itself, which GroupViewHolder
            // implements as a click listener.
            itemView.setOnClickListener(this)
        }
    }

    internal class SubTopicViewHolder(itemView: View) : ChildViewHolder(itemView) {
        val subTopicName: TextView = itemView.findViewById(R.id.subTopicName)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_child)

    }
}
