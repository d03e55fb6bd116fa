package com.iab.omid.library.connatix.walking.async;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * A task to update the JSON data for one or more tracked ad sessions.
 */
public class f_2 extends com.iab.omid.library.connatix.walking.async.SessionJsonTask {

    public f_2(QueuedTask.JsonSource jsonSource, HashSet sessionIds, JSONObject jsonObject, long time) {
        super(jsonSource, sessionIds, jsonObject, time);
    }

    /**
     * Check whether new data has been provided. If it has not, do not send it; otherwise send it.
     */
    @Override
    public final String doInBackground(Object[] x) {
        final QueuedTask.JsonSource source = b;
        // When the new payload matches the last one sent, null is returned and onPostExecute skips
        // all sessions.
        if (com.iab.omid.library.connatix.utils.c_2.f(d, source.a())) {
            return null; // Do not send.
        }
        // Stored before returning so a following update with equal data is suppressed.
        source.a(d); // Remember as the last sent payload.
        return d.toString();
    }

    /**
     * Update all tracked ad sessions whose ids are part of this task's set
     * <b>only</b> if the provided {@code JSONString} argument is not <em>empty</em>.
     *
     * @param jsonString the JSON-formatted {@code String} that is to be used to update the state of
     *                   the working set
     */
    @Override
    public final void onPostExecute(String jsonString) {
        // A null or empty result means the payload was unchanged, so no session is updated.
        if (!TextUtils.isEmpty(jsonString)) {
            final com.iab.omid.library.connatix.internal.c_2 sessionTracker = com.iab.omid.library.connatix.internal.c_2.c;
            if (null != sessionTracker) {
                for (Iterator iterator = Collections.unmodifiableCollection(sessionTracker.a).iterator(); iterator.hasNext();) {
                    com.iab.omid.library.connatix.adsession.a_2 adSession = (com.iab.omid.library.connatix.adsession.a_2) iterator.next();
                    if (c.contains(adSession.g)) {
                        adSession.d.g(e, jsonString);
                    }
                }
            }
        }
        // Called even when nothing was sent, so the queue never stalls on a skipped update.
        super.onPostExecute(jsonString);
    }
}
