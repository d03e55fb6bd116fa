/*
 * Background task for the task processor; its text form is the simple class name followed by the
 * hash code.
 */
package com.selrator.content.tasks;

public class ClearCacheTask extends TaskProcessor.Task {

    @Override
    public final boolean canRun() {
        throw null;
    }

    @Override
    public final void run() {
        throw null;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + hashCode();
    }
}
