/*
 * Shows a subscription prompt that moves through three modes: a paywall offer, a trial screen with
 * the current offer and a linked agreement, and a post-purchase screen asking the user to
 * register. onCreate binds the auth and billing services, reads the mode, texts, dismissible flag
 * and source from the arguments, and renders them through update. update rewrites the title,
 * description, button captions and agreement visibility, then records the mode. The two action
 * handlers branch on that recorded mode, so the same buttons advance Paywall to Subscribe, start
 * billing, or hand off to login and registration. The dismissible flag decides whether close, back
 * and a failed purchase may pop the screen.
 */
package com.news.ui.fragments.paywall;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.StaticPages;
import com.lorsavan.analytics.Event;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.lorsavan.annotations.OnClick;
import com.news.common.ui.fragments.Arguments;
import com.news.common.ui.fragments.BaseFragment;
import com.news.common.ui.fragments.WebFragmentToolbar;
import com.news.common.utils.Utils;
import com.news.extensions.StringExtensionsKt;
import com.news.NewsApplication;
import com.news.R;
import com.news.services.AuthFlow;
import com.news.services.BillingBroker;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.Navigation;
import com.news.utils.Assert;

/**
 * A fragment with paywall prompt.
 */
@Layout(R.layout.paywall)
public final class Paywall extends BaseFragment<Paywall> {
    /**
     * Selects which texts update shows and what each action button does; passed to create through
     * the arguments.
     */
    public enum Mode {
        Paywall,
        Subscribe,
        Login
    }

    private static final String PARAMETER_IS_DISMISSABLE = "isDismissable";
    private static final String PARAMETER_TITLE = "title";
    private static final String PARAMETER_DESCRIPTION = "description";

    /**
     * Where the paywall was opened from; only ENewspaper changes behaviour here, adding extra
     * analytics events on the Paywall-mode buttons.
     */
    public enum Source {
        Articles,
        ENewspaper,
        Preferences
    }

    @Inflate(R.id.close) private View close;
    @Inflate(R.id.title) private TextView title;
    @Inflate(R.id.description) private TextView description;
    @Inflate(R.id.primary_action) private Button primary;
    /**
     * Read from the arguments in onCreate, after the first update, and consulted only by the
     * action handlers.
     */
    private Source source;
    @Inflate(R.id.secondary_action) private Button secondary;
    @Inflate(R.id.agreement) private TextView agreement;

    /**
     * Current mode, written at the end of each update; the click handlers branch on it.
     */
    private Mode mode = Mode.Paywall;
    /**
     * Replaced from the arguments in onCreate; when false the close button is gone, close and done
     * cannot pop, and an incomplete purchase leaves the screen in place.
     */
    private boolean isDismissible = true;
    private BillingBroker broker;
    private AuthFlow authentication;

    /**
     * Builds the agreement sentence from the app name and the three link labels. For each static
     * page whose URL is present, it passes that label to replaceSpan with an action that opens the
     * page in a WebFragmentToolbar and logs which link was chosen. With null pages, or a null URL,
     * that label stays plain text.
     */
    private Spannable buildSpannableAgreement(final StaticPages pages) {
        final String termsOfUse = getString(R.string.terms_of_service),
                privacyPolicy = getString(R.string.privacy_policy),
                faq = getString(R.string.faq);

        final String text = getString(R.string.subscription_agreement,
                getString(R.string.app_name),
                termsOfUse, privacyPolicy, faq);

        final Spannable spannable = new SpannableString(text);
        if (pages != null) {
            final String termsUrl = pages.getTermsOfService();
            if (termsUrl != null) {
                StringExtensionsKt.replaceSpan(spannable, termsOfUse, () -> {
                    WebFragmentToolbar fragment = WebFragmentToolbar.newInstance(getString(
                            R.string.terms_of_service), termsUrl);

                    add(fragment);

                    dispatch("Subscribe", "Item Selected", "T&C");
                }, null);
            }

            final String privacyUrl = pages.getPrivacyPolicy();
            if (privacyUrl != null) {
                StringExtensionsKt.replaceSpan(spannable, privacyPolicy,
                        () -> {
                    WebFragmentToolbar fragment = WebFragmentToolbar.newInstance(getString(
                            R.string.privacy_policy), privacyUrl);

                    add(fragment);

                    dispatch("Subscribe", "Item Selected", "Privacy Policy");
                }, null);
            }

            final String faqUrl = pages.getFaq();
            if (faqUrl != null) {
                StringExtensionsKt.replaceSpan(spannable, faq, () -> {
                    WebFragmentToolbar fragment = WebFragmentToolbar.newInstance(getString(
                            R.string.faq), faqUrl);

                    add(fragment);

                    dispatch("Subscribe", "Item Selected", "FAQ");
                }, null);
            }
        }

        return spannable;
    }

