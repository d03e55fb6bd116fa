/*
 * Tracks whether the current member is subscribed to one newsletter and subscribes them, talking
 * to MemberCenterClient over Retrofit. requestData and subscribeWithMasterId read the stored SSOR
 * id and token from the AuthFlow settings, while subscribeWithEmail needs neither. Every network
 * result arrives in a callback that may update the shared status field and then passes this
 * delegate to an OnComplete, and callers read the outcome through getStatus. Status starts as
 * NotSubscribed.
 */
package com.news.rendering.content;

import android.content.Context;

import com.lorrebex.api.MemberCenterClient;
import com.lorrebex.api.data.bs.article.blocks.NewsletterModule;
import com.lorrebex.api.data.member.RequestResponse;
import com.lorrebex.api.data.member.Subscription;
import com.lorrebex.api.data.member.SubscriptionsResponse;
import com.lorsavan.utils.Logger;
import com.news.services.AuthFlow;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NewsletterDelegate
{
    public interface OnComplete
    {
        void onComplete(NewsletterDelegate delegate);
    }

    /**
     * Inner rather than static so it can write the outer status field. Both subscribe methods use
     * it, and it calls onComplete after success and failure alike.
     */
    private final class SubscriptionCallback implements Callback<RequestResponse>
    {
        private final OnComplete onComplete;

        SubscriptionCallback(OnComplete onComplete)
        {
            this.onComplete = onComplete;
        }

        /**
         * A transport failure leaves status as it was before the call.
         */
        @Override
        public void onFailure(Call<RequestResponse> call, Throwable t)
        {
            onComplete.onComplete(NewsletterDelegate.this);
        }

        @Override
        public void onResponse(Call<RequestResponse> call, Response<RequestResponse> response)
        {
            // Only a successful HTTP status completes the subscription; an error status or a
            // transport failure leaves the status unchanged.
            if (response.isSuccessful())
            {
                status = Status.JustSubscribed;
            }
            onComplete.onComplete(NewsletterDelegate.this);
        }
    }

    public enum Status
    {
        Subscribed,
        NotSubscribed,
        JustSubscribed,
    }

    private final AuthFlow authentication;
    private final MemberCenterClient client;
    private final boolean isBottom;
    private final NewsletterModule newsletter;
    /**
     * Written from the Retrofit callbacks. Subscribed is set only by requestData, and
     * JustSubscribed only by a successful subscribe request.
     */
    private Status status = Status.NotSubscribed;

    public NewsletterDelegate(NewsletterModule newsletter, MemberCenterClient client,
                              AuthFlow authentication, boolean isBottom)
    {
        this.newsletter = newsletter;
        this.client = client;
        this.authentication = authentication;
        this.isBottom = isBottom;
    }

    public NewsletterModule getNewsletter()
    {
        return newsletter;
    }

    public Status getStatus()
    {
        return status;
    }

    public boolean isBottom()
    {
        return isBottom;
    }

    public boolean isLoggedIn(Context context)
    {
        return authentication.isLoggedIn(context);
    }

    /**
     * Both stored values are needed. If either is null, status is forced to NotSubscribed and the
     * callback runs synchronously before returning. Otherwise the result comes later,
     * asynchronously.
     */
    public void requestData(final Context context, final OnComplete callback)
    {
        final String ssorId = authentication.getSettings().restoreSsorId(context);
        if (ssorId == null)
        {
            status = Status.NotSubscribed;
            callback.onComplete(this);
            return;
        }

        final String siteId = authentication.getSettings().restoreToken(context);
        if (siteId == null)
        {
            status = Status.NotSubscribed;
            callback.onComplete(this);
            return;
        }

        client.fetchSubscriptions(ssorId, siteId, new Callback<SubscriptionsResponse>()
        {
            @Override
            public void onFailure(Call<SubscriptionsResponse> call, Throwable t)
            {
                // Only logs; status keeps its earlier value.
                Logger.e(t);
                callback.onComplete(NewsletterDelegate.this);
            }

            @Override
            public void onResponse(Call<SubscriptionsResponse> call,
                                   Response<SubscriptionsResponse> response)
            {
                // A null body or null data list leaves status unchanged. Ids are compared
                // case-insensitively, so "ABC" matches "abc", and the loop stops at the first
                // match. With no match, status keeps its earlier value.
                SubscriptionsResponse body = response.body();
                if (body != null)
                {
                    List<Subscription> data = body.getData();
                    if (data != null)
                        for (Subscription subscription : data)
                            if (subscription.getAttributes().getNewsletterId()
                                    .equalsIgnoreCase(newsletter.getNewsletterId()))
                            {
                                status = Status.Subscribed;
                                Logger.i("Found subscription with id = %s", newsletter.getNewsletterId());
                                break;
                            }
                }
                callback.onComplete(NewsletterDelegate.this);
            }
        });
    }

    /**
     * No local check of the address; the server's answer decides, through SubscriptionCallback.
     */
    public void subscribeWithEmail(String emailString, OnComplete onComplete)
    {
        Logger.i("Subscribing with email = %s, id = %s", emailString, newsletter.getNewsletterId());
        client.subscribeEmail(newsletter.getNewsletterId(), emailString,
                new SubscriptionCallback(onComplete));
    }

    /**
     * Sends the stored SSOR id as the master id and the stored token as the site id, the same two
     * values requestData reads.
     */
    public void subscribeWithMasterId(Context context, OnComplete onComplete)
    {
        final String masterId = authentication.getSettings().restoreSsorId(context);
        if (masterId == null)
        {
            Logger.e("Invalid SSOR ID.");
            return;
        }

        final String siteId = authentication.getSettings().restoreToken(context);
        if (siteId == null)
        {
            Logger.e("Invalid token.");
            return;
        }

        Logger.i("Subscribing with master ID = %s, id = %s", masterId, newsletter.getNewsletterId());
        client.subscribeMasterId(newsletter.getNewsletterId(), masterId, siteId,
                new SubscriptionCallback(onComplete));
    }
}
