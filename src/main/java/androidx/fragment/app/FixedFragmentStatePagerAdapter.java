/*
 * Keeps one fragment per pager position in d and saved page state in a parallel list. Each round
 * of adds and removes goes into one transaction, which instantiateItem and destroyItem open on
 * demand and finishUpdate commits at once. A page that leaves has its state saved by position and
 * is removed, and the next fragment built for that position gets the state back. saveState and
 * restoreState carry both lists through a Bundle.
 */
package androidx.fragment.app;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * A FragmentStatePagerAdapter that keeps its page fragments in d (one slot per position) and
 * tags each added fragment with a() + position, so a subclass can look its fragments up again.
 * Pages that leave the pager have their state saved and are removed; coming back restores them.
 */
public abstract class FixedFragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction;
    /**
     * Saved state by position; a null slot means nothing to restore.
     */
    private final ArrayList<Fragment.SavedState> savedState = new ArrayList<>();
    /**
     * The page fragments by position; null where no fragment is held.
     */
    protected ArrayList<Fragment> d = new ArrayList<>();
    /**
     * The shown page. setPrimaryItem turns menu visibility and the user-visible hint on for it and
     * off for the page before it.
     */
    private Fragment currentPrimaryItem;

    public FixedFragmentStatePagerAdapter(@NonNull FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * Prefix of the tags of this adapter's fragments.
     */
    public abstract String a();

    @NonNull
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Fragments are added into the container by its id, so a container without one cannot host
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A fragment still held and added at this position is returned as is.
        if (d.size() > position) {
            Fragment existing = d.get(position);
            if (existing != null && existing.isAdded()) {
                return existing;
            }
        }
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        // State saved when this position left the pager is applied only to a fragment not yet
        // added.
        if (savedState.size() > position) {
            Fragment.SavedState state = savedState.get(position);
            if (state != null && !fragment.isAdded()) {
                fragment.setInitialSavedState(state);
            }
        }
        // Pads d with nulls so that position can be set; for example, size 1 and position 3 add
        // three nulls.
        while (d.size() <= position) {
            d.add(null);
        }
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        d.set(position, fragment);
        if (!fragment.isAdded()) {
            // The tag is a() followed by the position; for example, prefix p and position 4 give
            // p4.
            currentTransaction.add(container.getId(), fragment, a() + position);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        while (savedState.size() <= position) {
            savedState.add(null);
        }
        // State is kept only for a fragment that is still added; otherwise the slot becomes null
        // and nothing is restored later.
        savedState.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
        // The slot is cleared, so instantiateItem builds a fresh fragment for this position next
        // time.
        if (d.size() > position) {
            d.set(position, null);
        }
        currentTransaction.remove(fragment);
        if (fragment == currentPrimaryItem) {
            currentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (currentTransaction != null) {
            // Commits right away, allowing state loss, so this round's adds and removes take
            // effect before finishUpdate returns.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        if (!savedState.isEmpty()) {
            state.putParcelableArray("states", savedState.toArray(new Fragment.SavedState[0]));
        }
        for (int i = 0; i < d.size(); i++) {
            Fragment fragment = d.get(i);
            if (fragment != null && fragment.isAdded()) {
                // Each added fragment is stored by the fragment manager under f plus its position,
                // such as f0 or f1.
                fragmentManager.putFragment(state, "f" + i, fragment);
            }
        }
        return state;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        savedState.clear();
        d.clear();
        Parcelable[] states = bundle.getParcelableArray("states");
        if (states != null) {
            for (Parcelable saved : states) {
                savedState.add((Fragment.SavedState) saved);
            }
        }
        for (String key : bundle.keySet()) {
            // Keys starting with f carry a fragment whose position follows the f, so f3 goes back
            // into slot 3; the key states does not match this test.
            if (key.startsWith("f")) {
                int index = Integer.parseInt(key.substring(1));
                Fragment fragment = fragmentManager.getFragment(bundle, key);
                if (fragment != null) {
                    while (d.size() <= index) {
                        d.add(null);
                    }
                    fragment.setMenuVisibility(false);
                    d.set(index, fragment);
                }
            }
        }
    }
}
