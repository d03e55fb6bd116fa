/*
 * Meters how many distinct free articles a reader may open in a calendar month. init stores the
 * on/off switch and the monthly allowance in the paywall shared preferences, and resets the stored
 * article table and counters when the month changes. isAtLimit decides before an article loads,
 * recording each newly counted article in the "articleTable" store and advancing "paywall_current"
 * and "paywall_show". shouldShowPaywall only reads that state after load, so isAtLimit must run
 * first for a new article to be counted.
 */
package com.main.paywall;

import android.content.SharedPreferences;
import android.util.Log;


import com.main.paywall.database.DataHelper;
import com.main.paywall.model.ArticleMeta;
import com.main.paywall.util.LogUtil;
import com.main.paywall.util.Preferences;

import java.util.Calendar;

public class MeteringHelper implements IMeteringHelper {
    private static final String TAG = MeteringHelper.class.getSimpleName();

    /**
     * init method
     * stores the paywall settings and resets the counter once the month changes
     *
     * @param config either `Config` or `SubscriptionConfig`
     */
    @Override
    public void init(IPaywallBaseConfig config) {
        // Both values are committed before the month check, so a changed config takes effect even
        // when the counters are not reset.
        SharedPreferences pref = PaywallHelper.getInstance().getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("paywall_on", config.isTurnedOn());
        editor.putInt("paywall_max", config.getArticlesAllowedPerMonth());
        editor.commit();

        Calendar cal = Calendar.getInstance();
        Log.d(TAG, "DAY OF THE MONTH" + cal.get(Calendar.DAY_OF_MONTH));
        int month = cal.get(Calendar.MONTH);
        Log.d(TAG, "MONTH" + month);

        // Only the month-of-year field (0 to 11) is compared, and a missing key reads as -1, so
        // the first init always clears the stored articles and sets the count to 0.
        if (pref.getInt("paywall_month", -1) != month) {
            Log.d(TAG, "MONTH CHANGED");
            DataHelper.cleanArticles();
            editor.putBoolean("paywall_show", false);
            editor.putInt("paywall_current", 0);
            editor.putInt("paywall_month", month);
            editor.commit();
        }

    }

