package com.news.common.ui.fragments;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsavan.R;

import java.util.Map;

/**
 * The older generic web page under a toolbar. The title and url come from the arguments ("title",
 * "url"); subclasses may add cookies (url to cookie), HTTP credentials, or catch urls before they
 * load.
 */
public class WebFragmentToolbar extends BaseFragment<WebFragmentToolbar> {

    protected WebView webView;

    public WebFragmentToolbar() {
        setLayoutId(R.layout.web_fragment_toolbar);
    }

    public static WebFragmentToolbar newInstance(final String title, final String url) {
        // The title and url travel as arguments, so they are read back from extract() when the
        // view is created.
        return new WebFragmentToolbar().attach(new Arguments().attach("title", title).attach("url", url));
    }

    /** Cookies to set before loading, keyed by url; null sets none. */
    protected Map<String, String> getCookies(final String url) {
        return null;
    }

    protected String getUsername() {
        return null;
    }

    protected String getPassword() {
        return null;
    }

    /** True when the url was handled and must not load in the web view. */
    protected boolean overrideUrlLoading(final String url) {
        return false;
    }

    @Override
    protected View onCreate(final View root) {
        final View view = super.onCreate(root);
        final Arguments arguments = extract();
        // The title is shown even when the layout has no web view or no url is given.
        update(arguments.extractString("title"), true);

        webView = view.findViewById(R.id.web);
        // With no R.id.web view, no client, cookies or load are set up.
        if (webView == null) return view;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                // Returning true keeps the web view from loading the url; false lets it load as
                // usual.
                return overrideUrlLoading(request.getUrl().toString());
            }

            @Override
            public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
                final String username = getUsername();
                final String password = getPassword();
                // Credentials are supplied only when both are non-null; otherwise the default
                // WebViewClient handling applies.
                if (username != null && password != null) handler.proceed(username, password);
                else super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        });

        final String url = arguments.extractString("url");
        // Without a url nothing loads, and getCookies is never called.
        if (url == null) return view;
        final Map<String, String> cookies = getCookies(url);
        // Cookies go into the shared CookieManager before loadUrl so the first request can carry
        // them; each key is the url the cookie is set for.
        if (cookies != null) {
            final CookieManager manager = CookieManager.getInstance();
            for (final Map.Entry<String, String> cookie : cookies.entrySet()) {
                manager.setCookie(cookie.getKey(), cookie.getValue());
            }
        }
        webView.loadUrl(url);
        return view;
    }
}
