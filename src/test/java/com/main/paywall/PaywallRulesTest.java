/*
 * Checks PaywallHelper's decisions against a config parsed from JSON that turns the paywall on,
 * allows three articles a month and accepts the "monthly" SKU. The first test walks the meter
 * through distinct and repeated metered articles and through the free and paid-only types. The
 * second logs accounts in and out through the access helper while changing the subscriber flag and
 * expiry. The third approves one store purchase and runs the purchase flow. Each test uses the
 * same getInstance object, re-initialised in setUp, and the meter's count is read back from
 * Preferences.
 */
package com.main.paywall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.main.paywall.model.ArticleMeta;
import com.main.paywall.network.model.CommonUser;
import com.main.paywall.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The paywall's rules: the monthly meter of free articles and the entitlements that lift it
 * (a subscriber account, a store subscription). The store answers unpaid unless the test itself
 * approves a purchase, as it does here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaywallRulesTest {

    private PaywallHelper paywall;

    @Before
    public void setUp() {
        // The limit of 3 is what the meter test counts against, and "monthly" is the same SKU the
        // purchase test later buys and compares with isSkuEqualsTo.
        PaywallConfig config = new Gson().fromJson(
                "{\"turnedOn\":true,\"articlesAllowedPerMonth\":3,\"validSkusForPurchase\":[\"monthly\"]}",
                PaywallConfig.class);
        paywall = PaywallHelper.getInstance();
        // init runs before every test on the shared getInstance object, so each test reads this
        // config whatever ran before it.
        paywall.init(RuntimeEnvironment.getApplication(), config, null);
    }

    private static ArticleMeta metered(String id) {
        return new ArticleMeta(id, "metered");
    }

    @Test
    public void meterCountsDistinctArticlesAndBlocksPastTheLimit() {
        assertFalse(paywall.isAtLimit(metered("a1")));
        assertFalse(paywall.isAtLimit(metered("a2")));
        assertFalse(paywall.isAtLimit(metered("a3")));
        // Three distinct ids leave the stored count at exactly the allowed 3, and each of those
        // reads still came back as not at the limit.
        assertEquals(3, Preferences.getCurrentArticleCount());
        // Re-reading a counted article is free and does not count again.
        assertFalse(paywall.isAtLimit(metered("a2")));
        assertEquals(3, Preferences.getCurrentArticleCount());
        // The fourth new article hits the paywall.
        assertTrue(paywall.isAtLimit(metered("a4")));
        assertTrue(paywall.shouldShowPaywall(metered("a5")));
        // Free articles stay free, subscriber-only ones are always blocked.
        assertFalse(paywall.isAtLimit(new ArticleMeta("f1", "freeForAll")));
        assertTrue(paywall.isAtLimit(new ArticleMeta("p1", "paidOnly")));
    }

    @Test
    public void subscriberAccountLiftsTheMeterAndNonSubscriberDoesNot() {
        CommonUser reader = new CommonUser();
        reader.email = "reader@example.org";
        reader.guid = "g-1";
        reader.isSubscriber = false;
        // This account is logged in but has isSubscriber false, so it is not premium and paid-only
        // articles stay blocked.
        paywall.getAccessHelper().updateUser(reader);
        assertTrue(paywall.isUserLoggedIn());
        assertFalse(paywall.isPremiumUser());
        assertTrue(paywall.isAtLimit(new ArticleMeta("p1", "paidOnly")));

        // cleanUsers runs between steps so each updateUser starts with no account carried over
        // from the step before.
        paywall.cleanUsers();
        CommonUser subscriber = new CommonUser();
        subscriber.email = "reader@example.org";
        subscriber.guid = "g-1";
        subscriber.isSubscriber = true;
        // A past expiry ends the entitlement.
        subscriber.subscriptionExpireTime = Long.toString(System.currentTimeMillis() - 60_000);
        paywall.getAccessHelper().updateUser(subscriber);
        assertFalse(paywall.isPremiumUser());

        paywall.cleanUsers();
        // 86_400_000 ms is one day, so this expiry lies a day ahead and the subscriber flag now
        // counts.
        subscriber.subscriptionExpireTime = Long.toString(System.currentTimeMillis() + 86_400_000L);
        paywall.getAccessHelper().updateUser(subscriber);
        assertTrue(paywall.isPremiumUser());
        assertFalse(paywall.isAtLimit(new ArticleMeta("p1", "paidOnly")));

        paywall.cleanUsers();
        assertFalse(paywall.isUserLoggedIn());
        assertFalse(paywall.isPremiumUser());
    }

    @Test
    public void storePurchaseEntitles() {
        // A one-element array lets the anonymous callback store the result where the test method
        // can read it afterwards.
        final IBillingHelper.PurchaseResult[] result = new IBillingHelper.PurchaseResult[1];
        IBillingHelper.StoreHelperPurchaseCallback callback = new IBillingHelper.StoreHelperPurchaseCallback() {
            @Override
            public void purchaseFinishedWithResult(IBillingHelper.PurchaseResult r) {
                result[0] = r;
            }
        };
        assertFalse(paywall.isPremiumUser());
        // approveNextPurchase is called before the flow starts, and result[0] is read right after
        // startPurchaseFlow with no wait, so the callback has to run inside that call.
        BillingHelper.approveNextPurchase();
        paywall.getBillingHelper().startPurchaseFlow("monthly", null, callback);
        assertEquals(IBillingHelper.PurchaseResultStatus.RESULT_OK, result[0].getStatus());
        assertTrue(paywall.isPremiumUser());
        assertTrue(paywall.isSkuEqualsTo("monthly"));
        assertFalse(paywall.isAtLimit(new ArticleMeta("p1", "paidOnly")));
    }
}
