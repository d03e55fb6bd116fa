package com.sollario.reader_sdk.component.threading;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Thread factory that remembers the threads it made, so a task already running on one of them
 * can be run in place instead of being queued behind itself.
 */
public class OwnedThreadFactory implements ThreadFactory {
    private final ThreadFactory mDelegate = Executors.defaultThreadFactory();
    /**
     * Weak keys let finished threads be collected; the set is synchronized because pool threads
     * add to it while any thread may query it.
     */
    private final Set<Thread> mThreads = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Thread, Boolean>()));

    @Override
    public Thread newThread(Runnable r) {
        // The delegate gives the usual pool naming and priority; this class only records the
        // thread.
        Thread thread = mDelegate.newThread(r);
        mThreads.add(thread);
        return thread;
    }

    public boolean ownsThread(Thread thread) {
        // A null thread is never owned.
        return thread != null && mThreads.contains(thread);
    }
}