    /**
     * Mode and source are attached by type and read back in onCreate with extract(Mode.class) and
     * extract(Source.class); the strings and the flag go under their keys.
     */
    public static Paywall create(final Mode mode, final String title, final String description,
                                 final boolean isDismissable,final Source source) {
        return new Paywall().attach(new Arguments()
                .attach(mode)
                .attach(PARAMETER_IS_DISMISSABLE, isDismissable)
                .attach(PARAMETER_TITLE, title)
                .attach(PARAMETER_DESCRIPTION, description)
                .attach(source));
    }

    /**
     * Resolves the string through the application context rather than the fragment's own, as used
     * from the billing callback.
     */
    private String obtainString(final int key) {
        return NewsApplication.instance().getApplicationContext().getString(key);
    }

    private void onLogin() {
        dispatch("Paywall", "Item Selected", "Login Attempt");
        final Navigation navigation = ServiceLocator.bind(Navigation.class);
        if (navigation != null) {
            navigation.login(this);
        }
    }

    private void onStartTrial() {
        dispatch("Paywall", "Item Selected", "Trial");
        dispatch("Subscribe", "Item Selected", "Start Your Trial");
        // Captured before billing starts; the callback checks login against this same activity.
        final Activity activity = getActivity();

        final Navigation navigation = ServiceLocator.bind(Navigation.class);
        if (navigation != null) {
            navigation.launchBilling(activity, new BillingBroker.OnBillingFlowListener() {
                @Override
                public void onSubscriptionFlowFinished(final boolean isCompleted) {
                    // Completed purchase: leave if already logged in, otherwise switch to Login
                    // mode so the buyer can register; null texts are fine because Login mode uses
                    // fixed strings.
                    if (isCompleted) {
                        if (authentication.isLoggedIn(activity)) {
                            popBackStack();
                        } else {
                            update(Mode.Login, null, null);
                        }
                    } else {
                        // Purchase not completed: show a message, and leave only when the paywall
                        // is dismissible.
                        showSnackbar(obtainString(R.string.sub_failed));

                        if (isDismissible) {
                            popBackStack();
                        }
                    }
                }
            });
        }
    }

    /**
     * Rewrites the visible texts for the given mode. Paywall mode sets title and description as
     * given, even null. Subscribe mode keeps the current title when the new one is empty and takes
     * the description from the broker's current offer, so broker must already be bound. Login mode
     * ignores both arguments.
     */
    private void update(final Mode mode, final String title,final String description) {
        if (mode == Paywall.Mode.Paywall) {
            this.title.setText(title);
            this.description.setText(description);
            primary.setText(R.string.subscribe_today);
            secondary.setText(R.string.log_in_to_my_account);
            agreement.setVisibility(View.INVISIBLE);
        } else if (mode == Paywall.Mode.Subscribe) {
            if(!TextUtils.isEmpty(title))
                this.title.setText(title);
            this.description.setText(broker.getCurrentOffer().getPromoDescription());
            primary.setText(R.string.start_your_trial);
            secondary.setText(R.string.log_in_to_my_account);
            agreement.setVisibility(View.VISIBLE);
        } else if (mode == Paywall.Mode.Login) {
            this.title.setText(R.string.thanks_for_subscribing);
            this.description.setText(R.string.thanks_for_subscribing_comment);
            primary.setText(R.string.register_caption);
            secondary.setText(R.string.not_now);
            agreement.setVisibility(View.INVISIBLE);
        }

        // When a user is already logged in the login button is hidden; update only ever hides it,
        // never shows it again.
        final Context context = getContext();
        if (context != null) {
            if (authentication != null) {
                if (authentication.isLoggedIn(context)) {
                    secondary.setVisibility(View.INVISIBLE);
                }
            }
        }

        this.mode = mode;
    }

