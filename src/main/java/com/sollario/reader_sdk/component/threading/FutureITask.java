/*
 * Wraps a task's job in a FutureTask that yields no value. When the job finishes, fails or is
 * cancelled, the wrapper hands the original task to an optional completion listener.
 */
package com.sollario.reader_sdk.component.threading;

import java.util.concurrent.FutureTask;

public class FutureITask extends FutureTask<Void> {
    private final ITask mTask;
    private ITaskCompletionListener mCompletionListener;

    public interface ITaskCompletionListener{
        void done(ITask t);
    }

    public FutureITask(ITask r) {
        super(r.getJob(), null);
        this.mTask = r;
    }

    @Override
    public void done() {
        super.done();
        if (mCompletionListener != null)
            mCompletionListener.done(mTask);
    }

    /**
     * A listener set after the task has already completed is never called.
     */
    public void setCompletionListener(ITaskCompletionListener completionListener) {
        this.mCompletionListener = completionListener;
    }
}
