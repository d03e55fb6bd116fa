/*
 * Shows the e-newspaper page in a persistent web view, at the endpoint taken from the located
 * configuration. onViewCreated resolves that url before the superclass sets up, logs the view,
 * hides the activity's bottom navigation and enables an options menu; onDestroy shows the
 * navigation again. A menu action opens the same url in a browser. For users whose authorization
 * reports e-newspaper access, the user agent is extended and a script runs after each page load.
 */
package com.news.ui.fragments.misc;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.ENewsPaper;
import com.lorsavan.ui.Arguments;
import com.lorsavan.utils.Launcher;
import com.lorsavan.utils.Logger;
import com.news.NewsActivity;
import com.news.NewsApplication;
import com.news.R;
import com.news.services.AuthFlow;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.ui.fragments.news.stories.PersistentWeb;

public final class ENewspaperWeb extends PersistentWeb {
    private static final String JS_DISABLE_PAYWALL = "((window.trb || (trb = {})).data || (trb.data = {})).dssOverrideLevelCode = 'free';";

    /**
     * Null when the configuration or its e-newspaper entry is missing; the browser action then
     * receives null.
     */
    private String url;

    @Override
    protected String getTitle(final Arguments args) {
        return getString(R.string.print).toUpperCase();
    }

    @Override
    protected String getUrl(final Arguments args) {
        return url;
    }

    /**
     * With access the result is the default agent plus a marker, for example "<default agent>,
     * Verified-In-App-Purchase"; without access it returns null.
     */
    @Override
    protected String getUserAgent(final WebSettings settings) {
        final AuthFlow authorization = getAuthorization();
        if (authorization != null && authorization.hasENewspaperAccess()) {
            return String.format("%s, %s", settings.getUserAgentString(), "Verified-In-App-Purchase");
        }

        return null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        {
            // Resolved before super.onViewCreated so the url is in place for the superclass setup.
            final Configuration configuration = ServiceLocator.bind(ConfigurationService.class).getConfiguration();
            if (configuration != null) {
                final ENewsPaper print = configuration.getENewspaper();
                if (print != null)
                    url = print.getEndpoint();
            }
        }

        super.onViewCreated(view, savedInstanceState);

        dispatch("/enewspaper", null);

        final NewsActivity activity = (NewsActivity) getActivity();
        if (activity != null)
            activity.setBottomNavigationVisibility(false);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first leaves only the e-newspaper menu items.
        menu.clear();
        inflater.inflate(R.menu.enewspaper, menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        final NewsActivity activity = (NewsActivity) getActivity();
        if (activity != null)
            activity.setBottomNavigationVisibility(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_open) {
            // Opens the configured endpoint, not the page the web view is currently on.
            Launcher.INSTANCE.openBrowser(this, url);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPageLoaded(final WebView view, final String url) {
        super.onPageLoaded(view, url);

        final AuthFlow authorization = getAuthorization();
        if (authorization != null && authorization.hasENewspaperAccess())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Logger.d("Running JS.");
                view.evaluateJavascript(JS_DISABLE_PAYWALL, result -> Logger.d(result));
            }
    }
}