    /**
     * Back button handler.
     *
     * @return `true` if event has been consumed, otherwise `false`
     */
    @Override
    public boolean onBackPressed() {
        // A paywall that cannot be dismissed sends the user to the home screen instead of the
        // screen below, and the event is marked as consumed.
        if (!isDismissible) {
            Navigation.Companion.openHomeScreen(this);
            return true;
        }

        return false;
    }

    /**
     * Both the close and done views route here; a non-dismissible paywall ignores them.
     */
    @OnClick({R.id.close, R.id.done}) public void onClose() {
        if (isDismissible) {
            popBackStack();
        }
    }

    @Override
    protected View onCreate(final View view) {
        // Stays null when the configuration service or its configuration is missing, which leaves
        // the agreement without links.
        StaticPages pages = null;
        {
            final ConfigurationService services = ServiceLocator.bind(ConfigurationService.class);
            if (services != null) {
                // The auth and billing services are bound only when the configuration service
                // resolves; the assertions below check them before update uses them.
                authentication = ServiceLocator.bind(AuthFlow.class);
                broker = ServiceLocator.bind(BillingBroker.class);

                final Configuration configuration = services.getConfiguration();
                if (configuration != null) {
                    pages = configuration.getStaticPages();
                }
            }
        }

        Assert.notNull(authentication);
        Assert.notNull(broker);
        final Arguments arguments = extract();

        final Mode mode = arguments.extract(Mode.class);
        // update runs before isDismissible and source are read; it uses neither.
        update(mode, arguments.extractString(PARAMETER_TITLE), arguments.extractString(PARAMETER_DESCRIPTION));

        isDismissible = arguments.extractBoolean(PARAMETER_IS_DISMISSABLE);
        if (close != null) {
            close.setVisibility(isDismissible ? View.VISIBLE : View.GONE);
        }

        source = arguments.extract(Source.class);

        // The display event fires only for screens opened directly in Paywall mode, not when
        // switching to Subscribe later.
        if (mode == Mode.Paywall) {
            dispatch("Paywall", "Paywall Displayed", null);
        }

        // Lets the agreement's spans receive taps.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        agreement.setText(buildSpannableAgreement(pages), TextView.BufferType.SPANNABLE);
        return super.onCreate(view);
    }

    /**
     * Advances by mode: Paywall shows the trial screen and keeps the current title, since null is
     * passed; Subscribe launches billing; Login closes this screen before asking navigation to
     * start registration.
     */
    @OnClick({R.id.primary_action}) public void onPrimaryAction() {
        if (mode == Paywall.Mode.Paywall) {
            update(Paywall.Mode.Subscribe,null,null);
            if(source == Source.ENewspaper) {
                dispatch("eNewspaper Tab", "Item Selected", "Subscribe Today");
            }
        } else if (mode == Paywall.Mode.Subscribe) {
            onStartTrial();
        } else if (mode == Paywall.Mode.Login) {
            popBackStack();

            final Navigation navigation = ServiceLocator.bind(Navigation.class);
            if (navigation != null) {
                navigation.register(this);
            }
        }
    }

    /**
     * In Paywall and Subscribe modes this is the log-in button: it pops only when dismissible,
     * then starts login either way. In Login mode it is the not-now button and always pops.
     */
    @OnClick({R.id.secondary_action}) public void onSecondaryAction() {
        if (mode == Paywall.Mode.Paywall || mode == Paywall.Mode.Subscribe) {
            if (isDismissible) {
                popBackStack();
            }
            if(mode == Paywall.Mode.Paywall && source == Source.ENewspaper) {
                dispatch("eNewspaper Tab", "Item Selected", "Log In");
            }
            onLogin();
        } else if (mode == Paywall.Mode.Login) {
            popBackStack();
        }
    }
}
