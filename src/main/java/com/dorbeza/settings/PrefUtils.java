/*
 * Stores the user's chosen topic ids as a string set in the private GlobalAppSettings preferences,
 * and turns ids into display names using a YourNewsTopicsConfig tree. Saving goes through a set,
 * so duplicate ids collapse and order is lost. Reading returns an ArrayList in the set's iteration
 * order.
 */
package com.dorbeza.settings;

import android.content.Context;

import com.selrator.config.Topic;
import com.selrator.config.YourNewsTopicsConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PrefUtils {

    /**
     * Returns an empty list when nothing has been saved yet.
     */
    public static ArrayList getSelectedTopics(Context context) {
        Set<String> selections = context.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE)
                .getStringSet("selected_topics", new HashSet<String>());
        return new ArrayList<>(selections);
    }

    public static void saveSelectedTopics(Context context, ArrayList<String> selections) {
        context.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit()
                .putStringSet("selected_topics", new HashSet<>(selections)).apply();
    }

    /**
     * For each id, scans the top-level topics and, for each topic whose own id differs, its direct
     * subtopics, so names come out in selection order. An id that matches nothing adds no name,
     * and an id that matches in several places adds one name per match.
     */
    public static ArrayList getTopicNames(ArrayList<String> selections, YourNewsTopicsConfig topicsConfig) {
        ArrayList topicNames = new ArrayList();
        for (String topicId: selections) {

                for (Topic topic : topicsConfig.getTopics()) {
                    if (topic.getId().equals(topicId)) {
                        topicNames.add(topic.getName());
                    } else {
                        if(topic.getSubTopics() != null) {
                            for(Topic subTopic: topic.getSubTopics()) {
                                if(subTopic.getId().equals(topicId)) {
                                    topicNames.add(subTopic.getName());
                                }
                            }
                        }
                    }
                }
            }
        return topicNames;
    }
}
