/*
 * Unit tests, run under Robolectric for Context and Base64, of the rules that AccessManager and
 * AuthFlow apply. configuration builds a Configuration that allows a given number of free article
 * views a month for the "digital" sub level. promo builds a RichTextStory promo with a paywall
 * tier and a link URL. The tests check the meter count per story URL, the gating of
 * subscriber-only stories by the restrictions AuthFlow holds, and token expiry.
 */
package com.news.services.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.lorrebex.api.XSsorClient;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorrebex.api.data.configuration.AccessRestrictions;
import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.SubscriptionServices;
import com.news.services.AnalyticsBroker;
import com.news.services.AuthFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** The rules paywall and sign-in rest on: the monthly meter, access reasons, token expiry. */
@RunWith(RobolectricTestRunner.class)
public class AccessRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The restrictions are nested AccessRestrictions, then SubscriptionServices, then
     * Configuration. freeViews sets the monthly meter and "digital" is the only valid sub level.
     */
    private static Configuration configuration(int freeViews) {
        AccessRestrictions articles = new AccessRestrictions();
        articles.setFreeViewsPerMonth(freeViews);
        articles.setValidSubLevels(Collections.singletonList("digital"));
        SubscriptionServices services = new SubscriptionServices();
        services.setArticleAccessRestrictions(articles);
        Configuration configuration = new Configuration();
        configuration.setSubscriptionServices(services);
        return configuration;
    }

    /**
     * The link URL is what identifies the story to the meter, as the re-read of u1 in the first
     * test shows.
     */
    private static Promo promo(String tier, String url) {
        Promo promo = new Promo();
        promo.setPaywallTier(tier);
        promo.setPromoView("RichTextStory");
        promo.setLinkUrl(url);
        return promo;
    }

    @Test
    public void meterGrantsTheConfiguredNumberOfStoriesAMonth() {
        AccessManager access = new AccessManager(context, configuration(3), new AuthFlow(), new AnalyticsBroker());
        // With freeViews at 3, u0, u1 and u2 are each granted. u3 is the fourth distinct story and
        // is refused with LIMIT_REACHED.
        for (int i = 0; i < 3; i++) assertTrue(access.isAllowed(context, promo("metered", "u" + i)).isGranted());
        Access refused = access.isAllowed(context, promo("metered", "u3"));
        assertFalse(refused.isGranted());
        assertEquals(Access.Reason.LIMIT_REACHED, refused.getReason());
        // Reading u1 again after the limit is still granted, so the meter counts distinct stories
        // and not reads.
        assertTrue("a story already read stays open", access.isAllowed(context, promo("metered", "u1")).isGranted());
        assertTrue("free stories are not metered", access.isAllowed(context, promo("free", "u9")).isGranted());
    }

    @Test
    public void subscriberOnlyNeedsArticleAccess() {
        AuthFlow auth = new AuthFlow();
        AccessManager access = new AccessManager(context, configuration(5), auth, new AnalyticsBroker());
        assertEquals(Access.Reason.SUBSCRIPTION_ONLY, access.isAllowed(context, promo("subscriber-only", "s")).getReason());
        // The same AuthFlow instance is shared with the manager. Handing it restrictions with the
        // first flag true opens the subscriber-only story, and logout closes it again, so the
        // manager consults AuthFlow on each call.
        auth.handleRestrictions(context, new XSsorClient.Restrictions(true, false));
        assertTrue(access.isAllowed(context, promo("subscriber-only", "s")).isGranted());
        auth.logout(context);
        assertFalse(access.isAllowed(context, promo("subscriber-only", "s")).isGranted());
    }

    @Test
    public void tokenExpiry() {
        // exp is in seconds while now is in milliseconds, hence now / 1000. Sixty seconds in the
        // past counts as expired, an hour ahead does not, and an unreadable or null token counts
        // as expired.
        long now = System.currentTimeMillis();
        assertTrue(AuthFlow.isExpired(token(now / 1000 - 60), now));
        assertFalse(AuthFlow.isExpired(token(now / 1000 + 3600), now));
        assertTrue("unreadable token", AuthFlow.isExpired("not-a-token", now));
        assertTrue("no token", AuthFlow.isExpired(null, now));
    }

    /**
     * Builds a three-part dotted token: a fixed first part, the claims as URL-safe Base64 without
     * padding or wrapping, and a dummy signature. Only exp varies, and it is written as a JSON
     * string.
     */
    private static String token(long exp) {
        String claims = "{\"email\":\"reader@primary-news.example\",\"exp\":\"" + exp + "\"}";
        return "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig";
    }
}
