/*
 * Static helpers over the "GlobalAppSettings" preferences. Every getter reads one string set and
 * every saver replaces it, so saving local or selected topics overwrites the saved ones. A set
 * keeps neither duplicates nor order: saving ["a", "b", "a"] stores two topics, which may come
 * back in either order.
 */
package com.selrator.settings;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The reader's "your news" topics in the "GlobalAppSettings" preferences. Saved, local and selected
 * topics are one list, under the "selected_topics" key that com.dorbeza.settings.PrefUtils also
 * reads; "topics_selected" records that the reader has picked topics once.
 */
public class BasePrefUtils {

    private static final String PREFS = "GlobalAppSettings";
    private static final String SELECTED_TOPICS = "selected_topics";
    private static final String TOPICS_SELECTED = "topics_selected";

    public static ArrayList<String> getSavedTopics(Context context) {
        Set<String> topics = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet(SELECTED_TOPICS, new HashSet<String>());
        // The set is copied into a new list, so callers can change the result without touching the
        // set SharedPreferences returned.
        return new ArrayList<>(topics);
    }

    public static ArrayList<String> getLocalTopics(Context context) {
        return getSavedTopics(context);
    }

    public static void saveTopics(Context context, List<String> topics) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet(SELECTED_TOPICS, new HashSet<>(topics)).apply();
    }

    public static void saveLocalTopics(Context context, List<String> topics) {
        saveTopics(context, topics);
    }

    public static void saveSelectedTopics(Context context, List<String> topics) {
        saveTopics(context, topics);
    }

    public static void clearSavedTopics(Context context) {
        // Only the topics key is removed; "topics_selected" stays true once set.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(SELECTED_TOPICS).apply();
    }

    public static void clearSelectedTopics(Context context) {
        clearSavedTopics(context);
    }

    public static void setTopicsSelected(Context context) {
        // This flag is only ever set to true here; nothing in this class clears it.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(TOPICS_SELECTED, true).apply();
    }
}
