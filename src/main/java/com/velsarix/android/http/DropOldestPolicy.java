package com.velsarix.android.http;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * On rejection, drops the head of the given queue to make room for the rejected task.
 */
public final class DropOldestPolicy implements RejectedExecutionHandler {
    public final ArrayBlockingQueue queue;

    public DropOldestPolicy(ArrayBlockingQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        ArrayBlockingQueue arrayBlockingQueue = this.queue;
        // Removes only when the queue is non-empty; poll() returns null if it was drained meanwhile.
        if (!arrayBlockingQueue.isEmpty()) {
            arrayBlockingQueue.poll();
        }
        // Keeps dropping the head while the queue is still full.
        while (!arrayBlockingQueue.offer(r)) {
            arrayBlockingQueue.poll();
        }
    }
}
