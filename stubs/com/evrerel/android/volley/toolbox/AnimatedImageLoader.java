// Stand-in for the maker's Volley extras (not obtainable): image loader whose results may be
// animated; this replacement loads still bitmaps through the open-source Volley ImageLoader.
package com.evrerel.android.volley.toolbox;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class AnimatedImageLoader {

    private final ImageLoader imageLoader;

    public AnimatedImageLoader(RequestQueue queue, ImageLoader.ImageCache cache) {
        this.imageLoader = new ImageLoader(queue, cache);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public AnimatedImageContainer get(String requestUrl, final AnimatedImageListener listener) {
        return get(requestUrl, listener, 0, 0);
    }

    /** The priority is not used by this replacement. */
    public AnimatedImageContainer get(String requestUrl, AnimatedImageListener listener, int maxWidth, int maxHeight, com.android.volley.Request.Priority priority) {
        return get(requestUrl, listener, maxWidth, maxHeight);
    }

    public AnimatedImageContainer get(final String requestUrl, final AnimatedImageListener listener, int maxWidth, int maxHeight) {
        final AnimatedImageContainer container = new AnimatedImageContainer(requestUrl);
        container.inner = imageLoader.get(requestUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                container.image = response.getBitmap();
                if (listener != null) {
                    listener.onResponse(container, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        }, maxWidth, maxHeight);
        return container;
    }

    /** Hears the loaded image (a Bitmap or an animated drawable) or the error. */
    public interface AnimatedImageListener extends Response.ErrorListener {
        void onResponse(AnimatedImageContainer response, boolean isImmediate);
    }

    /** One load: its URL, its result once there, and a way to cancel it. */
    public static class AnimatedImageContainer {
        Object image;
        final String requestUrl;
        ImageLoader.ImageContainer inner;

        AnimatedImageContainer(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        /** The loaded image: a Bitmap, or null while loading. */
        public Object getImage() {
            return image;
        }

        public Bitmap getBitmap() {
            return image instanceof Bitmap ? (Bitmap) image : null;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public void cancelRequest() {
            if (inner != null) {
                inner.cancelRequest();
            }
        }
    }
}
