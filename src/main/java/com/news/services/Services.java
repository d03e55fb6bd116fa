package com.news.services;

import android.content.Context;

import com.lorrebex.api.CmsClient;
import com.lorrebex.api.ConfigurationManager;
import com.lorrebex.api.MemberCenterClient;
import com.lorrebex.api.PodcastClient;
import com.lorrebex.api.SsorClient;
import com.lorrebex.api.WeatherClient;
import com.lorrebex.api.XSsorClient;
import com.lorrebex.api.data.configuration.Configuration;
import com.lorsavan.analytics.CustomDimensions;
import com.lorsavan.utils.Logger;
import com.lorsavan.utils.crypto.KeyStoreHelper;
import com.news.NewsApplication;
import com.news.R;
import com.news.ui.Navigation;
import com.news.utils.Assert;
import com.news.utils.Utils;

/**
 * A central registry for the many services, APIs, and providers our application interfaces with.
 */
public final class Services {
    private AccessManager accessManager;
    private AnalyticsBroker analytics;
    private AuthFlow authFlow;
    private BillingBroker billingBroker;
    private UaBroker broker;
    private ChartBeatBroker chartBeatBroker;
    private CmsClient cmsClient;
    private Configuration configuration;
    private ConfigurationManager configurationManager;
    private KeyStoreHelper keyStoreHelper;
    private MemberCenterClient memberCenterClient;
    private Navigation navigation;
    private PodcastClient podcastClient;
    private SsorClient ssorClient;
    private WeatherClient weatherClient;
    private XSsorClient xssorClient;

    /**
     * Attempts to create a new instance of the services object.
     *
     * @param context Context
     */
    private Services(final Context context) {
        // Any failure during setup is passed to Assert.fail instead of propagating, so creation
        // can return a partly built object; callers should check isReady.
        try {
            initialize(context);
            Logger.i("Services are initialized.");
        } catch (final Exception ex) {
            Assert.fail(ex);
        }
    }

    /**
     * Creates and initializes a new instance of the services object with the provided application
     * context.
     *
     * @param context Context
     */
    public static Services create(final Context context) {
        return new Services(context);
    }

    /**
     * Creates and initializes instances of all the services this object is referencing.
     *
     * @param context Context
     */
    private void initialize(final Context context) {
        // The key store is created before configuration loading, so it exists even when
        // configuration fails and isReady still returns false.
        keyStoreHelper = KeyStoreHelper.newInstance(context, context.getPackageName());
        configurationManager = new ConfigurationManager();

        initialize(context, configurationManager);
    }

    /**
     * Initialize components on the Services object with an initialized ConfigurationManager.
     *
     * @param context Context
     * @param configurationManager ConfigurationManager
     */
    private void initialize(final Context context, final ConfigurationManager configurationManager) {
        configurationManager.initialize(context, context.getString(R.string.configuration));
        configuration = configurationManager.getConfiguration();

        // With no configuration, none of the remaining services are built.
        if (configuration != null) {
            initialize(context, configuration);
        }
    }

    /**
     * Initialize components on the Services object with a loaded Configuration.
     *
     * @param context Context
     * @param configuration Configuration
     */
    private void initialize(final Context context, final Configuration configuration) {
        // Analytics
        analytics = new AnalyticsBroker(context, configuration);

        // Weather initialization
        weatherClient = new WeatherClient(context, configuration);

        // CMS client
        cmsClient = new CmsClient(configuration);

        // Single sign-on (SSOR & XSSOR) initialization
        ssorClient = new SsorClient(configuration);
        xssorClient = new XSsorClient(configuration);

        // PodCast initialization
        podcastClient = new PodcastClient(configuration);

        // Member Center initialization
        memberCenterClient = new MemberCenterClient(configuration);

        billingBroker = new BillingBroker(configuration);
        // Connects with the application context rather than the given one.
        billingBroker.connect(NewsApplication.instance().getApplicationContext());

        // Authentication
        authFlow = new AuthFlow(context, billingBroker, configuration, ssorClient, xssorClient, memberCenterClient, keyStoreHelper);
        // Initialized before ChartBeat and the access manager, which both read its login and
        // subscription state at once.
        authFlow.initialize(context);

        // ChartBeat
        chartBeatBroker = new ChartBeatBroker(context);
        // These flags are taken once at startup from the current auth state.
        chartBeatBroker.setUserLoggedIn(authFlow.isLoggedIn(context));
        chartBeatBroker.setUserPaid(authFlow.hasArticleAccess());

        // Must follow authFlow and analytics, which it holds for subscription checks and reset
        // events.
        accessManager = new AccessManager(context, configuration, authFlow, analytics);

        // Takes the access manager, so it is built after it.
        navigation = new Navigation(configuration, authFlow, accessManager, billingBroker, cmsClient);
        broker = new UaBroker(context, configuration);
        // Evaluated on each request, so dimensions reflect the current login, subscription and
        // theme; "null" is sent as a literal string.
        analytics.setCustomDimensionsProvider(() -> {
            if (authFlow == null) {
                return null;
            } else {
                return new CustomDimensions()
                        .add(9, authFlow.isLoggedIn(context) ? "1" : "null")
                        .add(10, authFlow.hasArticleAccess() ? "1" : "null")
                        .add(11, Utils.INSTANCE.isDarkMode(context) ? "dark" : "light");
            }
        });
    }

    /**
     * Returns the shared access manager object.
     */
    public AccessManager getAccessManager() {
        return accessManager;
    }

    /**
     * Returns the shared analytics object.
     */
    public AnalyticsBroker getAnalytics() {
        return analytics;
    }

    /**
     * Returns the shared authentication flow object.
     */
    public AuthFlow getAuthentication() {
        return authFlow;
    }

    public BillingBroker getBillingBroker() {
        return billingBroker;
    }

    /**
     * Returns the shared ChartBeatBroker object.
     */
    public ChartBeatBroker getChartBeatBroker() {
        return chartBeatBroker;
    }

    /**
     * Returns the shared CMS client object.
     */
    public CmsClient getCmsClient() {
        return cmsClient;
    }

    /**
     * Returns the Configuration object.
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Returns the shared KeyStore helper object.
     */
    public KeyStoreHelper getKeyStoreHelper() {
        return keyStoreHelper;
    }

    /**
     * Returns the shared MemberCenter client object.
     */
    public MemberCenterClient getMemberCenterClient() {
        return memberCenterClient;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    /**
     * Returns the shared PodCast client object.
     */
    public PodcastClient getPodcastClient() {
        return podcastClient;
    }

    /**
     * Returns the shared Single Sign-on Client (SSOR) object.
     */
    public SsorClient getSsorClient() {
        return ssorClient;
    }

    /**
     * Returns the shared UA broker object.
     */
    public UaBroker getUaBroker() {
        return broker;
    }

    /**
     * Returns the shared Weather client object.
     */
    public WeatherClient getWeatherClient() {
        return weatherClient;
    }

    /**
     * Checks to confirm if every service was successfully initialized.
     *
     * @return True, if all services are initialized, false otherwise.
     */
    public boolean isReady() {
        // True only when every service was built; any configuration failure or exception during
        // setup leaves this false.
        return accessManager != null
                && keyStoreHelper != null
                && configurationManager != null
                && configuration != null
                && weatherClient != null
                && cmsClient != null
                && ssorClient != null
                && xssorClient != null
                && memberCenterClient != null
                && podcastClient != null
                && billingBroker != null
                && analytics != null
                && authFlow != null
                && broker != null
                && chartBeatBroker != null
                && navigation != null;
    }
}
