package com.iab.omid.library.connatix.walking.async;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * A task to emit some event to the tracked ad sessions.
 */
public class e_2 extends com.iab.omid.library.connatix.walking.async.SessionJsonTask {

    public e_2(QueuedTask.JsonSource jsonSource, HashSet sessionIds, JSONObject jsonObject, long time) {
        super(jsonSource, sessionIds, jsonObject, time);
    }

    @Override
    public final String doInBackground(Object[] x) {
        // The payload is always emitted, with no comparison against what was last sent.
        return d.toString();
    }

    /**
     * Emit an event for all tracked ad sessions whose ids are part of this task's set.
     *
     * @param jsonString the JSON-formatted {@code String} that constitutes the data for the event
     */
    @Override
    public final void onPostExecute(String jsonString) {
        // With no tracker instance there are no sessions to reach, but the queue is still advanced
        // below.
        final com.iab.omid.library.connatix.internal.c_2 sessionTracker = com.iab.omid.library.connatix.internal.c_2.c;
        if (null != sessionTracker) {
            // Iterating a read-only view keeps this loop from changing the tracker's collection.
            for (Iterator iterator = Collections.unmodifiableCollection(sessionTracker.a).iterator(); iterator.hasNext();) {
                com.iab.omid.library.connatix.adsession.a_2 adSession = (com.iab.omid.library.connatix.adsession.a_2) iterator.next();
                // Only sessions whose id was in the set given at construction receive the event.
                if (c.contains(adSession.g)) {
                    adSession.d.a(e, jsonString);
                }
            }
        }
        // This must run last, since it starts the next queued task.
        super.onPostExecute(jsonString);
    }
}
