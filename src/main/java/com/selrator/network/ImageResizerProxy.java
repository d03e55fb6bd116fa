/*
 * Volley HTTP stack that sends image requests through a URL-rewriting stack so images are fetched
 * at a size suited to the screen, and passes other requests to the wrapped stack unchanged. A
 * request counts as an image when its class carries the image request marker annotation. The
 * rewriter uses one of two schemes fixed at construction: WordPress-style width and height query
 * parameters, or a signed Thumbor URL built from the configured image service. Sizes come from
 * DefaultImageResizerConfig, and any rewrite error falls back to the original URL.
 */
package com.selrator.network;

import android.net.Uri;
import android.util.Log;


import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.evrerel.android.volley.toolbox.ImageRequestMarker;

import java.net.URL;
import java.util.Map;

import org.apache.http.HttpResponse;

public class ImageResizerProxy implements HttpStack {
    public final DefaultImageResizerConfig config;
    public final HurlStack httpStack;
    public final HurlStack rewritingStack;
    /**
     * Created on the first Thumbor rewrite and kept; stays null while the service key is blank, so
     * creation is retried for each image.
     */
    public Thumbor thumbor;
    public final boolean wordPress;

    public interface ImageRewriterConfig {
    }

    public ImageResizerProxy(HurlStack httpStack, DefaultImageResizerConfig config) {
        this.httpStack = httpStack;
        this.config = config;
        // The app config must be available here; the rewriting scheme is chosen once and never
        // re-read.
        this.wordPress = config.getAppConfig().isWordPress();
        // HurlStack passes each request's URL through the rewriter before opening the connection.
        this.rewritingStack = new HurlStack(new ImageResizerRewriter());
    }

    // Image requests go through the URL-rewriting stack; everything else is passed through.
    @Override
    public final HttpResponse performRequest(Request<?> request, Map<String, String> headers) throws java.io.IOException, com.android.volley.AuthFailureError {
        // The marker is looked up on the request's runtime class, so it must be retained at run
        // time to be seen.
        if (request.getClass().getAnnotation(ImageRequestMarker.class) != null) {
            // The User-Agent is written into the caller's header map before handing off, so it
            // goes out with the rewritten image request.
            headers.put("User-Agent", "Classic/4.0 CustomUserAgent");
            return this.rewritingStack.performRequest(request, headers);
        }
        return this.httpStack.performRequest(request, headers);
    }

    // Rewrites image URLs to request a size fitting the screen, either via WordPress
    // query parameters or through the Thumbor image service.
    public class ImageResizerRewriter implements HurlStack.UrlRewriter {

        @Override
        public final String rewriteUrl(String originalURL) {
            String imagePath;
            Log.d("ImageService", "Rewriting Image URL - " + originalURL);
            DefaultImageResizerConfig config = ImageResizerProxy.this.config;
            if (ImageResizerProxy.this.wordPress) {
                try {
                    // Example: with the 1000-pixel fallback, a URL gains ?w=1000&h=1000, or
                    // &w=1000&h=1000 if it already has a query.
                    return Uri.parse(originalURL).buildUpon().appendQueryParameter("w", String.valueOf(config.getImageWidth())).appendQueryParameter("h", String.valueOf(config.getImageHeight())).build().toString();
                } catch (Throwable e) {
                    Log.e("WP ImageService", "Error with imageURL " + originalURL, e);
                    return originalURL;
                }
            } else {
                try {
                    if (ImageResizerProxy.this.thumbor == null) {
                        String imageServiceUrl = config.getAppConfig().getImageServiceUrl();
                        String imageServiceKey = config.getAppConfig().getImageServiceKey();
                        // A blank key is rejected before the client is built; the catch below
                        // turns this into a plain fetch of the original URL.
                        if (imageServiceKey == null || imageServiceKey.length() == 0) {
                            throw new IllegalArgumentException("Key must not be blank.");
                        }
                        ImageResizerProxy.this.thumbor = Thumbor.create(imageServiceUrl, imageServiceKey);
                    }
                    URL url = new URL(originalURL);
                    // With a query, the whole host, path and query string, slashes included, is
                    // percent-encoded so its ? and & cannot split the Thumbor URL; without one,
                    // host and path are used raw.
                    if (url.getQuery() != null) {
                        imagePath = Uri.encode(url.getHost() + url.getPath() + "?" + url.getQuery());
                    } else {
                        imagePath = url.getHost() + url.getPath();
                    }
                    Thumbor thumbor = ImageResizerProxy.this.thumbor;
                    // Host and path can both be empty for some URLs; that case is refused here and
                    // falls back to the original URL.
                    if (imagePath == null || imagePath.length() == 0) {
                        throw new IllegalArgumentException("Invalid image.");
                    }
                    ThumborUrlBuilder thumborUrlBuilder = thumbor.buildImage(imagePath);
                    // The target box comes from the config, e.g. 1000 by 1000 when no screen entry
                    // is known; fit-in keeps the image inside that box with its aspect ratio.
                    thumborUrlBuilder.resize(config.getImageWidth(), config.getImageHeight());
                    ThumborUrlBuilder.FitInStyle fitInStyle = ThumborUrlBuilder.FitInStyle.NORMAL;
                    thumborUrlBuilder.fitIn(fitInStyle);
                    // toUrl builds the signed URL for the configured image service.
                    return thumborUrlBuilder.toUrl();
                } catch (Throwable e) {
                    Log.e("ImageService", "Error with imageURL " + originalURL, e);
                    return originalURL;
                }
            }
        }
    }
}
