package com.main.paywall;

import com.main.paywall.model.ArticleMeta;

/**
 * Meters the number of free articles per month.
 * It keeps the record in shared preferences and cleans the article list once the month changes.
 * Usage
 * initialize the paywall
 * call {@link #isAtLimit(ArticleMeta)} before a article load, so that it can show paywall without showing mainArticle
 * call {@link #shouldShowPaywall(ArticleMeta)} once article is loaded
 */
public interface IMeteringHelper {

    /**
     * init method after @Config is setup
     * @param config either `Config` or `SubscriptionConfig`
     */
    void init(IPaywallBaseConfig config);
    /**
     * isAtLimit Method tells if user has reached count to limit.
     * NOTE: call init before using the paywall
     * @param article Article POJO class
     * @return boolean
     */
    boolean isAtLimit(ArticleMeta article);

    /**
     * shouldShowPaywall method is to tell if paywall should show or hide.
     * With Article POJO class which we will get on article load call
     * @param article Article POJO class
     * @return boolean
     */
    boolean shouldShowPaywall(ArticleMeta article);

}
