package com.iab.omid.library.connatix.walking.async;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * An abstract {@link AsyncTask} that, once finished, lets its queue run the next pending task.
 */
public abstract class QueuedTask extends AsyncTask<Object, Void, String> {

    public final JsonSource b;
    /**
     * Stays null unless assigned from outside; onPostExecute checks it before use.
     */
    public SerialTaskQueue a;

    public QueuedTask(JsonSource jsonSource) {
        this.b = jsonSource;
    }

    /**
     * AsyncTask runs this on the main thread after doInBackground, so the next task is started
     * from there.
     */
    @Override
    public void onPostExecute(String s) {
        // A task run outside a queue has no queue to advance, so nothing follows it.
        if (null != a) {
            // Clearing the running slot before polling keeps the queue from pointing at a finished
            // task.
            a.c = null;
            a.a();
        }
    }

    /**
     * To be implemented by callers. Holds the JSON object that was last sent.
     */
    public interface JsonSource {

        void a(JSONObject jsonObject);

        /**
         * Implementors should call back with the JSON object that was last sent through
         * {@link #a(JSONObject)}.
         *
         * @return the {@code JSONObject} that was last sent through {@link #a(JSONObject)}
         */
        JSONObject a();

    }

    /**
     * Marker interface implemented by the task queue.
     */
    public interface TaskQueue {

    }
}
