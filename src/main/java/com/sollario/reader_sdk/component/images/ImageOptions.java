/*
 * Mutable set of per-request image settings held in public fields, with defaults of memory cache
 * on, normal priority, a transparent placeholder and the same error drawable resource for fallback
 * and error. The copy constructor takes a snapshot so one request can be adjusted without changing
 * a shared instance.
 */
package com.sollario.reader_sdk.component.images;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.sollario.reader_sdk.R;

public class ImageOptions {

    public boolean isEncrypted = false;

    public boolean useMemCache = true;

    public boolean checkForDownloaded = false;

    public int fallbackResource = R.drawable.ic_error_fallback;

    public int placeholderResource = android.R.color.transparent;

    /**
     * Field initializers run in textual order, so this takes the value fallbackResource already
     * holds; a later change to fallbackResource does not carry over.
     */
    public int errorResource = fallbackResource;

    public Priority mPriority = Priority.NORMAL;

    public boolean ignoreBrokenUrls = false;

    public String requestedPath;

    public Drawable placeholder;

    public Drawable fallback;

    public Drawable error;

    public String placeholderUrl;

    public String fallbackUrl;

    public String errorUrl;

    public ImageView.ScaleType loadedScaleType;

    public ImageView.ScaleType placeholderScaleType;

    public ImageView.ScaleType errorScaleType;

    public ImageView.ScaleType mFallbackScaleType;

    public ImageOptions() {
        super();
    }

    /**
     * Copies every field one by one; Drawable and other object references are shared rather than
     * cloned, and a null argument throws NullPointerException.
     */
    public ImageOptions(ImageOptions options) {
        super();
        isEncrypted = options.isEncrypted;
        useMemCache = options.useMemCache;
        checkForDownloaded = options.checkForDownloaded;
        fallbackResource = options.fallbackResource;
        placeholderResource = options.placeholderResource;
        errorResource = options.errorResource;
        requestedPath = options.requestedPath;
        placeholder = options.placeholder;
        fallback = options.fallback;
        error = options.error;
        placeholderUrl = options.placeholderUrl;
        fallbackUrl = options.fallbackUrl;
        errorUrl = options.errorUrl;
        loadedScaleType = options.loadedScaleType;
        placeholderScaleType = options.placeholderScaleType;
        errorScaleType = options.errorScaleType;
        mFallbackScaleType = options.mFallbackScaleType;
        mPriority = options.mPriority;
        ignoreBrokenUrls = options.ignoreBrokenUrls;

    }

}
