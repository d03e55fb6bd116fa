package com.iab.omid.library.connatix.weakreference;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * {@link WeakReference} for a {@link View} object.
 */
public class ViewWeakReference extends WeakReference<View> {

    /**
     * A null referent passes the cast and leaves the reference empty from the start.
     */
    public ViewWeakReference(Object referent) {
        // The cast fails with a ClassCastException when the referent is not a View.
        super((View) referent);
    }
}
