package com.dorbeza.binding

import android.content.Context
import com.dorbeza.model.SubTopic
import com.dorbeza.model.Topic
import com.dorbeza.settings.PrefUtils
import com.selrator.config.YourNewsTopicsConfig

/**
 * Turns the "Your News" topic config into the pickable topic list and back into the list of
 * picked ids, the form the preferences and the topic service keep.
 */
object TopicUtil {

    /** The ids of the picked topics and of the picked subtopics, in list order. */
    @JvmStatic
    fun getSelectedTopicNames(topics: ArrayList<Topic>): ArrayList<String> {
        val names = ArrayList<String>()
        for (topic in topics) {
            // Topics and subtopics are listed independently, so a picked subtopic is listed even
            // when its topic isn't picked.
            if (topic.isSelected) names.add(topic.topicId)
            for (subTopic in topic.child) {
                if (subTopic.isSelected) names.add(subTopic.subTopicId)
            }
        }
        return names
    }

    /** One topic per configured topic, marked picked when its id is among the saved picks. */
    @JvmStatic
    fun buildTopics(context: Context, config: YourNewsTopicsConfig?): ArrayList<Topic> {
        // Saved picks are compared as strings against the config ids.
        val saved = PrefUtils.getSelectedTopics(context).map { it.toString() }.toSet()
        val topics = ArrayList<Topic>()
        for (topic in config?.topics ?: emptyList()) {
            val children = ArrayList<SubTopic>()
            for (sub in topic.subTopics ?: emptyList()) {
                children.add(SubTopic(sub.id, sub.name, sub.id in saved))
            }
            // The topic's summary of picked subtopic names starts from the saved picks.
            val picked = ArrayList(children.filter { it.isSelected }.map { it.subTopic })
            // Every topic starts collapsed.
            topics.add(Topic(topic.id, topic.name, topic.id in saved, false, children, picked))
        }
        return topics
    }
}
