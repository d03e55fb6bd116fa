/*
 * Base activity that hosts BaseFragment screens and passes messages between them. Fragments
 * subscribe and unsubscribe themselves. deliver calls onMessage on the UI thread for a subscribed
 * receiver and otherwise holds the latest message until that fragment calls receive. Fragment
 * transactions log their exceptions instead of throwing. A back-stack listener calls onRefocus on
 * the new top fragment whenever the stack shrinks. Subclasses supply the default container for add
 * and replace, analytics sending and the progress display.
 */
package com.news.common.ui.fragments;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.news.common.analytics.CustomDimensions;
import com.lorsavan.analytics.Event;
import com.news.common.utils.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Fragments currently able to receive messages directly, keyed by instance.
     */
    private final Set<BaseFragment> fragments;
    /**
     * At most one waiting message per receiver; a newer one replaces the older.
     */
    private final Map<BaseFragment, Arguments> messages;

    public BaseActivity() {
        fragments = new HashSet<>();
        messages = new HashMap<>();
    }

    public abstract void add(final Fragment fragment);

    public void add(@IdRes final int container, final Fragment fragment) {
        try {
            // The timestamp serves as both fragment tag and back-stack name, so the listener can
            // find the fragment from the top entry. Two adds within the same millisecond would
            // share a tag.
            final String tag = String.valueOf(System.currentTimeMillis());
            // commit throws after the activity has saved its state; that exception is caught and
            // logged here, and the fragment is not added.
            getSupportFragmentManager().beginTransaction()
                    .add(container, fragment, tag)
                    .addToBackStack(tag)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit();
        } catch (final IllegalArgumentException | IllegalStateException e) {
            Logger.e(e);
        }
    }

    /**
     * runOnUiThread runs at once on the UI thread and posts otherwise. An unsubscribed receiver
     * only gets the message when it later calls receive.
     */
    public void deliver(final BaseFragment<?> receiver, final BaseFragment<?> sender, final Arguments arguments) {
        if (fragments.contains(receiver)) {
            runOnUiThread(() -> {
                receiver.onMessage(sender, arguments);
                Logger.d("Delivered to: " + receiver.getClass().getSimpleName());
            });
        } else {
            messages.put(receiver, arguments);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentManager manager = getSupportFragmentManager();

        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            // The entry count from the previous change. A drop, e.g. 3 to 2, refocuses the new top
            // fragment, while a rise from 2 to 3 does not; reaching 0 resets it and refocuses
            // nothing.
            private int pastCount = 0;

            @Override
            public void onBackStackChanged() {
                final int count = manager.getBackStackEntryCount();
                Logger.d("%d fragment(s) in stack.", count);
                if (count == 0) {
                    pastCount = 0;
                    return;
                }

                final FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(count - 1);
                final String tag = entry.getName();
                final Fragment fragment = manager.findFragmentByTag(tag);
                // Only entries whose name is a fragment tag, as add(int, Fragment) creates,
                // resolve to a fragment; others give null and are skipped.
                if (fragment instanceof BaseFragment && count - pastCount < 0) ((BaseFragment) fragment).onRefocus();
                pastCount = count;
            }
        });
    }

    public void popBackStack() {
        try {
            getSupportFragmentManager().popBackStack();
        } catch (final IllegalStateException e) {
            Logger.e(e);
        }
    }

    public void popBackStackAll() {
        try {
            // A null name with INCLUSIVE pops every entry.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (final IllegalStateException e) {
            Logger.e(e);
        }
    }

    public abstract void replace(final Fragment fragment);

    /**
     * Not put on the back stack, so the back-stack count is unchanged. commitAllowingStateLoss
     * does not throw after state is saved, but the change may be lost if the activity is restored.
     */
    public void replace(@IdRes final int container, final Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(container, fragment)
                    .commitAllowingStateLoss();
        } catch (final IllegalArgumentException | IllegalStateException e) {
            Logger.e(e);
        }
    }

    /**
     * One-shot: the message is removed as it is read, and null comes back when none is waiting.
     */
    public Arguments receive(BaseFragment fragment) {
        final Arguments message = messages.get(fragment);
        messages.remove(fragment);
        return message;
    }


    public abstract void send(String screen, final CustomDimensions dimensions);

    public abstract void send(Event event, final CustomDimensions dimensions);

    public abstract void showProgress(boolean show);

    /**
     * Once subscribed, a fragment gets deliver's messages immediately rather than having them
     * held.
     */
    public void subscribe(final BaseFragment fragment) {
        fragments.add(fragment);
        Logger.d(fragment.getClass().getSimpleName() + " subscribed, total count is " + fragments.size());
    }

    public void unsubscribe(final BaseFragment fragment) {
        fragments.remove(fragment);
        Logger.d(fragment.getClass().getSimpleName() + " unsubscribed, total count is " + fragments.size());
    }
}
