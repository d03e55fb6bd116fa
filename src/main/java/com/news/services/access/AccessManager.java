/*
 * Decides whether the user may open paywalled content, and counts free views for each calendar
 * month. Each Meter keeps a set of visited keys. It restores the set from Storage when it is
 * created and writes it back on every new visit, along with one timestamp key that all meters
 * share. Before a meter is consulted, the month and year of that timestamp are compared with now;
 * if they differ, every meter is emptied and a reset event is sent. Subscription checks from
 * AuthFlow come before any meter, so granted subscribers use up no free views.
 */
package com.news.services.access;

import android.content.Context;

import com.lorrebex.api.data.bs.articles.Promo;
import com.lorrebex.api.data.configuration.AccessRestrictions;
import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.SubscriptionServices;
import com.lorrebex.api.data.podcast.Episode;
import com.lorsavan.analytics.Event;
import com.lorsavan.utils.Logger;
import com.lorsavan.utils.Storage;
import com.news.NewsApplication;
import com.news.services.AnalyticsBroker;
import com.news.services.AuthFlow;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AccessManager {

    // Keys to store & fetch the visited set from storage
    private static final String KEY_VISITED_VIDEO_URLS = "0d51c88a-70fc-4083-8aa5-59be795b3653";
    /**
     * Storage keys for each meter's visited set and for the shared last-write timestamp. Changing
     * a key leaves the old stored data unread, and counting starts again from an empty set.
     */
    private static final String KEY_VISITED_ARTICLES_URLS = "72e87911-6558-4e9a-855a-b95b7dc5cab2";
    private static final String KEY_VISITED_ENEWSPAPER_ARTICLE_IDS = "636a2b94-de33-4288-bd79-b57fde0b9d95";
    private static final String KEY_TIMESTAMP = "4029748a-c6fb-41af-b5ce-67a9bf510639";

    // Default limits
    private static final int LIMIT_DEFAULT = 5;

    // PaywallTier values
    private static final String PAYWALL_TIER_FREE = "free";
    private static final String PAYWALL_TIER_METERED = "metered";
    private static final String PAYWALL_TIER_REGISTERED_ONLY = "registered-only";
    private static final String PAYWALL_TIER_SUBSCRIBERS_ONLY = "subscriber-only";
    private static final String PAYWALL_TIER_UNKNOWN = "unknown";

    // Authentication and eventing
    private final AuthFlow authentication;
    private final AnalyticsBroker analytics;

    // Meters
    private final Meter defaultMeter; // in-app articles
    private final Meter enewspaperMeter; // e-newspaper
    /**
     * Keyed by Promo.getPromoView(). Only "VideoPage" is registered; every other view, null
     * included, falls back to defaultMeter in getMeter.
     */
    private final Map<String, Meter> meters = new HashMap<>(); // article types


    /**
     * Counts distinct keys against a limit. A key counts only once, so opening it again costs
     * nothing, and visited mirrors the Storage set under propertyKey.
     */
    private static class Meter {
        private final int limit;
        private final Set<String> visited;

        private final String propertyKey;
        private final String label;

        private Meter(final Context c, final String label, final String propertyKey, final int limit) {
            this.visited = new HashSet<>();
            this.propertyKey = propertyKey;
            this.label = label;
            this.limit = limit;

            restore(c);
        }

        /**
         * Worked example with a limit of 5: if visited holds a, b, c, d and e, then a is granted
         * with no change and f is refused with LIMIT_REACHED. If visited holds only four entries,
         * f is granted, stored, and the log shows 0 remaining. A limit of 0 or less refuses every
         * unseen key.
         */
        private Access isAllowed(final Context c, final String url) {
            if (this.visited.contains(url)) {
                Logger.i("[%s] Allowed: URL was previously visited.", label);
                return Access.GRANTED;
            }
            else if (this.visited.size() < this.limit) {
                Logger.i("[%s] Allowed: limit is not yet exceeded.", label);
                meter(c, url);
                return Access.GRANTED;
            }

            Logger.i("[%s] Not allowed.", label);
            return Access.refuse(Access.Reason.LIMIT_REACHED);
        }

        /**
         * Each new key rewrites the whole set and the shared timestamp, and needReset later reads
         * that timestamp.
         */
        private void meter(final Context c, final String url) {
            this.visited.add(url);
            store(c);
            Logger.i("[%s] Remaining %d articles", label, limit - visited.size());
        }

        /**
         * Only this meter's set is removed. The shared timestamp stays until the next store
         * rewrites it.
         */
        private void reset(final Context c) {
            Logger.i("[%s] Resetting visited URLs and timestamp.", label);
            Storage.remove(c, propertyKey);
            this.visited.clear();
        }

        /**
         * Called only from the constructor, while visited is still empty, so the set ends up equal
         * to the stored one.
         */
        private void restore(final Context c) {
            this.visited.addAll(Storage.getSet(c, this.propertyKey));
            Logger.d("[%s] Restored %d URLs.", label, this.visited.size());
        }

        private void store(final Context c) {
            Logger.d("[%s] Storing %d URLs.", label, this.visited.size());
            Storage.setSet(c, this.propertyKey, this.visited);
            Storage.setLong(c, KEY_TIMESTAMP, new Date().getTime());
        }
    }

    /**
     * Built by the ServiceLocator from the application and the other services.
     */
    public AccessManager() {
        // Dependencies are resolved through the ServiceLocator, so ConfigurationService, AuthFlow
        // and AnalyticsBroker must already be resolvable when this runs.
        this(NewsApplication.instance(), ServiceLocator.bind(ConfigurationService.class).getConfiguration(),
                ServiceLocator.bind(AuthFlow.class), ServiceLocator.bind(AnalyticsBroker.class));
    }

    /**
     * Each Meter reads its stored set in its own constructor, so creating an AccessManager reads
     * Storage right away.
     */
    AccessManager(final Context c, final Configuration configuration, final AuthFlow authentication, final AnalyticsBroker analytics) {
        this.authentication = authentication;
        this.analytics = analytics;

        meters.put("VideoPage", new Meter(c, "Video", KEY_VISITED_VIDEO_URLS, getVideoLimit(configuration)));
        enewspaperMeter = new Meter(c, "ENewspaper", KEY_VISITED_ENEWSPAPER_ARTICLE_IDS, getENewspaperLimit(configuration));
        defaultMeter = new Meter(c, "Default", KEY_VISITED_ARTICLES_URLS, getArticleLimit(configuration));
    }

    // Getters & Setters

    private static int getArticleLimit(Configuration configuration) {
        // Follows subscription services, then the article restrictions, then free views per month.
        // A null at any step falls back to LIMIT_DEFAULT of 5. The e-newspaper and video getters
        // take the same path through their own restrictions.
        SubscriptionServices subscriptionServices = configuration.getSubscriptionServices();
        if (subscriptionServices != null) {
            AccessRestrictions articlesAccessRestrictions = subscriptionServices.getArticleAccessRestrictions();
            if (articlesAccessRestrictions != null) {
                Integer limit = articlesAccessRestrictions.getFreeViewsPerMonth();
                if (limit != null) {
                    Logger.i("Limit to articles is set to: %d", limit);
                    return limit;
                }
            }
        }

        Logger.w("Default limit is used.");
        return LIMIT_DEFAULT;
    }

    private static int getENewspaperLimit(Configuration configuration) {
        SubscriptionServices subscriptionServices = configuration.getSubscriptionServices();
        if (subscriptionServices != null) {
            AccessRestrictions accessRestrictions = subscriptionServices.getENewspaperAccessRestrictions();
            if (accessRestrictions != null) {
                Integer limit = accessRestrictions.getFreeViewsPerMonth();
                if (limit != null) {
                    Logger.i("Limit to eNewspaper articles is set to: %d", limit);
                    return limit;
                }
            }
        }

        Logger.w("Default limit is used.");
        return LIMIT_DEFAULT;
    }

    private Meter getMeter(final Promo promo) {
        final Meter meter = meters.get(promo.getPromoView());
        return meter == null ? defaultMeter : meter;
    }

    private static int getVideoLimit(Configuration configuration) {
        SubscriptionServices subscriptionServices = configuration.getSubscriptionServices();
        if (subscriptionServices != null) {
            AccessRestrictions accessRestrictions = subscriptionServices.getVideoAccessRestrictions();
            if (accessRestrictions != null) {
                Integer limit = accessRestrictions.getFreeViewsPerMonth();
                if (limit != null) {
                    Logger.i("Limit to videos is set to: %d", limit);
                    return limit;
                }
            }
        }

        Logger.w("Default limit is used.");
        return LIMIT_DEFAULT;
    }

    // Utility methods

    private boolean needReset(final Context c) {
        // Only month and year are compared, not elapsed time. A timestamp from earlier in the
        // current month means no reset, while a timestamp from any other month or year, even one
        // day back, triggers one.
        final Calendar now = Calendar.getInstance();
        final Calendar then = Calendar.getInstance();

        then.setTime(new Date(Storage.getLong(c, AccessManager.KEY_TIMESTAMP)));

        return now.get(Calendar.MONTH) != then.get(Calendar.MONTH)
                || now.get(Calendar.YEAR) != then.get(Calendar.YEAR);
    }

    private void reset(final Context c) {
        // This map holds only the view-type meters; the other two meters live in separate fields
        // and are handled below.
        for (final String key : this.meters.keySet()) {
            final Meter meter = this.meters.get(key);

            if (meter != null) {
                meter.reset(c);
            }
        }

        // The e-newspaper meter is cleared here together with the other meters.
        enewspaperMeter.reset(c);
        defaultMeter.reset(c);

        // One analytics event is sent for each reset, not one for each meter.
        analytics.send(new Event("Paywall", "Undefined EA", "Paywall Meter Reset"));
    }

    // Public API

    /**
     * Check if the user is allowed to view the content of the specified promo.
     *
     * @param c Context
     * @param promo Promo object
     * @return Access
     */
    public Access isAllowed(final Context c, final Promo promo) {
        final String tier = promo.getPaywallTier();

        // A null tier, and the free, unknown and registered-only tiers, are granted without
        // checking a subscription or a meter. Matching ignores case, so "Free" also counts.
        if (tier == null
                || tier.equalsIgnoreCase(PAYWALL_TIER_FREE)
                || tier.equalsIgnoreCase(PAYWALL_TIER_UNKNOWN)
                || tier.equalsIgnoreCase(PAYWALL_TIER_REGISTERED_ONLY)) {
            Logger.i("Allowed: free content (%s)", tier);
            return Access.GRANTED;
        }

        // This check comes before the subscriber-only refusal so that subscribers pass. It also
        // comes before metering, so subscribers consume no views.
        if (this.authentication.hasArticleAccess()) {
            Logger.i("Allowed: has valid subscription.");
            return Access.GRANTED;
        }

        if (tier.equalsIgnoreCase(PAYWALL_TIER_SUBSCRIBERS_ONLY)) {
            Logger.i("Not allowed: subscribers only.");
            return Access.refuse(Access.Reason.SUBSCRIPTION_ONLY);
        }

        // Only metered promos reach a meter. Apart from this path, only the e-newspaper check can
        // trigger a monthly reset; podcast checks never do.
        if (tier.equalsIgnoreCase(PAYWALL_TIER_METERED)) {
            Logger.i("Metered content: involving meters..");

            // The reset check runs just before a meter is consulted.
            if (needReset(c)) {
                Logger.d("Reset required.");
                reset(c);
            }

            // Depending on the type of article, return the specific meter
            // lookup based on view type.
            return getMeter(promo).isAllowed(c, promo.getLinkUrl());
        }

        // Any tier outside the five constants is granted rather than refused.
        Logger.i("Allowed: unknown tier detected: %s", tier);
        return Access.GRANTED;
    }

    /**
     * Check if the user has eNewspaper access; if not, the eNewspaper meter
     * decides whether the article can be viewed.
     *
     * @param c Context
     * @param date id of the article
     * @return Access
     */
    public Access isAllowed(final Context c, final String date) {

        // See if user has a valid eNewspaper subscription
        if (this.authentication.hasENewspaperAccess()) {
            Logger.i("Allowed: has valid eNewspaper subscription.");
            return Access.GRANTED;
        }

        // Here the article id, not a URL, is the key counted by the e-newspaper meter, after the
        // monthly reset check.
        if (needReset(c)) {
            Logger.d("Reset required.");
            reset(c);
        }
        // Refused with LIMIT_REACHED once the e-newspaper limit of distinct keys for the month is
        // used up.
        return enewspaperMeter.isAllowed(c, date);
    }

    /**
     * Podcast episodes are not metered: free tiers are open, the rest need a subscription.
     */
    public Access isAllowed(final Episode episode) {
        // Missing attributes give a null tier, which the check below grants.
        final String tier = episode.getAttributes() != null ? episode.getAttributes().getPaywallTier() : null;

        // Unlike the promo check, there is no meter here: a metered episode is granted only if the
        // user has article access.
        if (tier == null
                || tier.equalsIgnoreCase(PAYWALL_TIER_FREE)
                || tier.equalsIgnoreCase(PAYWALL_TIER_UNKNOWN)
                || tier.equalsIgnoreCase(PAYWALL_TIER_REGISTERED_ONLY)
                || this.authentication.hasArticleAccess()) {
            return Access.GRANTED;
        }

        // Covers both subscriber-only episodes and metered episodes when the user lacks article
        // access.
        return Access.refuse(Access.Reason.SUBSCRIPTION_ONLY);
    }
}
