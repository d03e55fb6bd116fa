package com.iab.omid.library.connatix.walking.async;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An {@link ArrayDeque} backed queue for managing tasks. This implementation
 * relies on a chaining of callbacks to drain the contained tasks.
 */
public class SerialTaskQueue implements QueuedTask.TaskQueue {

    /**
     * The in-order pending work for this queue.
     */
    public final ArrayDeque<QueuedTask> b;
    /**
     * The task that is currently executing.
     */
    public QueuedTask c;
    /**
     * The executor that will be used to execute incoming tasks.
     */
    public final ThreadPoolExecutor a;

    /**
     * Creates a new queue with an empty {@link ArrayDeque} of pending tasks. Tasks are
     * executed one at a time on a single-thread executor.
     */
    public SerialTaskQueue() {
        // ArrayDeque rejects null elements, so a null from poll() in a() always means the deque is
        // empty.
        b = new ArrayDeque<>();
        // c holds the task most recently taken from the deque, or null once a() found the deque
        // empty.
        c = null;
        // One core and one max thread force tasks to run strictly one after another; the unbounded
        // queue means submissions are never rejected.
        a = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Run the next task on the queue. Does nothing if the queue is empty.
     */
    public final void a() {
        // Polling an empty deque yields null, which leaves the queue idle until a task's
        // completion calls this again.
        c = b.poll();
        if (null != c) {
            // Each task calls back here from its onPostExecute, so the next task starts only after
            // the previous one has finished.
            c.executeOnExecutor(a, new Object[0]);
        }
    }
}
