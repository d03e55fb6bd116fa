/*
 * Expandable topic group whose children are its sub-topics; selection, expansion and the selected
 * sub-topic names can change in place.
 */
package com.dorbeza.model

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

data class Topic(
    val topicId: String,
    val topicTitle: String,
    var isSelected: Boolean,
    var isExpanded: Boolean = false,
    val child: ArrayList<SubTopic>,
    val selectedTopicList: ArrayList<String>
) : ExpandableGroup<SubTopic>(topicTitle, child)
