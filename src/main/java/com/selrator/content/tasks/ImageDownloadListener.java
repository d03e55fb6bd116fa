/*
 * Listener for animated image loads that reacts to errors and to responses, except a cached
 * response that carries no image.
 */
package com.selrator.content.tasks;

import com.android.volley.VolleyError;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;

class ImageDownloadListener implements AnimatedImageLoader.AnimatedImageListener {

    @Override
    public final void onErrorResponse(VolleyError error) {
        throw null;
    }

    @Override
    public final void onResponse(AnimatedImageLoader.AnimatedImageContainer imageContainer, boolean fromCache) {
        if (imageContainer.getImage() != null || !fromCache) {
            throw null;
        }
    }
}
