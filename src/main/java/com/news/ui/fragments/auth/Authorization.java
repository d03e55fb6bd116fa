/*
 * Hosts the sign-in, sign-up and password-reset screens and the prompts that follow them as child
 * fragments, and switches between them by Type. setType builds the child for a Type, registers
 * this fragment as its message receiver, places it in the content container and sets the header,
 * action link and social panel from the child's getters. Children ask for another screen by
 * sending a STATE_TRANSITION message, which onMessage passes back to setType. A social login
 * returns as a broadcast that becomes a LOGGED_IN_VIA_3RD_PARTY message, and the subscription is
 * then fetched to choose between NON_SUBSCRIBER and DONE, where DONE pops the whole back stack
 * instead of showing a child.
 */
package com.news.ui.fragments.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrebex.api.XSsorClient;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.lorsavan.annotations.OnClick;
import com.lorsavan.data.RemoteDataObserver;
import com.news.common.ui.fragments.Arguments;
import com.lorsavan.ui.fragments.BaseActivity;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.Connection;
import com.lorsavan.utils.Launcher;
import com.lorsavan.utils.Logger;
import com.news.NewsActivity;
import com.news.NewsApplication;
import com.news.R;
import com.news.services.AuthFlow;
import com.news.services.BillingBroker;
import com.news.services.locator.ServiceLocator;
import com.news.services.social.SocialUrlInterceptor;
import com.news.Navigation;
import com.news.ui.fragments.paywall.Prompt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * View fields are bound from the layout by the Inflate annotations, while authentication and
 * billingBroker are bound in onCreate, so setType for OFFER depends on onCreate having run first.
 */
@SuppressWarnings("unused")
@Layout(R.layout.authorization)
public final class Authorization extends BaseFragment<Authorization> {

    /**
     * Argument key for LOGGED_IN_VIA_3RD_PARTY messages: when true, the back stack is popped after
     * the subscription result has chosen the next screen; the broadcast receiver always sends
     * false.
     */
    public static final String PARAMETER_POP_BACK_REQUIRED = "popBack";
    /**
     * Argument key carrying whether the social login succeeded; false makes onMessage pop back and
     * show an error snackbar instead of fetching the subscription.
     */
    public static final String PARAMETER_SUCCESS = "success";
    @Inflate(R.id.weather_layout) private LinearLayout panel;
    @Inflate(R.id.title) private TextView title;
    @Inflate(R.id.or) private TextView or;
    @Inflate(R.id.icon) private ImageView socialIcon;
    @Inflate(R.id.text) private TextView instructions;
    @Inflate(R.id.action) private TextView action;
    protected AuthFlow authentication;
    private BillingBroker billingBroker;

    /**
     * Message type codes switched on in onMessage: children send STATE_TRANSITION with a Type
     * attached, and the broadcast receiver sends LOGGED_IN_VIA_3RD_PARTY.
     */
    final static int STATE_TRANSITION = 1;
    final static int LOGGED_IN_VIA_3RD_PARTY = 2;

    @Retention(RetentionPolicy.SOURCE)
    private @interface MessageType {
    }

