package com.news.ui.fragments.news.stories;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrebex.api.CmsClient;
import com.lorrebex.api.data.bs.article.DirectoryPath;
import com.lorrebex.api.data.bs.article.Image;
import com.lorrebex.api.data.bs.article.SlideshowPage;
import com.lorrebex.api.data.bs.article.Story;
import com.lorrebex.api.data.bs.article.VideoPage;
import com.lorsavan.analytics.CustomDimensions;
import com.lorsavan.analytics.Event;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.Launcher;
import com.lorsavan.utils.Logger;
import com.news.NewsApplication;
import com.news.services.AnalyticsBroker;
import com.news.services.ChartBeatBroker;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.utils.Assert;

import java.nio.charset.StandardCharsets;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Common methods for Web-based Stories.
 */
public final class Common {

    /**
     * Matches a src attribute whose value is protocol-relative ("//host/..."), allowing one
     * optional whitespace character on each side of "=".
     */
    private static final String REGEX = "src\\s?=\\s?\"//";

    private static final String REPLACEMENT = "src=\"https://";

    /**
     * Encoding name passed to WebView.loadData, telling it the data argument is Base64 rather than
     * URL-encoded text.
     */
    private static final String BASE64 = "base64";

    private static final String MIME_TYPE = "text/html";

    /**
     * Lazily filled by getCms; stays null until the application and its services exist.
     */
    private static CmsClient cms;

    /**
     * Creates a WebViewClient which allows supported links to open the app
     * (universal deep linking).
     *
     * @param fragment The fragment.
     * @param external True if links outside of the realm should open in an external app.
     * @return The Client.
     */
    public static WebViewClient createClient(final BaseFragment fragment, final boolean external) {
        // Without a listener, nothing is notified when the page finishes loading.
        return createClient(fragment, external, null);
    }

    /**
     * Creates a WebViewClient which allows supported links to open the app
     * (universal deep linking).
     *
     * @param fragment The fragment.
     * @param external True if links outside of the realm should open in an external app.
     * @param listener Invoked when the page loads.
     * @return The Client.
     */
    public static WebViewClient createClient(final BaseFragment fragment, final boolean external, final OnPageLoadedListener listener) {
        return new WebViewClient() {

            // Older WebView versions call this String-based overload, so both overloads route to
            // the same handler.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                return Launcher.INSTANCE.handleUrl(fragment, url, external);
            }

            // Newer WebView versions call this request-based overload; returning true keeps the
            // WebView from loading the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                final String url = request.getUrl().toString();
                return Launcher.INSTANCE.handleUrl(fragment, url, external);
            }


