/*
 * Toolbar web fragment for a story page that sends a session cookie when the user is logged in.
 * create passes the title and url as arguments. onCreate binds AuthFlow, enables the options menu
 * and makes the WebView prefer cached pages, and onPrepareOptionsMenu then removes every menu
 * item.
 */
package com.news.ui.fragments.news.stories;

import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.news.NewsApplication;
import com.news.common.ui.fragments.Arguments;
import com.news.common.ui.fragments.WebFragmentToolbar;
import com.news.services.AuthFlow;
import com.news.services.locator.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public final class WebStory extends WebFragmentToolbar {

    public static final String COOKIE_FORMAT = "c_mId=%s";

    private AuthFlow authorization;

    public static WebStory create(@NonNull String title, @NonNull String url) {
        return (WebStory) new WebStory().attach(new Arguments()
                .attach("title", title)
                .attach("url", url));
    }

    @Override
    protected Map<String, String> getCookies(@NonNull String url) {
        // Returns an empty map while authorization is unbound, null when logged out, and otherwise
        // one entry mapping the url to c_mId with the restored id.
        Map<String, String> cookies = new HashMap<>();
        if (authorization != null) {
            if (!authorization.isLoggedIn(getContext())) {
                return null;
            }
            cookies.put(url, String.format(COOKIE_FORMAT, authorization.getSettings().restoreSsorId(getContext())));
        }
        return cookies;
    }

    @Override
    protected String getPassword() {
        // No credentials are supplied for this page; getUsername likewise returns null.
        return null;
    }

    @Override
    protected String getUsername() {
        return null;
    }

    @Override
    protected View onCreate(@NonNull View layout) {
        View view = super.onCreate(layout);

        authorization = ServiceLocator.bind(AuthFlow.class);

        setHasOptionsMenu(true);

        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it has expired and goes to the
        // network only when no copy exists.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

}