    // Intercepts social login callback URLs.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        // Acts only when the broadcast has extras and onCreate has already bound the auth service;
        // the url extra is matched against the app's own scheme followed by ://callback.
        @Override public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                final String url = extras.getString("url");
                if (authentication != null) {
                    final SocialUrlInterceptor.Interception interception = new SocialUrlInterceptor(context).interceptSocialUrl(context, url,
                            getString(R.string.app_scheme) + "://callback");
                    // URLs that are not intercepted are ignored; a matched one is reported to
                    // onMessage on the UI thread, but only while the fragment still has an
                    // activity.
                    if (interception.wasIntercepted()) {
                        final BaseActivity activity = (BaseActivity) getActivity();
                        if (activity != null) {
                            runOnUiThread(() -> onMessage(Authorization.this, new Arguments(LOGGED_IN_VIA_3RD_PARTY)
                                    .attach(PARAMETER_POP_BACK_REQUIRED, false)
                                    .attach(PARAMETER_SUCCESS, interception.wasSuccessful())));
                        }
                    }
                }
            }
        }
    };

    /**
     * Shared by the social buttons that use the in-app web login. With no connection it shows a
     * snackbar and stops; otherwise it requests the provider's login URL, which arrives in
     * onSocialUrlGenerated and opens WebLogin, and dispatches the button text under the
     * Log-in/Register category.
     */
    private void addSocialLogin(final String provider, final String text) {
        if (!Connection.INSTANCE.isConnected(getContext())) {
            Logger.i("No internet connection");
            showSnackbar("No internet connection");
            return;
        }

        new SocialUrlInterceptor(requireContext()).generateSocialUrl(provider, this::onSocialUrlGenerated);
        dispatch("Log-in/Register", "Item Selected", text);
    }

    /**
     * Pops the whole back stack of the given fragment.
     *
     * @param fragment the fragment.
     */
    public static void popBackStackAllFor(final Authorization fragment) {
        fragment.popBackStackAll();
    }

    /**
     * Every value except DONE is built as a child screen in setType; DONE builds nothing and
     * closes the flow.
     */
    public enum Type {
        SIGN_IN, SIGN_UP, LOST_PASSWORD, LOST_PASSWORD_INSTRUCTIONS_SENT, NON_SUBSCRIBER, OFFER, THANKS, DONE
    }

    /**
     * The starting Type travels in the fragment arguments and is read back in onCreate.
     */
    public static Authorization newInstance(final Type type) {
        return new Authorization().attach(new Arguments(type));
    }

    private void proceed() {
        // Posts the pop to the UI thread, closing the whole authorization flow; setType reaches it
        // for DONE.
        runOnUiThread(() -> popBackStackAllFor(Authorization.this));
    }

    @OnClick(R.id.facebook) private void onFacebook() {
        addSocialLogin("facebook", "Log In with Facebook");
    }

    /**
     * Unlike addSocialLogin, this dispatches the event before the URL request, passes the app
     * callback URL explicitly, and opens the result in a browser tab through onGoogleUrl instead
     * of WebLogin.
     */
    @OnClick(R.id.google) private void onGoogle() {
        if (!Connection.INSTANCE.isConnected(getContext())) {
            Logger.i("No internet connection");
            showSnackbar("No internet connection");
            return;
        }

        dispatch("Log-in/Register", "Item Selected", "Log In with Google");
        new SocialUrlInterceptor(requireContext()).generateSocialUrl(
                "google-oauth2",
                getString(R.string.app_scheme) + "://callback",
                this::onGoogleUrl);
    }

    @OnClick(R.id.twitter) private void onTwitter() {
        addSocialLogin("twitter", "Log In with Twitter");
    }

    @OnClick(R.id.yahoo) private void onYahoo() {
        addSocialLogin("yahoo", "Log In with Yahoo");
    }

    private void setType(final Type authorization) {
        setType(authorization, null);
    }

    /**
     * A null Type is ignored. Each case builds a fresh child; prompt buttons are wired to
     * Transition objects, so a tap calls setType again with the next Type. DONE leaves fragment
     * null, so the header, action link and panels below keep their current state.
     */
    private void setType(final Type authorization, final Arguments arguments) {
        if (authorization == null) {
            return;
        }

        Logger.d("Type is set to: " + authorization);
        IdentityFragment fragment = null;
        switch (authorization) {
            case SIGN_IN:
                fragment = new SignIn();
                break;

            case SIGN_UP:
                fragment = new SignUp();
                break;

            case LOST_PASSWORD:
                fragment = new ForgotPassword();
                break;

            case LOST_PASSWORD_INSTRUCTIONS_SENT:
                fragment = new Prompt.Builder(
                        getString(R.string.email_sent),
                        getString(R.string.check_email))
                        .addButton(R.string.log_in_to_my_account, Transition.to(this, Type.SIGN_IN))
                        .setLabel(R.string.not_now, Transition.to(this, Type.DONE))
                        .build();
                break;

            case NON_SUBSCRIBER:
                fragment = new Prompt.Builder(
                        getString(R.string.logged_in),
                        getString(R.string.logged_in_comment))
                        .addButton(R.string.try_it_now, Transition.to(this, Type.OFFER))
                        .setLabel(R.string.not_now, Transition.to(this, Type.DONE))
                        .build();
                break;

            case OFFER:
                // OFFER reads the promo text from billingBroker and captures Navigation for the
                // start-trial button.
                final Navigation navigation = ServiceLocator.bind(Navigation.class);
                fragment = new Prompt.Builder(
                        getString(R.string.unlimited_digital_access),
                        billingBroker.getCurrentOffer().getPromoDescription())
                        .addButton(R.string.start_your_trial, () -> onOfferStart(navigation))
                        .setLabel(R.string.not_now, Transition.to(this, Type.DONE))
                        .build();
                break;

            case THANKS:
                fragment = new Prompt.Builder(getString(R.string.thanks), getString(R.string.enjoy))
                        .addButton(R.string.return_to_app, Transition.to(this, Type.DONE))
                        .build();
                break;

            case DONE:
                proceed();
                break;
        }

        if (fragment != null) {
            // The action text resource is used as an HTML format string; the accent colour is
            // masked with 0xffffff to keep only its RGB bits, so 0xFF1A2B3C is passed as 0x1A2B3C.
            if (((IdentityFragment) fragment).hasAction()) {
                action.setVisibility(View.VISIBLE);
                action.setText(Html.fromHtml(
                        getString(((IdentityFragment) fragment).getActionText(),
                                ContextCompat.getColor(
                                        getContext(),
                                        R.color.colorAuthAccent) & 0xffffff)));
                // The target Type is read now so the listener keeps the transition of the child
                // that was just shown.
                final Type state = ((IdentityFragment) fragment).getActionTransitionState();
                action.setOnClickListener(v -> onActionClick(state, v));
            } else {
                action.setVisibility(View.GONE);
            }

            // The child receives the optional arguments and this fragment as its receiver, which
            // is how its switchView messages reach onMessage.
            final BaseFragment<?> base =
                    ((BaseFragment<?>) ((BaseFragment<?>)
                            fragment.attach(arguments)).addReceiver(this));
            replaceChild(R.id.content, (IdentityFragment) base);
            title.setText(((IdentityFragment) fragment).getCaption());
            // A null instructions string hides that row; otherwise the text is set and shown.
            final String instructions = ((IdentityFragment) fragment).getInstructions();
            if (instructions != null) {
                this.instructions.setText(instructions);
                this.instructions.setVisibility(View.VISIBLE);
            } else {
                this.instructions.setVisibility(View.GONE);
            }

            if (((IdentityFragment) fragment).isSocialAvailable()) {
                panel.setVisibility(View.VISIBLE);
            } else {
                panel.setVisibility(View.GONE);
            }


            // -1 from the child means no value: the text above the social panel then keeps
            // whatever it showed before, while the icon is cleared.
            final int socialDescription = ((IdentityFragment) fragment).getSocialDescription();
            if (socialDescription != -1) {
                or.setText(socialDescription);
            }

            final int socialIcon = ((IdentityFragment) fragment).getSocialIcon();
            if (socialIcon != -1) {
                this.socialIcon.setImageResource(socialIcon);
            } else {
                this.socialIcon.setImageBitmap(null);
            }
        }
    }

    /**
     * Callback for generateSocialUrl; it moves to the UI thread before adding the WebLogin screen.
     */
    public void onSocialUrlGenerated(final String url) {
        runOnUiThread(() -> onWebLoginUrl(url));
    }

    /**
     * WebLogin is added on top with this fragment as receiver, so its messages also arrive in
     * onMessage.
     */
    public void onWebLoginUrl(final String url) {
        Logger.i(url);
        final WebLogin weblogin = WebLogin.newInstance("", url);
        add(weblogin.addReceiver(this));
    }

    public void onGoogleUrl(final String url) {
        Launcher.INSTANCE.openCustomChromeTab(requireContext(), url);
    }

    /**
     * Starts billing through Navigation. An unfinished subscription pops back and shows a
     * snackbar; a completed one switches to THANKS.
     */
    public void onOfferStart(final Navigation navigation) {
        navigation.launchBilling(getActivity(), new BillingBroker.OnBillingFlowListener() {
            @Override
            public void onSubscriptionFlowFinished(final boolean subscribed) {
                if (!subscribed) {
                    popBackStack();
                    showSnackbar("You are not subscribed. Please try again.");
                    return;
                }

                Transition.to(Authorization.this, Type.THANKS).run();
            }
        });
    }

    /**
     * Switches to the Type the current child named as its action target, for example SIGN_UP from
     * SignIn.
     */
    public void onActionClick(final Type transitionState,
                              final View v) {
        setType(transitionState);
    }

    /**
     * Runnable bound to one host fragment and one Type, handed to Prompt buttons so a tap calls
     * setType; each run repeats the same switch.
     */
    static final class Transition implements Runnable {
        private final Type type;
        private final Authorization authorization;

        private Transition(final Authorization authorization, final Type type) {
            this.type = type;
            this.authorization = authorization;
        }

        public static Transition to(final Authorization authorization, final Type type) {
            return new Transition(authorization, type);
        }

        @Override
        public void run() {
            authorization.setType(type);
        }
    }

    // Lifecycle.
    @Override
    protected View onCreate(final View view) {
        // Services are bound before setType, because the OFFER screen needs billingBroker and
        // message handling needs the auth service.
        authentication = ServiceLocator.bind(AuthFlow.class);
        billingBroker = ServiceLocator.bind(BillingBroker.class);

        setType(extract().extract(Type.class));
        update("", true);
        // With the options menu enabled, onPrepareOptionsMenu empties it, so no menu items show
        // while this fragment is active.
        setHasOptionsMenu(true);

        final Context context = getContext();
        // Listen for social login callback URLs.
        if (context != null) {
            // Registered here and unregistered in onDestroy under the same context check;
            // RECEIVER_NOT_EXPORTED keeps the receiver closed to broadcasts from other apps.
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.news.app");
            ContextCompat.registerReceiver(context, receiver, filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // The bottom navigation is hidden while the authorization flow is shown.
        final NewsActivity activity = (NewsActivity) getActivity();
        if (activity != null) {
            activity.setBottomNavigationVisibility(false);
        }
        return super.onCreate(view);
    }

    @Override public void onDestroy() {
        // The keyboard is hidden and the broadcast receiver released before the base class tears
        // down.
        hideKeyboard();
        final Context context = getContext();
        if (context != null) {
            context.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


    @Override
    public void onMessage(final BaseFragment<?> sender, final Arguments arguments) {
        // STATE_TRANSITION carries the target Type; any other message type falls to the default
        // and is ignored.
        switch (arguments.getType()) {
            case STATE_TRANSITION:
                Logger.i("State transition.");
                setType(arguments.<Type>extract(Type.class));
                break;

            case LOGGED_IN_VIA_3RD_PARTY:
                // Logged in (success) or not (!success).
                final boolean success = arguments.extractBoolean(PARAMETER_SUCCESS);
                Logger.i("Authorized with 3rd party: success = %s", success);
                if (!success) {
                    popBackStack();
                    showSnackbar("Sorry, an error occurred with social sign in. Please try again.");
                    return;
                }

                // Observed with this fragment as lifecycle owner, so the callback only fires while
                // the fragment is started and is removed when it is destroyed.
                authentication.fetchSubscription(getContext()).observe(this,
                        new RemoteDataObserver<XSsorClient.Restrictions>() {
                            @Override public void observeData(final XSsorClient.Restrictions restrictions) {
                                // Without article access the user goes to NON_SUBSCRIBER,
                                // otherwise DONE closes the flow; the pop is skipped when the
                                // message came from the broadcast receiver, which sets the flag to
                                // false.
                                setType(!restrictions.hasArticleAccess()
                                        ? Type.NON_SUBSCRIBER
                                        : Type.DONE);
                                if (arguments.extractBoolean(PARAMETER_POP_BACK_REQUIRED)) {
                                    popBackStack();
                                }
                            }

                            // A failed fetch shows a snackbar and pops back without changing the
                            // screen type.
                            @Override public void observeError(final int code, final String message) {
                                showSnackbar("Can't fetch subscription. Try again later.");
                                popBackStack();
                                Logger.w("Subscription isn't fetched");
                            }
                        });
                break;
            default: break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        menu.clear();
    }
}
