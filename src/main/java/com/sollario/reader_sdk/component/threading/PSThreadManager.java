/*
 * Runs tasks on one of four executors picked by task type: the main-thread executor for UI, a
 * three-thread scheduled pool with a 500 ms delay for page processing, a single-thread executor,
 * and a cached pool for every other type. Single and default tasks are wrapped in FutureITask and
 * recorded in a job map keyed by task. When a wrapper finishes, its listener cancels it and drops
 * its map entry. The submit helpers build a PSTask, set its fields and pass it to addToQueue.
 * Failures are reported to ReaderManager instead of being thrown.
 */
package com.sollario.reader_sdk.component.threading;

import android.os.Looper;

import com.google.android.gms.tasks.TaskExecutors;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Handles running thread tasks
 */
public class PSThreadManager implements IThreadManager {
    private static final String TAG = PSThreadManager.class.getSimpleName();
    private static PSThreadManager mInstance;
    /**
     * Holds SINGLE and default-type tasks until they complete or are cancelled; UI and PAGE tasks
     * never enter it.
     */
    private final HashMap<ITask, FutureITask> mJobs;

    private final Executor mUiExecutorService;
    private final ExecutorService mDefaultExecutorService;
    /**
     * Each pool keeps its own OwnedThreadFactory so that addToQueue can ask whether the calling
     * thread belongs to the pool a task targets.
     */
    private final OwnedThreadFactory mDefaultFactory;
    private final ExecutorService mSingleExecutorService;
    private final OwnedThreadFactory mSingleFactory;
    private final ScheduledExecutorService mPageProcessES;
    private final OwnedThreadFactory mPageProcessFactory;

    public static PSThreadManager getInstance() {
        if (mInstance == null){
            mInstance = new PSThreadManager();
        }

        return mInstance;
    }

    public static boolean isOnUiThread() {
        return isOnUiThread(null);
    }

    /**
     * A null argument tests the calling thread against the main looper's thread.
     */
    public static boolean isOnUiThread(Thread thread) {
        Thread target = thread == null ? Thread.currentThread() : thread;
        return Looper.getMainLooper().getThread() == target;
    }

    private PSThreadManager() {
        this.mJobs = new HashMap<>();
        this.mUiExecutorService = TaskExecutors.MAIN_THREAD;
        this.mDefaultFactory = new OwnedThreadFactory();
        this.mDefaultExecutorService = Executors.newCachedThreadPool(mDefaultFactory);
        this.mSingleFactory = new OwnedThreadFactory();
        this.mSingleExecutorService = Executors.newSingleThreadExecutor(mSingleFactory);
        this.mPageProcessFactory = new OwnedThreadFactory();
        // The pool has three core threads, so at most three page tasks run at once.
        this.mPageProcessES = Executors.newScheduledThreadPool(3, mPageProcessFactory);
    }

    @Override
    public Future<?> addToQueue(ITask t) {
        ExecutorService executor = null;
        OwnedThreadFactory oType = null;
        FutureTask<?> rTask = null;
        try {
            // Stays null for UI tasks, which the main-thread executor runs with no handle, so
            // callers get null back for them.
            Future<?> pageProcessTask = null;
            switch (t.getType()){
                case UI:
                    this.mUiExecutorService.execute(t.getJob());
                    break;
                case PAGE:
                    // Every page task waits 500 ms before it may start, and the returned future
                    // can cancel it within that window.
                    pageProcessTask = this.mPageProcessES.schedule(t.getJob(), 500, TimeUnit.MILLISECONDS);
                    break;
                case SINGLE:
                    executor = this.mSingleExecutorService;
                    oType = this.mSingleFactory;
                    break;
                default:
                    executor = this.mDefaultExecutorService;
                    oType = this.mDefaultFactory;
                    break;
            }
            // Only SINGLE and default types set both fields, so only those tasks get a tracked
            // wrapper.
            if (executor != null && oType != null){
                rTask = new FutureITask(t);
                ((FutureITask) rTask).setCompletionListener(r -> cancelTask(r));
                // The task is recorded before it runs so the entry exists when done() fires. If it
                // were put afterwards, an inline run would finish first and leave its entry
                // behind.
                synchronized (this.mJobs) {
                    this.mJobs.put(t, (FutureITask) rTask);
                }
                // Running inline avoids queuing behind the caller on its own pool. On the
                // single-thread executor, a submitted task could not start until the calling task
                // ended. The second check keeps inline runs off the main thread.
                if (oType.ownsThread(Thread.currentThread()) && !isOnUiThread())//If we are required to run in an appropriate thread and executed from the thread we are required to be in - just run it
                    rTask.run();
                else
                    executor.submit(rTask);
                return rTask;
            }
            return pageProcessTask;
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        // Reached only after a failure: the caller gets the wrapper if one was built, else null.
        return rTask;
    }

    @Override
    public void cancelTask(ITask t) {
        try {
            FutureITask fT = this.mJobs.get(t);
            if (fT != null) {
                // Interrupts the worker if the job is already running; an unknown or already
                // removed task is skipped.
                fT.cancel(true);
                removeTask(t);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void removeTask(ITask t) {
        try {
            FutureITask fT = this.mJobs.get(t);
            if (fT != null) {
                synchronized (this.mJobs) {
                    this.mJobs.remove(t);
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public Future<?> submit(Runnable r) {
        return submit(r, null);
    }

    /**
     * Returns nothing, because the main-thread executor gives no Future.
     */
    public void submitOnUiThread(Runnable r){
        ITask task = new PSTask();
        task.setType(ITask.Type.UI);
        task.setJob(r);
        addToQueue(task);
    }

    public Future<?> submitPageProcessTask(Runnable r){
        ITask task = new PSTask();
        task.setType(ITask.Type.PAGE);
        task.setJob(r);
        return addToQueue(task);
    }

    /**
     * Tasks run one at a time in submission order on one shared thread. A task submitted from that
     * thread runs at once instead.
     */
    public Future<?> submitSingleThreadTask(Runnable r, String name){
        ITask task = new PSTask();
        task.setType(ITask.Type.SINGLE);
        task.setJob(r);
        task.setName(name);
        return addToQueue(task);
    }

    /**
     * No type is set, so the task keeps PSTask's default type; addToQueue sends any type other
     * than UI, PAGE or SINGLE to the cached pool.
     */
    public Future<?> submit(Runnable r, String threadName){
        ITask task = new PSTask();
        task.setJob(r);
        task.setName(threadName);
        return addToQueue(task);
    }
}