            @Override
            public void onPageFinished(WebView view, String url) {

                // The listener is optional, so a null listener is skipped rather than called.
                if (listener != null) {
                    listener.onPageLoaded();
                }
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Load errors are only logged; the page is left as it is and the listener still
                // fires from onPageFinished.
                Logger.w(request.getUrl().toString());
            }
        };
    }

    /**
     * Dispatches an event.
     *
     * @param category The category.
     * @param action   The action.
     * @param label    The label.
     */
    @SuppressWarnings("SameParameterValue")
    public static void dispatch(final String category, final String action, final String label) {

        // Each link in the chain may be null, for example before the application has finished
        // setting up, and the event is then silently dropped.
        final NewsApplication application = NewsApplication.instance();

        if (application != null) {
            {
                final AnalyticsBroker analytics = ServiceLocator.bind(AnalyticsBroker.class);
                if (analytics != null) {
                    analytics.send(new Event(category, action, label));
                }
            }
        }
    }

    /**
     * Dispatches an event.
     *
     * @param name       The name of the event.
     * @param dimensions The custom dimensions.
     */
    public static void dispatch(final String name, final CustomDimensions dimensions) {

        // Like the event overload, a null application, services or broker means nothing is sent.
        final NewsApplication application = NewsApplication.instance();

        if (application != null) {
            {
                final AnalyticsBroker analytics = ServiceLocator.bind(AnalyticsBroker.class);
                if (analytics != null) {
                    analytics.send(name, dimensions);
                }
            }
        }
    }

    /**
     * Used to know when the page has been loaded.
     */
    public interface OnPageLoadedListener {

        void onPageLoaded();
    }

    /**
     * Provided to {@link #load(String, StoryLoader)} during the callback.
     *
     * @param <T> The story type.
     */
    public interface StoryLoader<T extends Story> {

        /**
         * Invoked on success.
         *
         * @param story The loaded story.
         */
        void onLoaded(T story);

        /**
         * Invoked if the operation failed.
         *
         * @param code The status code or -1.
         * @param msg  The message.
         */
        void onFailed(int code, String msg);
    }

    /**
     * Extracts the permalink.
     *
     * @param story The story.
     * @return The permalink or null.
     */
    public static String extractPermalink(Story story) {

        // Returns the first entry whose type matches "Permalink" ignoring case; a null list or no
        // match yields null.
        List<DirectoryPath> paths = story.getAdditionalUrls();
        if (paths != null) {

            for (DirectoryPath path : paths) {

                String type = path.getUrlType();
                if (type != null && type.equalsIgnoreCase("Permalink")) {
                    return path.getPath();
                }
            }
        }
        return null;
    }

    /**
     * @return The CMS.
     */
    @SuppressWarnings("WeakerAccess")
    private static CmsClient getCms() {

        // Only a non-null client is cached, so a failed lookup is retried on the next call.
        if (cms == null) {

            NewsApplication application = NewsApplication.instance();
            if (application != null) {

                {

                    cms = new CmsClient(ServiceLocator.bind(ConfigurationService.class).getConfiguration());
                }
            }
        }
        return cms;
    }

    /**
     * Loads the Story.
     *
     * @param id     The identifier.
     * @param loader The callback.
     * @param <T>    The story type.
     */
    public static <T extends Story> void load(final String id, final StoryLoader<T> loader) {

        CmsClient cms = getCms();
        if (cms == null) {

            // With no client, the failure is reported synchronously with code -1 and a null
            // message.
            loader.onFailed(-1, null);
            return;
        }

        cms.fetchArticle(id, new Callback<Story>() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(final Call<Story> call, final Response<Story> response) {

                Logger.i("Story fetched: " + call.request().url().toString());

                // A response with no body, such as an error status, is reported as a failure with
                // code -1, not the HTTP status.
                Story story = response.body();

                if (story == null) {
                    loader.onFailed(-1, "Invalid story.");
                    return;
                }

                try {
                    // The unchecked cast is not verified at runtime here; a ClassCastException
                    // normally surfaces inside the loader when it uses T, which is why the call is
                    // wrapped.
                    loader.onLoaded((T) story);

                } catch (ClassCastException e) {
                    // A mismatched type is flagged through Assert and then still reported to the
                    // loader as a failure.
                    Assert.fail(e);
                    loader.onFailed(-1, "Invalid story.");
                }
            }

            @Override
            public void onFailure(final Call<Story> call, final Throwable t) {

                Logger.e(call.request().url().toString() + ": " + t.getMessage());
                // Network and parse failures always report -1, as the StoryLoader contract allows.
                loader.onFailed(-1, t.getMessage());
            }
        });
    }

    /**
     * Extracts and loads the HTML.
     *
     * @param view The web view.
     * @param html The content.
     */
    public static void loadHtml(final WebView view, final String html) {

        // Null HTML is ignored and leaves the current page in place.
        if (html == null) {
            return;
        }

        // Base64 keeps characters such as '#' and '%' in the markup from being treated as URL
        // syntax by loadData.
        String base = Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        view.loadData(base, MIME_TYPE + "; charset=" + StandardCharsets.UTF_8.name(), BASE64);
    }

    /**
     * Extracts and loads the HTML.
     *
     * @param view The web view.
     * @param html The content.
     * @param url  The url.
     */
    public static void loadHtmlWithUrl(final WebView view, final String html, final String url) {

        if (html == null) {
            return;
        }

        // The base URL resolves relative links and sets the page origin; no history URL is
        // recorded.
        view.loadDataWithBaseURL(url, html, MIME_TYPE, StandardCharsets.UTF_8.name(), null);
    }

    /**
     * Prepares the HTML before injection into the WebView.  For example, changes malformed elements.
     *
     * @param html The html.
     * @return The modified HTML.
     */
    public static String process(final String html) {

        // Null passes through unchanged so callers can chain into loadHtml, which also ignores
        // null.
        if (html == null) {
            return null;
        }

        return html.replaceAll(REGEX, REPLACEMENT);
    }

    /**
     * Shares the URL of a Story using the default implementation with the name of the story.
     *
     * @param context The context.
     * @param story   The story.
     */
    public static void share(final Context context, final Story story) {

        String name = story.getTitle();
        String url = story.getCanonicalUrl();

        // Nothing is shared unless both title and canonical URL exist.
        if (name != null && url != null) {
            share(context, name, url);
        }
    }

    /**
     * Shares the URL using the default implementation with the provided name..
     *
     * @param context The context.
     * @param name    The name.
     * @param url     The url.
     */
    public static void share(final Context context, final String name, final String url) {

        // NEW_TASK is needed because the context may not be an Activity.
        context.startActivity(new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, name)
                .putExtra(Intent.EXTRA_TEXT, name + "\n" + url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * Screen view helper methods.
     */
    public static class ScreenView {

        /**
         * Fires the screen view.
         *
         * @param story The story.
         */
        public static void fire(final Story story) {
            fire(story, null);
        }

        /**
         * Fires the screen view.
         *
         * @param story The story.
         * @param image The optional image.
         */
        public static void fire(final Story story, final Image image) {

            // The numbers are custom-dimension slots; every story fills slots 1 to 4.
            final CustomDimensions dimensions = new CustomDimensions()
                    .add(2, story.getByline())
                    .add(3, story.getPublishDate())
                    .add(4, story.getId())
                    .add(1, story.getView());

            // Set the slideshow identifier
            if (story instanceof SlideshowPage) {
                // Slideshows reuse the story identifier in slot 6.
                dimensions.add(6, story.getId());
            }

            // Provide the video ID
            if (story instanceof VideoPage) {
                dimensions.add(8, ((VideoPage) story).getVideoProviderId());
            }

            // Set the image idenitifer
            if (image != null) {
                dimensions.add(7, image.getId());
            }

            // Extract the permalink.
            final String permalink = extractPermalink(story);
            // The screen view is dispatched only when a permalink exists, using it as the event
            // name.
            if (permalink != null) {
                dispatch(permalink, dimensions);
            }

            final NewsApplication application = NewsApplication.instance();
            // Unlike dispatch, this assumes the application and its services are present. It runs
            // even with a null permalink.
            ServiceLocator.bind(ChartBeatBroker.class).trackView(application.getApplicationContext(), permalink, story.getTitle());
        }
    }
}
