/*
 * Drives a newsletter sign-up card. render stores the fragment and wires the button to subscribe
 * either with the logged-in user's master ID or with the typed email. It then asks the delegate
 * for data. The delegate answers through onComplete, which hides the progress bar and shows,
 * updates or fades out the card according to the subscription status. A completed sign-up replaces
 * the call to action with a thank-you text and sends an analytics event.
 */
package com.news.ui.fragments.renderer.blocks;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorsavan.analytics.Event;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Scalable;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.Enabler;
import com.lorsavan.utils.Logger;
import com.lorsavan.utils.Validator;
import com.google.android.material.textfield.TextInputLayout;
import com.news.R;
import com.news.ui.fragments.renderer.Renderer;

import mvvm.models.stories.NewsletterDelegate;

public final class NewsletterRenderer extends Renderer<NewsletterDelegate> implements NewsletterDelegate.OnComplete {
    /**
     * Both fade animations are loaded once in the constructor and reused on every status change.
     */
    private final Animation animationFadeIn;
    private final Animation animationFadeOut;
    @Inflate(R.id.button)
    private Button button;
    @Inflate(R.id.control)
    private View control;
    @Inflate(R.id.description)
    @Scalable
    private TextView description;

    /**
     * Set in render after the context check. onComplete uses it to send the sign-up event and
     * skips the event while it is null.
     */
    private BaseFragment<?> dispatcher;

    @Inflate(R.id.divider_bottom)
    private View divider;

    @Inflate(R.id.email)
    private AppCompatEditText email;

    @Inflate(R.id.email_layout)
    private TextInputLayout emailLayout;

    @Inflate(R.id.layout)
    private View layout;

    @Inflate(R.id.progressBar)
    private ProgressBar progress;

    @Inflate(R.id.title)
    @Scalable
    private TextView title;

    public NewsletterRenderer(final View view) {
        super(view);
        animationFadeIn = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
        animationFadeOut = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
    }

    @Override
    public void onComplete(final NewsletterDelegate delegate) {
        final NewsletterDelegate.Status status = delegate.getStatus();
        progress.setVisibility(View.GONE);
        Logger.i("Status is %s", status);
        // An already subscribed user sees no card at all: it fades out and is removed from layout,
        // and the other fields are left unchanged.
        if (status == NewsletterDelegate.Status.Subscribed) {
            layout.startAnimation(animationFadeOut);
            layout.setVisibility(View.GONE);
            return;
        }
        title.setText(delegate.getNewsletter().getTitle());
        // The card fades in only if it was not already visible, so repeated callbacks do not
        // replay the animation.
        if (layout.getVisibility() != View.VISIBLE) {
            layout.startAnimation(animationFadeIn);
            layout.setVisibility(View.VISIBLE);
        }

        if (status == NewsletterDelegate.Status.NotSubscribed) {
            description.setText(delegate.getNewsletter().getCallToAction());
            control.setVisibility(View.VISIBLE);
        } else if (status == NewsletterDelegate.Status.JustSubscribed) {
            description.setText(R.string.newsletter_thanks);
            control.setVisibility(View.GONE);
            // The event uses category "Newsletters", action "Sign Up" and the newsletter ID as its
            // label.
            if (dispatcher != null)
                dispatcher.send(new Event("Newsletters", "Sign Up", delegate.getNewsletter().getNewsletterId()));
        }
    }

    @Override
    public void render(final BaseFragment<?> dispatcher, final NewsletterDelegate delegate) {
        final Context context = dispatcher.getContext();

        // With no context nothing is bound, so the dispatcher and the button listener from a
        // previous render stay in place.
        if (context == null)
            return;

        this.dispatcher = dispatcher;
        // Login state is read once here. The click listener uses this captured value, so a later
        // login is only picked up on the next render.
        final boolean loggedIn = delegate.isLoggedIn(dispatcher.getContext());
        button.setOnClickListener(v -> {
            // Progress is shown before either subscribe call; onComplete hides it again.
            progress.setVisibility(View.VISIBLE);
            dispatcher.hideKeyboard();
            if (loggedIn) {
                Logger.i("Subscribe with master ID");
                delegate.subscribeWithMasterId(context, this);
                return;
            }
            final String emailText = com.news.common.utils.Utils.INSTANCE.getText(email);
            Logger.i("Subscribe with email %s", emailText);
            delegate.subscribeWithEmail(emailText, this);
        });

        // Clears any email typed while showing a previous item.
        email.setText(null);
        emailLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        // When logged out, the button is enabled only while the email field passes the email
        // validator. When logged in, the field is hidden and the button is always enabled.
        if (!loggedIn)
            Enabler.enable(button).when(email, Validator.Email.getProvider());
        else
            button.setEnabled(true);

        // This renderer is the callback, so the result arrives in onComplete.
        delegate.requestData(context, this);

        // The divider is hidden for the bottom item only.
        divider.setVisibility(delegate.isBottom() ? View.GONE : View.VISIBLE);
    }
}
