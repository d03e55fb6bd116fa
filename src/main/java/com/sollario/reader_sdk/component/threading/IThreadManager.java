package com.sollario.reader_sdk.component.threading;

import java.util.concurrent.Future;

/**
 * Runs the reader's background and UI jobs.
 */
public interface IThreadManager {
    /**
     * Queues the task's job on the kind of thread its type names.
     */
    Future<?> addToQueue(ITask task);

    void cancelTask(ITask task);

    void removeTask(ITask task);

    /**
     * Runs a plain Runnable, with no task type or name.
     */
    Future<?> submit(Runnable runnable);
}
