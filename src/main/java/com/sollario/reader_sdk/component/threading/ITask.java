package com.sollario.reader_sdk.component.threading;

/**
 * A job for the thread manager, with the kind of thread it must run on and a name for its
 * thread.
 */
public interface ITask {
    /**
     * The thread manager picks the thread a job runs on from this type.
     */
    enum Type {
        /** Any pooled background thread. */
        DEFAULT,
        /** The main (UI) thread. */
        UI,
        /** The page-processing pool, after a short delay. */
        PAGE,
        /** The one sequential background thread. */
        SINGLE
    }

    Type getType();

    void setType(Type type);

    Runnable getJob();

    void setJob(Runnable job);

    /**
     * Used as the name of the thread the job runs on.
     */
    String getName();

    void setName(String name);
}
