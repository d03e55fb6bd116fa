/*
 * Pager adapter over FragmentStatePagerAdapter that caches created fragments by position, with a
 * parallel map from position to content id. getItem returns the cached fragment or builds one
 * through makeFragment and caches it. destroyItem drops both entries for a position before the
 * superclass removes the fragment. getItemPosition finds a BaseContentFragment's content id in
 * fragmentIds to report its current position, or POSITION_NONE so the pager recreates it.
 * saveState returns nothing and restoreState swallows errors. onDestroy clears and nulls both
 * maps.
 */
package com.sollario.reader_sdk.adapter;

import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.fragment.BaseContentFragment;
import com.sollario.reader_sdk.util.PSUtils;

public abstract class FragmentPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "PS_" + FragmentPagerAdapter.class.getSimpleName();
    /**
     * This class only reads and removes entries, so content ids must be put in by subclasses for
     * getItemPosition to match anything.
     */
    protected SparseArray<String> fragmentIds = new SparseArray<>();
    private SparseArray<Fragment> fragments;
    private FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        this(fm,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public FragmentPagerAdapter(FragmentManager fm,int behavior) {
        super(fm,behavior);
        fragmentManager = fm;
        fragments = new SparseArray<>();
    }

    /**
     * Method to clean up the pager fragment
     * @param container the collection container
     * @param position the fragment position in the pager
     * @param object the fragment object
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        try {
            if (fragments != null) {
                // Dropping the cached fragment means a later getItem for this position builds a
                // new one through makeFragment.
                fragments.remove(position);
            }
            if (fragmentIds != null) {
                fragmentIds.remove(position);
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        if (fragments != null) {
            return fragments.size();
        } else {
            return 0;
        }
    }

    @Nullable
    public Fragment getExistingFragment(int position) {
        //check whether we have a reference to the fragment
        if (fragments != null && isInRange(position)) {
            // This is a key-presence check, not a numeric range: with keys 0 and 2 cached,
            // position 1 returns null.
            return fragments.get(position);
        }
        //can return null
        return null;
    }

    public SparseArray<Fragment> getFragments() {
        return fragments;
    }

    @NonNull
    public Fragment getItem(int position) {
        // Return the fragment for each arrived position
        Fragment fragment = getExistingFragment(position);
        if (fragment == null) {
            fragment = makeFragment(position);
            //make sure we have storage
            if (fragments == null) {
                fragments = new SparseArray<>();
            }
            //add to storage
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        String pkg = "super";
        // -2 is PagerAdapter.POSITION_NONE, the default for a content fragment whose id is not
        // found, which makes the pager remove and recreate it.
        int outputPosition = -2;

        if (object instanceof BaseContentFragment) {

            pkg = ((BaseContentFragment) object).getContentId();

            // Returns the page key whose stored content id equals this one. fragmentIds is null
            // after onDestroy, and this lookup then throws.
            for (int i = 0; i < fragmentIds.size(); i++) {
                if (TextUtils.equals(pkg, fragmentIds.valueAt(i))) {
                    outputPosition = fragmentIds.keyAt(i);
                    break;
                }
            }
            // Any negative key is also mapped to POSITION_NONE, so -1 (POSITION_UNCHANGED) is
            // never returned from this branch.
            if (outputPosition < 0) {
                outputPosition = -2;
            }
        } else {
            // For fragments that are not content fragments, the superclass decides the position,
            // which by default is POSITION_UNCHANGED.
            outputPosition = super.getItemPosition(object);
        }

        Log.d(TAG, pkg + ", getItemPosition: " + outputPosition);

        return outputPosition;
    }

    public abstract Fragment makeFragment(int position);

    public boolean isInRange(int position) {
        return fragments != null && fragments.indexOfKey(position) > -1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page matches only when the view is the fragment's own root view, compared by identity.
        return ((Fragment) object).getView() == view;
    }

    public boolean checkValidFrag(Fragment fragment) {
        // Accepts every fragment; it is an overridable hook.
        return true;
    }

    public void onDestroy() {
        if (fragmentIds != null) {
            fragmentIds.clear();
            fragmentIds = null;
        }

        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        fragmentManager = null;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Singular states to be saved by the fragment themselves
        return null;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {

        try {
            // Errors while restoring are swallowed, and they are reported only when
            // PSUtils.isDebug is true.
            super.restoreState(state, loader);
        } catch (Throwable ignored) {
            if (PSUtils.isDebug()) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(ignored);
                ReaderManager.reportError(ce);
            }
        }
    }
}