    @Override
    public boolean isAtLimit(ArticleMeta article) {
        try {
            // Turned-off paywalls and premium users never hit the limit, so nothing is recorded
            // for them.
            if (isPaywallTurnedOffOrIsValidUser()) {
                LogUtil.d(TAG, "Paywall: Not checking for paywall (turned off or premium user)");
                return false;
            }
            int maxArticles = Preferences.getMaxArticleLimit();
            // An allowance of zero blocks every article, even a null one, before any access or
            // stored-article check.
            if (maxArticles == 0) {
                return true;
            }

            if (article == null || article.getId() == null) {
                return false;
            }



            // Explicit access values win over metering: "freeForAll" always passes and "paidOnly"
            // always blocks, and neither is counted.
            String accessField = article.getAccess();
            if("freeForAll".equalsIgnoreCase(accessField)) {
                return false;
            } else if ("paidOnly".equalsIgnoreCase(accessField)) {
                return true;
            }

            SharedPreferences pref = PaywallHelper.getInstance().getSharedPreferences();
            SharedPreferences.Editor editor = pref.edit();
            boolean paywallShow = pref.getBoolean("paywall_show", false);


            // An article already recorded this month is let through and not counted again, so
            // re-reading does not use up the allowance.
            if (DataHelper.getArticleByUrl(article.getId(), "articleTable") != null) {
                return false;

            }

            int maxArticlesAllowed = Preferences.getMaxArticleLimit();
            int paywallCurrentArticleCount = Preferences.getCurrentArticleCount();

            // Once the limit has been hit, nothing more is stored, and only articles marked
            // "meteredThenPaid" are blocked.
            if (paywallShow && paywallCurrentArticleCount >= maxArticlesAllowed) {
                //no need to store on db, user has reached paywall, display all metered article as paywall
                LogUtil.d(TAG, "Paywall: PaywallService CurrentArticleCount > MaxAllowed && not an allowed section");
                return "meteredThenPaid".equalsIgnoreCase(accessField);
            }

            // Worked case with a limit of 3: at count 2 a new article is stored, the count becomes
            // 3, the flag is forced false, and the article is shown. The next new article finds 3
            // not below 3, takes the else branch, sets the flag, and is blocked, so the fourth
            // distinct article is the first one refused.
            if (paywallCurrentArticleCount < maxArticlesAllowed) {
                long res = DataHelper.insertArticle(article, "articleTable");
                LogUtil.d(TAG, "Paywall: res:" + res);
                paywallCurrentArticleCount++;

                if (paywallCurrentArticleCount > maxArticlesAllowed) {
                    Log.d(TAG, "Paywall: PaywallService paywall Hit");
                    paywallShow = true;
                } else {
                    paywallShow = paywallCurrentArticleCount == maxArticlesAllowed ? false : paywallShow;
                }
            } else {
                LogUtil.d(TAG, "Paywall: PaywallService paywallCurrentArticleCount " + paywallCurrentArticleCount);
                paywallShow = true;
            }

            // The flag is written only when it is set and the limit is reached, while the count is
            // written on every pass.
            if (paywallShow && paywallCurrentArticleCount >= maxArticlesAllowed) {
                editor.putBoolean("paywall_show", true);
                editor.putInt("paywall_current", paywallCurrentArticleCount);
                editor.commit();
                LogUtil.d(TAG, "Paywall: PaywallService showPaywall");
            }
            editor.putInt("paywall_current", paywallCurrentArticleCount);
            editor.commit();
            return paywallShow;
        } catch (Exception e) {
            // in case if there's any parsing error
            LogUtil.d(TAG, "Paywall: isAtLimit failed! " + e.getMessage());
            // Any failure lets the article through rather than blocking it.
            return false;
        }
    }

    /**
     * "paywall_on" defaults to false, so the paywall stays off until init has run.
     */
    public boolean isPaywallTurnedOffOrIsValidUser() {
        SharedPreferences pref = PaywallHelper.getInstance().getSharedPreferences();
        boolean paywallOn = pref.getBoolean("paywall_on", false);

        IAccessHelper accessHelper = PaywallHelper.getInstance().getAccessHelper();
        boolean premiumUser = accessHelper.isPreminumUser();
        return !paywallOn || premiumUser;
    }

    /**
     * shouldShowPaywall method is to tell if paywall should show or hide.
     * With Article POJO class which we will get on article load call
     *
     * @param article Article POJO class
     * @return boolean
     */
    @Override
    public boolean shouldShowPaywall(ArticleMeta article) {
        try {
            SharedPreferences pref = PaywallHelper.getInstance().getSharedPreferences();
            boolean paywallShow = pref.getBoolean("paywall_show", false);

            if (isPaywallTurnedOffOrIsValidUser()) {
                return false;
            }

            // Articles counted earlier this month stay readable after the limit is reached.
            if (article != null && article.getId() != null
                    && DataHelper.getArticleByUrl(article.getId(), "articleTable") != null) {
                LogUtil.d(TAG, "Paywall: shouldShowPaywall- found in ignore list or storedArticle");
                return false;
            }

            int maxArticlesAllowed = Preferences.getMaxArticleLimit();
            int paywallCurrentArticleCount = Preferences.getCurrentArticleCount();

            // The result depends only on the stored flag and count, with no access-level check, so
            // it follows what the last isAtLimit call recorded.
            if (paywallShow && paywallCurrentArticleCount >= maxArticlesAllowed) {
                LogUtil.d(TAG, "shouldShowPaywall- showPaywall");
                return true;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "Paywall: shouldShowPaywall failed! " + e.getMessage());
        }
        LogUtil.d(TAG, "Paywall: shouldShowPaywall- nothing");
        return false;
    }

}
