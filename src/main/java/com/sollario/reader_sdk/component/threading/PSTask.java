/*
 * Holds one task's job, name and type as plain mutable fields for whatever runs ITask objects;
 * mType starts as Type.DEFAULT, and setType never stores null, so getType never returns null.
 */
package com.sollario.reader_sdk.component.threading;

/**
 * Plain ITask; runs on the default pool unless another type is set.
 */
public class PSTask implements ITask {
    private Type mType = Type.DEFAULT;
    private Runnable mJob;
    private String mName;

    @Override
    public Type getType() {
        return mType;
    }

    @Override
    public void setType(Type type) {
        mType = type != null ? type : Type.DEFAULT;
    }

    @Override
    public Runnable getJob() {
        return mJob;
    }

    @Override
    public void setJob(Runnable job) {
        // Unlike setType, this stores null as given, so a task may carry no job.
        mJob = job;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }
}
