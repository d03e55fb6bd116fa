/*
 * Orders topics by subtopic count, largest first, with null lists sorting last.
 */
package com.dorbeza.content.utils

import com.selrator.config.Topic

class SubTopicCountDescendingComparator : Comparator<Topic> {
    override fun compare(e1: Topic, e2: Topic): Int {
        return compareValues(e2.subTopics?.size, e1.subTopics?.size)
    }
}
