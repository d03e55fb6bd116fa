package com.sollario.reader_sdk.component.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * Wraps the LiveData returned by load() and passes a value on only when it differs from the last
 * one passed on (by equals(previous, next)); the first value always goes through.
 */
public abstract class DistinctLiveData<T> {
    /**
     * Needed because mLastValue starts as null. Without this flag, a first null would count as
     * equal to the last value and never be passed on.
     */
    private boolean mHasValue;
    private T mLastValue;

    public abstract LiveData<T> load();

    /** True when the two values count as the same. */
    public boolean equals(T previous, T next) {
        // Null-safe: two nulls count as equal, and null never equals a non-null value.
        return previous == null ? next == null : previous.equals(next);
    }

    public LiveData<T> asLiveData() {
        final MediatorLiveData<T> result = new MediatorLiveData<>();
        // Each call to asLiveData calls load again. A null source leaves the result without any
        // values.
        LiveData<T> source = load();
        if (source != null) {
            result.addSource(source, value -> {
                if (!mHasValue || !DistinctLiveData.this.equals(mLastValue, value)) {
                    mHasValue = true;
                    mLastValue = value;
                    result.setValue(value);
                }
            });
        }
        return result;
    }
}
