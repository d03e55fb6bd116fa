/*
 * A web fragment that builds the cookies sent with each page from the user's login state and an ad
 * setting, and adds a verified marker to the WebView's user agent when the user has article
 * access. onViewCreated binds the AuthFlow before calling super; until then authorization is null,
 * and both getCookies and getUserAgent treat a null authorization as signed out without access.
 * getCookies always returns the master ID and token cookies, holding stored values when signed in
 * and empty values otherwise, followed by the RDP cookie.
 */
package com.news.ui.fragments.news.stories;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorsavan.extensions.FragmentFunctions;
import com.lorsavan.ui.Arguments;
import com.lorsavan.ui.fragments.WebFragmentToolbar;
import com.lorsavan.utils.Logger;
import com.news.NewsApplication;
import com.news.R;
import com.news.services.AdBroker;
import com.news.services.AuthFlow;
import com.news.services.locator.ServiceLocator;
import com.news.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The web fragment that handles maintaining the proper cookies.
 */
public class PersistentWeb extends WebFragmentToolbar {

    /**
     * The cookie format for injecting a Master ID. (Master ID, then domain)
     */
    private static final String COOKIE_FORMAT_MASTER_ID = "c_mId=%s;domain=%s;secure";

    /**
     * The cookie format for injecting a token. (Token, then domain)
     */
    private static final String COOKIE_FORMAT_TOKEN = "c_idt=%s;domain=%s;secure";

    /**
     * The cookie format for injecting the RDP status. (1 or 0, then domain)
     */
    private static final String COOKIE_FORMAT_RDP = "c_rdp=%d;domain=%s;secure";

    /**
     * The user agent value expected by membership.
     */
    protected static final String USER_AGENT_VERIFIED = "Verified-In-App-Purchase";

    /**
     * Joins the WebView's own user agent and USER_AGENT_VERIFIED with ", ", e.g. "<default agent>,
     * Verified-In-App-Purchase".
     */
    protected static final String USER_AGENT_FORMAT = "%s, %s";

    /**
     * Null until onViewCreated binds it, which is why every use checks for null first.
     */
    private AuthFlow authorization;

    /**
     * Creates the fragment.
     *
     * @param title The title.
     * @param url   The URL.
     * @return The fragment.
     */
    public static PersistentWeb create(final String title, final String url) {
        // The title and URL are stored as arguments under the keys "title" and "url".
        return (PersistentWeb) FragmentFunctions.attach(new PersistentWeb(), new Arguments().attach("title", title).attach("url", url));
    }

    protected AuthFlow getAuthorization() {
        return authorization;
    }

    @Override
    protected List<String> getCookies(final String url) {

        List<String> cookies = new ArrayList<>();

        // The domain is shared by all three cookies, so every cookie in the list targets the same
        // site.
        final String domain = getDomain(url);
        Logger.i("Domain set to %s", domain);

        //
        // Inject the credentials.
        //
        if (authorization != null && authorization.isLoggedIn(getContext())) {

            final String masterId = String.format(COOKIE_FORMAT_MASTER_ID, authorization.getSettings().restoreSsorId(getContext()), domain);
            Logger.d("Injecting cookie: %s", masterId);

            final String token = String.format(COOKIE_FORMAT_TOKEN, authorization.getSettings().restoreToken(getContext()), domain);
            // The real token goes only into the list; the log line gets a copy with "<redacted>"
            // in its place.
            Logger.d("Injecting cookie: %s", String.format(COOKIE_FORMAT_TOKEN, "<redacted>", domain));

            cookies.add(masterId);
            cookies.add(token);

            //
            // Remove Credentials
            //
        } else {

            // When signed out, the same cookie names are sent with empty values, e.g.
            // "c_mId=;domain=<domain>;secure".
            final String masterId = String.format(COOKIE_FORMAT_MASTER_ID, "", domain);
            final String token = String.format(COOKIE_FORMAT_TOKEN, "", domain);

            cookies.add(masterId);
            cookies.add(token);

            Logger.i("Removing cookies");
        }

        //
        // Inject for RDP
        //

        final boolean rdp = AdBroker.instance().isRdpEnabled(getContext());

        // Locale.US keeps %d as ASCII digits; with RDP enabled this yields
        // "c_rdp=1;domain=<domain>;secure".
        final String rdpCookie = String.format(Locale.US, COOKIE_FORMAT_RDP, rdp ? 1 : 0, domain);
        cookies.add(rdpCookie);
        Logger.i("Injecting cookie: %s", rdpCookie);

        if (cookies.isEmpty()) {
            Logger.i("No cookies injected.");
        }

        return cookies;
    }

    /**
     * Returns the domain string for the first URL check that matches, and null when neither
     * matches.
     */
    protected String getDomain(final String url) {
        if (Utils.INSTANCE.isLaTimes(url)) {
            return getString(R.string.cookie_domain_lat);
        } else if (Utils.INSTANCE.isSdut(url)) {
            return getString(R.string.cookie_domain_sdut);
        }
        return null;
    }

    @Override
    protected String getPassword() {
        return null;
    }

    protected String getUserAgent(WebSettings settings) {
        // Returns null unless authorization is bound and hasArticleAccess is true, in which case
        // onWebViewCreated keeps the default agent.
        return authorization != null && authorization.hasArticleAccess() ? String.format(USER_AGENT_FORMAT, settings.getUserAgentString(), USER_AGENT_VERIFIED) : null;
    }

    @Override
    protected String getUsername() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Bound before super.onViewCreated runs, so authorization is already set for whatever the
        // superclass does there.
        authorization = ServiceLocator.bind(AuthFlow.class);

        setHasOptionsMenu(true);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {

        // Clears every item each time the menu is prepared, so no options appear even though
        // setHasOptionsMenu(true) is set.
        menu.clear();
    }

    @Override
    protected void onWebViewCreated(final WebView view) {

        WebSettings settings = view.getSettings();

        // Cached pages are used only while valid according to the response headers.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Built from the settings' current agent and applied before super.onWebViewCreated is
        // called.
        String userAgent = getUserAgent(settings);
        if (!TextUtils.isEmpty(userAgent)) {
            Logger.d("Setting user agent to: %s", userAgent);
            settings.setUserAgentString(userAgent);
        }

        super.onWebViewCreated(view);
    }
}
