/*
 * Decides whether a reader without a subscription may open an article under a monthly free-view
 * limit. Visited article URLs are kept in an in-memory set and in Storage, together with a
 * timestamp. The constructor reloads the set. isAllowed checks, in this order, the subscription,
 * the timestamp's month, earlier visits and the limit, and records newly counted URLs through
 * meter.
 */
package com.news.services;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lorrebex.api.data.bs.articles.Promo;
import com.lorrebex.api.data.configuration.AccessRestrictions;
import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.SubscriptionServices;
import com.lorsavan.analytics.Event;
import com.lorsavan.utils.Logger;
import com.lorsavan.utils.Storage;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public final class Meter
{
	private static final int LIMIT_DEFAULT = 5;

	private static final String KEY_TIMESTAMP         = "4029748a-c6fb-41af-b5ce-67a9bf510639";
	private static final String KEY_VISITED_URLS      = "72e87911-6558-4e9a-855a-b95b7dc5cab2";

	/**
	 * Holds the distinct link URLs counted this period, and its size is compared against the
	 * limit, so reopening an article never costs a second view.
	 */
	private final Set<String> visited = new HashSet<>();

	private final int limit;

	@NonNull private final AuthFlow authentication;
	@NonNull private final AnalyticsBroker analytics;

	Meter(@NonNull final Context context, @NonNull final Configuration configuration, @NonNull final AuthFlow authentication, @NonNull final AnalyticsBroker analytics)
	{
		this.authentication = authentication;
		this.analytics      = analytics;

		limit = getLimit(configuration);

		Logger.d("Restoring previously visited URLs.");
		restore(context);
	}

	/**
	 * Walks the configuration chain and falls back to 5 when the services, the restrictions or the
	 * count are missing; a configured 0 is used as given.
	 */
	private static int getLimit(@NonNull final Configuration configuration)
	{
		final SubscriptionServices subscriptionServices = configuration.getSubscriptionServices();
		if (subscriptionServices != null)
		{
			final AccessRestrictions articleAccessRestrictions = subscriptionServices.getArticleAccessRestrictions();
			if (articleAccessRestrictions != null)
			{
				final Integer freeViewsPerMonth = articleAccessRestrictions.getFreeViewsPerMonth();
				if (freeViewsPerMonth != null)
				{
					return freeViewsPerMonth;
				}
			}
		}

		Logger.w("Default limit is used.");
		return LIMIT_DEFAULT;
	}

	public boolean isAllowed(@NonNull final Context context, @NonNull final Promo promo)
	{
		if (authentication.hasArticleAccess())
		{
			Logger.i("Allowed: has valid subscription.");
			return true;
		}

		// The reset is checked before the visited set, so the first article in a new month clears
		// the old URLs and is allowed and counted whatever the limit.
		if (needReset(context))
		{
			Logger.d("Reset required.");
			reset(context);
			Logger.i("Allowed: meter has to reset.");
			meter(context, promo);
			return true;
		}

		if (visited.contains(promo.getLinkUrl()))
		{
			Logger.i("Allowed: URL was previously visited.");
			return true;
		}

		// With a limit of 5 and 5 URLs stored, a new URL fails this test and is refused, while any
		// of those 5 still passes the check above.
		if (visited.size() < limit)
		{
			Logger.i("Allowed: limit is not yet exceeded.");
			meter(context, promo);
			return true;
		}

		Logger.i("Not allowed.");
		return false;
	}

	private void meter(@NonNull final Context context, @NonNull final Promo promo)
	{
		visited.add(promo.getLinkUrl());
		store(context);

		Logger.i("Remaining %d articles", limit - visited.size());
	}

	// The meter resets whenever the stored timestamp falls in a different calendar month.
	private boolean needReset(@NonNull final Context context)
	{
		final Calendar today = Calendar.getInstance();

		final Calendar stored = Calendar.getInstance();
		stored.setTime(new Date(Storage.getLong(context, KEY_TIMESTAMP)));

		// Month and year must both match; comparing the month alone would treat the same month of
		// another year as unchanged.
		return today.get(Calendar.MONTH) != stored.get(Calendar.MONTH) || today.get(Calendar.YEAR) != stored.get(Calendar.YEAR);
	}

	private void reset(@NonNull final Context context)
	{
		Logger.i("Resetting visited URLs and timestamp.");
		Storage.remove(context, KEY_VISITED_URLS);

		Storage.setLong(context, KEY_TIMESTAMP, new Date().getTime());

		visited.clear();

		analytics.send(new Event("Paywall", "Undefined EA", "Paywall Meter Reset"));
	}

	private void restore(@NonNull final Context context)
	{
		// Must run before the first isAllowed call, or URLs counted earlier would be charged
		// again.
		visited.addAll(Storage.getSet(context, KEY_VISITED_URLS));
		Logger.d("Restored %d URLs.", visited.size());
	}

	private void store(@NonNull final Context context)
	{
		Logger.d("Storing %d URLs.", visited.size());
		Storage.setSet(context, KEY_VISITED_URLS, visited);

		// The timestamp is rewritten on every counted view, so needReset compares against the
		// month of the latest counted article, not the start of the period.
		Storage.setLong(context, KEY_TIMESTAMP, new Date().getTime());
	}
}
