package com.iab.omid.library.connatix.walking.async;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * An abstract task for work involving a JSON payload that is to be distributed to a
 * set of sessions.
 */
public abstract class SessionJsonTask extends QueuedTask {

    public final HashSet c;
    public final JSONObject d;
    public final long e;

    public SessionJsonTask(QueuedTask.JsonSource jsonSource, HashSet sessionIds, JSONObject jsonObject, long time) {
        super(jsonSource);
        // The set is copied, so later changes to the caller's set do not alter which sessions this
        // task reaches.
        this.c = new HashSet(sessionIds);
        // Only the set is copied; the JSONObject is shared, so later edits to it reach this task.
        this.d = jsonObject;
        this.e = time;
    }
}
