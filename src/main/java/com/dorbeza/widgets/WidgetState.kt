package com.dorbeza.widgets

import android.content.Context
import android.widget.RemoteViews

/**
 * What the medium widget shows: loading, the stories, or the no-internet view. The update worker
 * names the last two LOADED and ERROR_NO_INTERNET.
 */
enum class WidgetState {
    LOADING,
    CONTENT,
    NO_INTERNET;

    companion object {
        /**
         * LOADED and ERROR_NO_INTERNET are the same constants under other names, so comparisons
         * and when branches match either name.
         */
        @JvmField
        val LOADED = CONTENT

        @JvmField
        val ERROR_NO_INTERNET = NO_INTERNET
    }
}

/** Shows only the root view of the given state. */
fun applyStateVisibility(views: RemoteViews, state: WidgetState) = setWidgetState(views, state)

/** Asks the placed widgets to refresh, e.g. after the signed-in state changed. */
fun requestWidgetUpdate(context: Context?) {
    // A null context skips the update silently.
    if (context != null) {
        updateMediumWidgets(context)
    }
}
