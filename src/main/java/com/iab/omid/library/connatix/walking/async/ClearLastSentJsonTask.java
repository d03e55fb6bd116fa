package com.iab.omid.library.connatix.walking.async;

/**
 * A task that only clears the JSON object last stored by its source.
 */
public class ClearLastSentJsonTask extends QueuedTask {

    public ClearLastSentJsonTask(QueuedTask.JsonSource jsonSource) {
        super(jsonSource);
    }

    @Override
    public final String doInBackground(Object[] x) {
        // Forgetting the last payload makes the next update task send its data even if it equals
        // the old one.
        b.a(null);
        // Returns null, so onPostExecute only advances the queue.
        return null;
    }
}
