/*
 * Drives the paywall and subscription paths through the running activity, reaching services
 * through ServiceLocator. Before each test it installs the device key store, clears services, sets
 * no test purchase, starts the content server and launches the activity, then waits until the
 * splash screen is gone. One test uses up the metered allowance and checks that subscribing
 * without a test purchase grants no access. The other signs in, sets a "digital" test purchase and
 * checks that subscriber-only stories open. The promo helper builds stories on the local content
 * server, and top finds the visible fragment.
 */
package com.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.lorrebex.api.data.bs.articles.Promo;
import com.lorsavan.data.RemoteData;
import com.news.legacy.paywall.Paywall;
import com.news.mvvm.authentication.Authorization;
import com.news.mvvm.authentication.AuthorizationViewModel;
import com.news.server.ContentServer;
import com.news.services.AuthFlow;
import com.news.services.BillingBroker;
import com.news.services.access.AccessManager;
import com.news.services.locator.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The paywall from the running program: the monthly meter runs out, the paywall shows, and
 * subscribing through the store answers unpaid unless the test itself makes the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PaywallNews {
    private ContentServer server;
    private NewsActivity activity;

    @Before
    public void start() throws Exception {
        DeviceKeyStore.install();
        FreshServices.clear();
        new com.news.services.BillingBroker().setTestPurchase(null);
        server = ContentServer.start();
        activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Setup only finishes once AuthFlow is bound and a visible fragment other than Splash is
        // on top, meaning launch is over.
        waitFor(() -> ServiceLocator.bind(AuthFlow.class) != null && top() != null
                && !top().getClass().getSimpleName().equals("Splash"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Five metered stories are free; the sixth shows the paywall, and subscribing stays unpaid. */
    @Test
    public void meterRunsOutAndBillingIsUnpaid() throws Exception {
        AccessManager access = ServiceLocator.bind(AccessManager.class);
        // Each call gets a distinct link URL (story-metered-1 to story-metered-5), and all five
        // must be granted.
        for (int i = 1; i <= 5; i++) assertTrue(access.isAllowed(activity, promo("metered", i)).isGranted());

        Navigation navigation = ServiceLocator.bind(Navigation.class);
        // The sixth metered story is refused: openStory returns false and the paywall is shown in
        // its place.
        assertFalse("story refused", navigation.openStory(top(), promo("metered", 6), false));
        waitFor(() -> top() instanceof Paywall && top().getView() != null);
        Fragment paywall = top();

        paywall.requireView().findViewById(R.id.primary_action).performClick(); // Subscribe today
        paywall.requireView().findViewById(R.id.primary_action).performClick(); // the offer's call to action
        // No test purchase was set, so the offer ends without granting access once the paywall has
        // left.
        waitFor(() -> !(top() instanceof Paywall));
        assertFalse(ServiceLocator.bind(AuthFlow.class).hasArticleAccess());
    }

    /** A signed-in reader takes the offer; the purchase the test makes succeed opens subscriber-only stories. */
    @Test
    public void purchaseLinksSubscription() throws Exception {
        AuthFlow auth = ServiceLocator.bind(AuthFlow.class);
        // The login answer arrives asynchronously; a non-null LiveData value means the server has
        // replied.
        LiveData<RemoteData<String>> login = auth.login(activity, "reader@primary-news.example", "reader123");
        waitFor(() -> login.getValue() != null);
        assertTrue(auth.isLoggedIn(activity));
        // This is the precondition for the test: signed in, but not yet entitled to
        // subscriber-only stories.
        assertFalse(ServiceLocator.bind(AccessManager.class).isAllowed(activity, promo("subscriber-only", 1)).isGranted());

        activity.add(Authorization.newInstance(AuthorizationViewModel.Type.OFFER));
        waitFor(() -> activity.findViewById(R.string.start_your_trial) != null);
        // The purchase is set before the click so that the trial button's purchase succeeds as
        // "digital".
        ServiceLocator.bind(BillingBroker.class).setTestPurchase("digital");
        activity.findViewById(R.string.start_your_trial).performClick();
        waitFor(auth::hasArticleAccess);
        assertTrue(ServiceLocator.bind(AccessManager.class).isAllowed(activity, promo("subscriber-only", 1)).isGranted());
    }

    /**
     * Builds a RichTextStory promo on the local server; for example, tier "metered" and number 6
     * give the path /news/story-metered-6 and the title "Story 6".
     */
    private static Promo promo(String tier, int number) {
        Promo promo = new Promo();
        promo.setPaywallTier(tier);
        promo.setPromoView("RichTextStory");
        promo.setLinkUrl("http://127.0.0.1:" + ContentServer.PORT + "/news/story-" + tier + "-" + number);
        promo.setTitle("Story " + number);
        return promo;
    }

    /**
     * Scans from the end of the fragment manager's list and returns the last visible fragment, or
     * null when none is visible.
     */
    private Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) return fragments.get(i);
        }
        return null;
    }

    /**
     * Settles for up to about 10 s, then fails with "condition not reached" if the condition still
     * does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        NewsScreen.settle(condition);
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
