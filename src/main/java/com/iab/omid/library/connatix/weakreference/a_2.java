package com.iab.omid.library.connatix.weakreference;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * {@link WeakReference} for a {@link View} object.
 */
public class a_2 extends WeakReference<View> {

    public a_2(Object referent) {
        // The cast fails with a ClassCastException when the referent is not a View.
        super((View) referent);
    }
}
