package com.selrator;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.main.paywall.PaywallHelper;
import com.main.paywall.model.ArticleMeta;
import com.main.paywall.ui.BlockingActivity;
import com.main.paywall.util.Common;

/**
 * Base for paywall managers; both helpers are final so subclasses share one blocking-view mapping
 * and one limit check.
 */
public abstract class AbstractBasePaywallManager implements PaywallManager {

    /**
     * Returns an intent to navigate to Blocking view.
     *
     * @param mainActivity activity used to build the intent
     * @param blockingArticleType paid or metered
     * @return intent for BlockingActivity
     */
    @NonNull
    public final Intent getBlockingIntent(@NonNull BaseMainActivity mainActivity, @NonNull String blockingArticleType) {
        //intent to open BlockingActivity
        return BlockingActivity.getLauncherIntent(mainActivity, "paidOnly".equals(blockingArticleType) ? Common.BlockingViewType.SubscriberOnly : Common.BlockingViewType.LimitReached);
    }

    /**
     * Wraps the app-side article meta into the paywall library's type; url and id pass through
     * unchanged, so a null either way reaches isAtLimit as is.
     */
    public final boolean isArticleAtLimit(@NonNull PaywallArticleMeta baseMainArticle) {
        ArticleMeta articleMeta = new ArticleMeta(baseMainArticle.articleUrl, baseMainArticle.articleId);
        return com.main.paywall.PaywallHelper.getInstance().isAtLimit(articleMeta);
    }
}
