/*
 * Tracks one newsletter module's subscription state for the current user and performs subscribe
 * requests through the member-center client. requestData checks the user's existing subscriptions
 * using the SSOR id and token from the auth settings. subscribeWithEmail and subscribeWithMasterId
 * send new subscriptions, and a successful response marks the delegate JustSubscribed. Every path
 * reports back through OnComplete with this instance, so callers read the outcome via getStatus,
 * except where subscribeWithMasterId is missing credentials.
 */
package mvvm.models.stories;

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

public final class NewsletterDelegate {
    private final MemberCenterClient client;
    private final NewsletterModule newsletter;
    private final AuthFlow authentication;
    /**
     * Stored for the renderer; RichTextStoryModel passes true for the story-level newsletter and
     * false for one embedded in the body.
     */
    private final boolean isBottom;
    /**
     * Starts NotSubscribed. requestData can change it to Subscribed or reset it, and a successful
     * subscribe request changes it to JustSubscribed.
     */
    private Status status = Status.NotSubscribed;

    /**
     * JustSubscribed separates a subscription made through this delegate from one already found on
     * the server.
     */
    public enum Status {
        Subscribed,
        NotSubscribed,
        JustSubscribed
    }

    /**
     * Receives the delegate itself so the caller can read the updated status without holding its
     * own reference.
     */
    public interface OnComplete {
        void onComplete(NewsletterDelegate instance);
    }

    /**
     * A successful HTTP response marks the delegate JustSubscribed; an error status or a
     * transport failure leaves the status unchanged. Either way onComplete is called.
     */
    private final class SubscriptionCallback implements Callback<RequestResponse> {
        private final OnComplete onComplete;

        SubscriptionCallback(OnComplete onComplete) {
            this.onComplete = onComplete;
        }

        @Override
        public void onFailure(Call<RequestResponse> call, Throwable t) {
            onComplete.onComplete(NewsletterDelegate.this);
        }

        @Override
        public void onResponse(Call<RequestResponse> call, Response<RequestResponse> response) {
            if (response.isSuccessful()) {
                status = Status.JustSubscribed;
            }
            onComplete.onComplete(NewsletterDelegate.this);
        }
    }

    public NewsletterDelegate(NewsletterModule newsletter, MemberCenterClient client,
                              AuthFlow authentication, boolean isBottom) {
        this.newsletter = newsletter;
        this.client = client;
        this.authentication = authentication;
        this.isBottom = isBottom;
    }

    public NewsletterModule getNewsletter() {
        return newsletter;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isBottom() {
        return isBottom;
    }

    public boolean isLoggedIn(Context context) {
        return authentication.isLoggedIn(context);
    }

    /**
     * Without a stored SSOR id or token, the status is reset to NotSubscribed and onComplete runs
     * immediately, before any request. Otherwise the result arrives later, from the subscriptions
     * callback.
     */
    public void requestData(Context context, OnComplete onComplete) {
        final String id = authentication.getSettings().restoreSsorId(context);
        if (id == null) {
            status = Status.NotSubscribed;
            onComplete.onComplete(this);
            return;
        }

        final String token = authentication.getSettings().restoreToken(context);
        if (token == null) {
            status = Status.NotSubscribed;
            onComplete.onComplete(this);
            return;
        }

        client.fetchSubscriptions(id, token, new Callback<SubscriptionsResponse>() {
            @Override
            public void onFailure(Call<SubscriptionsResponse> call, Throwable t) {
                // On a transport failure the status is left as it was, but onComplete still runs.
                Logger.e(t);
                onComplete.onComplete(NewsletterDelegate.this);
            }

            @Override
            public void onResponse(Call<SubscriptionsResponse> call, Response<SubscriptionsResponse> response) {
                final SubscriptionsResponse data = response.body();
                // Retrofit leaves body() null for an unsuccessful HTTP response, so an error
                // status also completes with the status unchanged.
                if (data != null) {
                    final List<Subscription> subscriptions = data.getData();
                    if (subscriptions != null) {
                        for (Subscription subscription : subscriptions) {
                            final String nid = subscription.getAttributes().getNewsletterId();

                            // Ids are compared case-insensitively, so "NL-5" matches "nl-5", and
                            // the first match ends the scan. With no match the status is not
                            // reset, so an earlier Subscribed or JustSubscribed persists.
                            if (nid.equalsIgnoreCase(newsletter.getNewsletterId())) {
                                status = Status.Subscribed;
                                Logger.i("Found subscription with id = %s", newsletter.getNewsletterId());
                                break;
                            }
                        }
                    }
                }

                onComplete.onComplete(NewsletterDelegate.this);
            }
        });
    }

    /**
     * Needs no login: only the newsletter id and the given address are sent.
     */
    public void subscribeWithEmail(String email, OnComplete onComplete) {
        Logger.i("Subscribing with email = %s, id = %s", email, newsletter.getNewsletterId());
        client.subscribeEmail(newsletter.getNewsletterId(), email, new SubscriptionCallback(onComplete));
    }

    public void subscribeWithMasterId(Context context, OnComplete onComplete) {
        final String id = authentication.getSettings().restoreSsorId(context);
        // When the id or token is missing, the method only logs and returns, and onComplete is not
        // called.
        if (id == null) {
            Logger.e("Invalid SSOR ID.");
            return;
        }

        final String token = authentication.getSettings().restoreToken(context);
        if (token == null) {
            Logger.e("Invalid token.");
            return;
        }

        Logger.i("Subscribing with master ID = %s, id = %s", id, newsletter.getNewsletterId());
        client.subscribeMasterId(newsletter.getNewsletterId(), id, token, new SubscriptionCallback(onComplete));
    }
}
