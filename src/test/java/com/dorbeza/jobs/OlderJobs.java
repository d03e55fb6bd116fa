package com.dorbeza.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.R;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.activities.SettingsActivity;
import com.dorbeza.fragments.SettingsFragment;
import com.main.paywall.BillingHelper;
import com.main.paywall.ui.BuySubscriptionFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Waits for answers that come back from the content stand-in on Volley's and Rx's threads. */
public final class OlderJobs {
    private OlderJobs() {
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen of an on-boarded reader. */
    static MainActivity startMain() {
        RuntimeEnvironment.getApplication().getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE)
                .edit().putBoolean("your_news_on_boarded", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Settings, opened from the main screen's toolbar. */
    static ActivityController<SettingsActivity> openSettings() {
        MainActivity main = startMain();
        main.toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Buys the monthly subscription in Settings once the store stand-in is told to approve it (its own test call). */
    public static void subscribe() throws InterruptedException {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.fragment_container) != null);
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("prefBuySubscription"));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        BuySubscriptionFragment buy = (BuySubscriptionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        BillingHelper.approveNextPurchase();
        buy.getView().findViewWithTag("monthlysub").performClick();
        // The reader leaves the thank-you screen that the purchase opens.
        shadowOf(activity).getNextStartedActivity();
    }

    /** The first fragment of the type shown under the manager, its children included. */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** Lays out the list, taps its row at the position and returns the screen that tap started from the activity. */
    static Intent tapRow(Activity from, RecyclerView rows, int position) throws InterruptedException {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        for (int i = 0; i < 4 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        }
        return shadowOf(from).getNextStartedActivity();
    }
}
