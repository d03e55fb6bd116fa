/*
 * Loads images into ImageViews and fetches image bytes for the reader. It combines an in-memory
 * bitmap LRU cache, the cache manager for stored downloads, the content manager for network
 * fetches and Glide for decoding and display. A view load runs in stages: the view's tag_imageUrl
 * tag is checked, a placeholder is shown or fetched, and the main image is taken from the memory
 * cache, a drawable resource name, the cache manager or the network. The Glide request is applied
 * on the UI thread only if the view still carries the same URL tag. Placeholder, error and
 * fallback drawables and URLs are shared manager state, filled by setters or by
 * downloadImageResource when a matching download succeeds. Most failures are caught and sent to
 * ReaderManager.reportError or to the caller's IContentListener.
 */
package com.sollario.reader_sdk.component.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Executors;
import com.bumptech.glide.util.Preconditions;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.IContentManager.IContentListener;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager.CacheDaoListener;
import com.sollario.reader_sdk.component.encryption.IEncryptionManager;
import com.sollario.reader_sdk.component.encryption.PSEncryptionManager;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.listener.Listeners.SimpleResult;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.ByteArrayOutputStream;

/**
 * One instance serves every view it loads into. Its placeholder, error and fallback state and its
 * memory cache are shared by all loads, so a download for one view can change the drawables that
 * later loads for other views use.
 */
public class PSImageManager extends BaseManager implements IImageManager {

    /**
     * Returned by getLogTag and used as the source of most ContentException objects and log lines
     * built here.
     */
    private final static String TAG = "PS_" + PSImageManager.class.getSimpleName();
    /**
     * The instance of the managers {@link ICacheManager}
     */
    private ICacheManager mCacheManager;

    /**
     * The instance of the managers {@link IContentManager}
     */
    private IContentManager mContentManager;
    /**
     * Shared error drawable. It is set, together with mErrorUrl, when a download of type ERROR
     * succeeds and its URL equals the errorUrl in the options it ran with.
     */
    protected Drawable mError;
    protected String mErrorUrl;
    /**
     * Shared fallback drawable. It is set by setFallbackDrawable, or by downloadImageResource
     * whenever the downloaded URL equals the options' fallbackUrl and the placeholder and error
     * branches did not match first.
     */
    protected Drawable mFallback;
    /**
     * Used by the private loadImage for ERROR loads whose options carry no error scale type. It
     * stays FIT_CENTER until setErrorScaleType changes it.
     */
    private ScaleType mErrorScaleType = ScaleType.FIT_CENTER;
    protected String mFallbackUrl;
    /**
     * Only stored and returned by the getter. The private loadImage reads the fallback scale type
     * from the options alone, so this value never reaches a view through that method.
     */
    private ScaleType mFallbackScaleType = ScaleType.FIT_CENTER;
    /**
     * The instance of the managers {@link IEncryptionManager}
     */
    private IEncryptionManager mEncryptionManager;
    /**
     * A cache of images retrieved already using {@link #loadImage(ImageView, String)}
     * or {@link #loadImage(ImageView, String, ImageOptions)}
     */
    private final LruCache<String, Bitmap> mMemCache;

    /**
     * Read through both getPlaceHolderDrawable and getPlaceholderDrawable. While it is non-null
     * and the options' placeholder URL equals mPlaceHolderUrl, loadImageOnLayoutImpl does not
     * fetch the placeholder again.
     */
    protected Drawable mPlaceHolder;
    /**
     * Global placeholder URL. loadImageOnLayoutImpl falls back to it when the options carry no
     * placeholder URL and no placeholder drawable is held yet.
     */
    protected String mPlaceHolderUrl;
    /**
     * Applied by the private loadImage to PLACEHOLDER loads whose options give no placeholder
     * scale type.
     */
    private ScaleType mPlaceholderScaleType = ScaleType.FIT_CENTER;

    /**
     * Default options applied to every Glide request
     */
    private RequestOptions mDefaultRequestOptions;
    /**
     * Size of the device screen: width at index 0, height at index 1
     */
    private int[] mScreenSize;

    /**
     * Tells the private loadImage which scale type to set before a result is shown. It also tells
     * downloadImageResource which shared drawable field a successful download may fill. NORMAL
     * marks the main image of a view load.
     */
    public enum RESOURCE_TYPE {
        PLACEHOLDER, FALLBACK, NORMAL, ERROR;
    }

    /**
     * Constructor for the default manager.
     *
     * @param readerManager Instance of the base manager {@link IReaderManager} to reference this one
     */
    public PSImageManager(IReaderManager readerManager) {
        super(readerManager);
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final long maxMemory = Runtime.getRuntime().maxMemory() / 1024;
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = (int) (maxMemory / 8);
        // The limit is counted in kilobytes, using the values from sizeOf. Example: with a 256 MB
        // heap limit, maxMemory is 262144 KB and the cache holds up to 32768 KB of bitmaps. Once
        // the total goes above that, the least recently used entries are evicted.
        mMemCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(@NonNull String key, @NonNull Bitmap bitmap) {
                // Each entry weighs its pixel bytes divided by 1024. Example: a 100x100 ARGB_8888
                // bitmap has 40000 bytes and counts as 39 KB.
                try {
                    // The cache size will be measured in kilobytes rather than
                    // number of items.
                    int count = bitmap.getByteCount() / 1024;
                    int finalCount;
                    // Rounds tiny bitmaps up to 1 KB. A 10x10 ARGB_8888 bitmap has 400 bytes,
                    // which divides to 0, and entries of size 0 would never count toward the
                    // limit.
                    if (count == 0) {
                        finalCount = 1;
                    } else {
                        finalCount = count;
                    }
                    return finalCount;
                } catch (Throwable e) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), e));
                    // If measuring throws, the entry counts as 0 KB, so it never causes other
                    // entries to be evicted.
                    return 0;
                }
            }
        };
        // All four lookups and the Glide defaults share one try. A failure at any step leaves that
        // field and every field after it null.
        try {
            // Width at index 0 and height at index 1. Both sizing routines cap decoded images
            // against these two values.
            mScreenSize = DeviceUtils.getScreenSize(mApplication);
            mCacheManager = readerManager.getCacheManager();
            mContentManager = readerManager.getContentManager();
            mEncryptionManager = readerManager.getEncryptionManager();
            // Make sure Glide doesn't save downloads to disk
            mDefaultRequestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .priority(Priority.IMMEDIATE)
                    .skipMemoryCache(true);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Keeps the first bitmap stored under a key. The lookup and put run under one lock on
     * mMemCache, so two threads adding the same URL cannot both pass the null check. A later
     * bitmap for a key already present is dropped rather than replacing the cached one. A null key
     * or bitmap makes LruCache throw, and that error is reported.
     */
    public void addToMemCache(String key, Bitmap bitmap) {
        try {
            synchronized (this.mMemCache) {
                if (this.getBitmapFromMemCache(key) == null) {
                    this.mMemCache.put(key, bitmap);
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Guards every asynchronous step that touches a view. It returns true only when the view's
     * tag_imageUrl tag equals requestUrl, so a view reused for another URL while a download ran is
     * left alone. A missing tag, a different tag or any exception returns false, and the first two
     * cases also log an error line.
     */
    public boolean checkTag(View view, String requestUrl) {
        try {
            Object tag = view.getTag(R.id.tag_imageUrl);
            if (tag != null) {
                if (tag.equals(requestUrl)) {
                    return true;
                } else {
                    Log.e(TAG, "Tag does not match: " + requestUrl);
                }
            } else {
                Log.e(TAG, "Missing tag on image, expected: " + requestUrl);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return false;
    }

    /**
     * The download runs through downloadImageTask on PSThreadManager, and the caller's listener,
     * which may be null, is passed straight to downloadImageImpl. If resolving
     * imageOptions.fallbackResource as a drawable throws, the error is reported and no task is
     * submitted.
     */
    @Override
    public void downloadImage(Context context,
                              final String imageUrl,
                              final ImageOptions imageOptions,
                              @Nullable final IContentListener<ByteContent> imageContentListener) {
        try {
            final Drawable fallbackDrawable = mApplication.getDrawable(imageOptions.fallbackResource);
            final IContentListener<ByteContent> contentListener = new IContentListener<ByteContent>() {
                @Override
                public void failed(ContentException exception) {
                    try {
                        if (imageContentListener != null) {
                            imageContentListener.failed(exception);
                        }
                    } catch (Throwable e) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), e));
                    }
                }
                @Override
                public void deliverContent(ByteContent imageContent) {
                    try {
                        if (imageContentListener != null) {
                            imageContentListener.deliverContent(imageContent);
                        }
                    } catch (Throwable e) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), e));
                    }
                }
            };
            PSThreadManager.getInstance().submit(() -> downloadImageTask(this, imageOptions, imageUrl, imageContentListener));
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Downloads an image resource through the content manager and decodes it into a drawable,
     * which is delivered to the passed in {@link Listeners.SimpleResult}. When the URL matches
     * the placeholder, error or fallback URL of the options for the given resource type, the
     * drawable is also kept as that resource. An invalid URL or a failure delivers null.
     *
     * @param imageUrl             The URL of the image asset to obtain.
     * @param imageOptions         The options used to fetch the image.
     * @param simpleResultListener The callback the image will be deliver to. Null values are ignored.
     * @param resourceType         The source call type, whether its for placeholder, fallback, error drawable
     */
    public void downloadImageResource(final String imageUrl,
                                      final ImageOptions imageOptions,
                                      final SimpleResult<Drawable>
                                              simpleResultListener,
                                      final PSImageManager.RESOURCE_TYPE resourceType) {
        try {
            // An invalid URL delivers null at once, without a call to the content manager.
            if (PSUtils.isValidUrl(imageUrl)) {
                IContentListener<ByteContent> imageFetchedListener = new IContentListener<ByteContent>() {
                    @Override
                    public void failed(ContentException ex) {
                        // A fetch failure prints the stack trace and delivers null, which is the
                        // same result an undecodable image gives.
                        ex.printStackTrace();
                        if (simpleResultListener != null) {
                            simpleResultListener.result(null);
                        }
                    }

                    @Override
                    public void deliverContent(ByteContent content) {
                        if (content != null) {
                            try {
                                byte[] byteImage = content.getContent();
                                if (byteImage != null) {
                                    // An empty RequestOptions adds nothing to the manager defaults
                                    // that loadBytesAsDrawable installs. The bytes are therefore
                                    // decoded with Glide's disk and memory caches both off.
                                    RequestOptions requestOptions = new RequestOptions();
                                    loadBytesAsDrawable(byteImage, requestOptions, new RequestListener<Drawable>() {

                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            try {
                                                if (e != null) {
                                                    e.printStackTrace();
                                                } else {
                                                    Log.e(getLogTag(), "Error loading placeholder");
                                                }
                                                if (simpleResultListener != null) {
                                                    simpleResultListener.result(null);
                                                }
                                            } catch (Throwable t) {
                                                t.printStackTrace();
                                            }
                                            // Returning false leaves Glide's normal target
                                            // handling in place. Here the target is the empty
                                            // SimpleTarget in loadBytesAsDrawable.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            try {
                                                // PLACEHOLDER and ERROR results are stored only when
                                                // the URL equals the matching options field. The
                                                // third branch tests the URL alone. Example: a
                                                // PLACEHOLDER download whose URL differs from
                                                // placeholderUrl but equals fallbackUrl skips the
                                                // first branch and fills mFallback.
                                                if (resourceType == RESOURCE_TYPE.PLACEHOLDER && imageUrl.equals(imageOptions.placeholderUrl)) {
                                                    mPlaceHolder = resource;
                                                    mPlaceHolderUrl = imageUrl;
                                                } else if (resourceType == RESOURCE_TYPE.ERROR && imageUrl.equals(imageOptions.errorUrl)) {
                                                    mError = resource;
                                                    mErrorUrl = imageUrl;
                                                } else if (imageUrl.equals(imageOptions.fallbackUrl)) {
                                                    mFallback = resource;
                                                    mFallbackUrl = imageUrl;
                                                }
                                                // Only bitmap-backed drawables can enter the memory
                                                // cache. Other drawable types are delivered but not
                                                // cached.
                                                if (imageOptions.useMemCache && resource instanceof BitmapDrawable) {
                                                    addToMemCache(imageUrl, ((BitmapDrawable) resource).getBitmap());
                                                }
                                                if (simpleResultListener != null) {
                                                    simpleResultListener.result(resource);
                                                }
                                            } catch (Throwable t) {
                                                t.printStackTrace();
                                            }
                                            return false;
                                        }
                                    });
                                    // Returns once the Glide request has started. The result
                                    // listener is then called from the two Glide callbacks above.
                                    return;
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                                if (simpleResultListener != null) {
                                    simpleResultListener.result(null);
                                }
                            }
                        }
                    }
                };
                mContentManager.getImage(imageUrl,
                        new ContentOptions(imageOptions),
                        imageFetchedListener);
            } else if (simpleResultListener != null) {
                simpleResultListener.result(null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (simpleResultListener != null) {
                simpleResultListener.result(null);
            }
        }
    }

    /**
     * Returns null when the key was never stored or has been evicted. A hit moves the entry to the
     * most recently used end of the LruCache.
     */
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemCache.get(key);
    }

    /**
     * Gets a drawable from the passed in drawable name. This must be a string version of the
     * R name, such as R.drawable.myImage = "myImage".
     *
     * @param context      The context to use as a lookup params
     * @param nameResource The resource name of the drawable
     * @return The drawable found
     */
    @Override
    public Drawable getDrawable(Context context, String nameResource) {
        return getDrawable(context, nameResource, null);
    }

    /**
     * Looks up a drawable by its resource name in the calling context's package. getIdentifier
     * returns 0 when no drawable has that name. A missing name and a resource that yields no
     * drawable both report INVALID_IMAGE to the listener and return null. An exception is only
     * reported to ReaderManager, so the listener is not called in that case.
     */
    @Override
    public Drawable getDrawable(Context context, String nameResource, IContentListener<ByteContent> listener) {
        try {
            int resId = context.getResources().getIdentifier(nameResource, "drawable", context.getPackageName());
            if (resId > 0) {
                Drawable drawable = context.getDrawable(resId);
                if (drawable != null) {
                    return drawable;
                }
                if (listener != null) {
                    listener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
                }
            } else if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return null;
    }

    @Override
    public Drawable getErrorDrawable() {
        return mError;
    }

    @Override
    public ScaleType getErrorScaleType() {
        return mErrorScaleType;
    }

    @Override
    public String getErrorUrl() {
        return mErrorUrl;
    }

    @Override
    public Drawable getFallbackDrawable() {
        return mFallback;
    }

    @Override
    public ScaleType getFallbackScaleType() {
        return mFallbackScaleType;
    }

    @Override
    public String getFallbackUrl() {
        return mFallbackUrl;
    }

    @Override
    public Drawable getPlaceHolderDrawable() {
        return mPlaceHolder;
    }

    @Override
    public String getPlaceHolderUrl() {
        return mPlaceHolderUrl;
    }

    /**
     * Reads the same field as getPlaceHolderDrawable. Both spellings override interface methods.
     */
    @Override
    public Drawable getPlaceholderDrawable() {
        return mPlaceHolder;
    }

    @Override
    public ScaleType getPlaceholderScaleType() {
        return mPlaceholderScaleType;
    }

    /**
     * Reads the same field as getPlaceHolderUrl.
     */
    @Override
    public String getPlaceholderUrl() {
        return mPlaceHolderUrl;
    }

    /**
     * Decodes only the image bounds first to choose a target size, then asks Glide to decode the
     * bytes as a Drawable at that size. The result reaches the caller only through the listener,
     * because the SimpleTarget below ignores it. A null array returns without any callback.
     */
    @Override
    public void loadBytesAsDrawable(byte[] image, RequestOptions requestOptions, final RequestListener<Drawable> listener) {
        try {
            // The order of the next two calls matters. setDefaultRequestOptions replaces the
            // request manager's defaults with the no-disk-cache, skip-memory-cache,
            // immediate-priority set, and applyDefaultRequestOptions then merges the caller's
            // options over them. Reversing the two calls would discard the caller's options.
            RequestManager glideRequests = Glide.with(mApplication);
            // Set defaults and select download strategy
            glideRequests.setDefaultRequestOptions(mDefaultRequestOptions);
            // Apply the request options
            glideRequests.applyDefaultRequestOptions(requestOptions);
            // Find size of bitmap
            int bitmapWidth = -1;
            int bitmapHeight = -1;
            if (image != null) {
                // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                // pixels are allocated. Bytes that cannot be decoded leave both values at -1,
                // which the positive-size check below rejects.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(image, 0, image.length, options);
                bitmapWidth = options.outWidth;
                bitmapHeight = options.outHeight;
                // Only images at least as wide or as tall as the screen are resized. The two
                // ratios, screen width over image width and screen height over image height,
                // decide which side limits the size. Example: a 2000x4000 image on a 1080x1920
                // screen gives 0.54 and 0.48. The else branch then runs: the aspect ratio 0.5
                // gives a width of 960 and a height of 1920.
                if (bitmapWidth >= mScreenSize[0] || bitmapHeight >= mScreenSize[1]) {
                    float widthPortrayal = (float) mScreenSize[0] / bitmapWidth;
                    if (widthPortrayal <= (float) mScreenSize[1] / bitmapHeight) {
                        double screenWidth = mScreenSize[0];
                        bitmapHeight = (int) Math.round(bitmapHeight / screenWidth * screenWidth);
                        bitmapWidth = mScreenSize[0];
                    } else {
                        double sizeDiff = (double) bitmapWidth / bitmapHeight;
                        bitmapWidth = (int) Math.round(mScreenSize[1] * sizeDiff);
                        bitmapHeight = mScreenSize[1];
                    }
                }
                // Non-positive sizes mean the decode failed, so no request is started and the
                // listener is told of the failure.
                if (bitmapWidth > 0 && bitmapHeight > 0) {
                    // override fixes the decode size. A SimpleTarget has no view whose size Glide
                    // could measure, so the computed width and height set how far the image is
                    // downsampled.
                    RequestBuilder<Drawable> requestBuilder = glideRequests
                            .as(Drawable.class)
                            .listener(listener)
                            .load(image)
                            .override(bitmapWidth, bitmapHeight);
                    // into starts the request, since a Glide request only runs once it has a
                    // target. The empty callback leaves delivery to the listener.
                    requestBuilder
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable image, Transition<? super Drawable> transition) {
                                }
                            });
                } else {
                    Log.e(TAG, "loadImage - bitmap width: " + bitmapWidth + " height: " + bitmapHeight);
                    if (listener != null) {
                        // The failure is reported synchronously, with a null exception and a null
                        // target. The listener in downloadImageResource logs a message when the
                        // exception is null.
                        listener.onLoadFailed(null, image, null, false);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void loadErrorDrawable(final ImageOptions imageOptions, final IContentListener<ByteContent> imageContentListener) {
        try {
            // Wraps the content listener in a DrawableResultDispatcher and downloads the options'
            // errorUrl as ERROR. downloadImageResource reports the decoded drawable, or null,
            // through that wrapper, and a success also becomes the shared error drawable.
            SimpleResult<Drawable> simpleResultListener = new DrawableResultDispatcher(imageContentListener, 2);
            downloadImageResource(imageOptions.errorUrl, imageOptions, simpleResultListener, RESOURCE_TYPE.ERROR);
        } catch (Throwable e) {
            e.printStackTrace();
            if (imageContentListener != null) {
                imageContentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, "PSStylingManager", e));
            }
        }
    }

    @Override
    public void loadFallbackDrawable(final ImageOptions imageOptions, final IContentListener<ByteContent> imageContentListener) {
        try {
            // Same as loadErrorDrawable, but for the options' fallbackUrl. A success therefore
            // also becomes the shared fallback drawable.
            SimpleResult<Drawable> simpleResultListener = new DrawableResultDispatcher(imageContentListener, 0);
            downloadImageResource(imageOptions.fallbackUrl, imageOptions, simpleResultListener, RESOURCE_TYPE.FALLBACK);
        } catch (Throwable e) {
            e.printStackTrace();
            if (imageContentListener != null) {
                imageContentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, "PSStylingManager", e));
            }
        }
    }

    @Override
    public void loadImage(ImageView imageView, String imageUrl) {
        try {
            // Uses default ImageOptions and no listener, and is queued through the four-argument
            // overload like every other view load.
            loadImage(imageView, imageUrl, new ImageOptions());
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void loadPlaceHolder(SimpleResult<Drawable> listener) {
        try {
            // Downloads the globally stored placeholder URL. The three-argument
            // downloadImageResource copies that URL into placeholderUrl, so a success also
            // refreshes mPlaceHolder. A null or invalid stored URL delivers null.
            downloadImageResource(getPlaceHolderUrl(), listener, RESOURCE_TYPE.PLACEHOLDER);
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.result(null);
            }
        }
    }

    @Override
    public void loadPlaceholder(final ImageOptions imageOptions, final IContentListener<ByteContent> imageContentListener) {
        try {
            SimpleResult<Drawable> simpleResultListener = new DrawableResultDispatcher(imageContentListener, 1);
            // Only imageOptions.placeholderUrl is used. The three-argument overload builds fresh
            // options, so other settings in imageOptions, such as useMemCache, do not affect this
            // download.
            downloadImageResource(imageOptions.placeholderUrl, simpleResultListener, RESOURCE_TYPE.PLACEHOLDER);
        } catch (Throwable e) {
            e.printStackTrace();
            if (imageContentListener != null) {
                imageContentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, "PSStylingManager", e));
            }
        }
    }

    @Override
    public void setErrorScaleType(ScaleType scaleType) {
        mErrorScaleType = scaleType;
    }

    @Override
    public void setErrorUrl(String url) {
        mErrorUrl = url;
    }

    @Override
    public void setFallbackDrawable(Drawable drawable) {
        mFallback = drawable;
    }

    @Override
    public void setFallbackScaleType(ScaleType scaleType) {
        mFallbackScaleType = scaleType;
    }

    @Override
    public void setFallbackUrl(String url) {
        mFallbackUrl = url;
    }

    @Override
    public void setPlaceHolderUrl(String url) {
        mPlaceHolderUrl = url;
    }

    @Override
    public void setPlaceholderDrawable(Drawable drawable) {
        mPlaceHolder = drawable;
    }

    @Override
    public void setPlaceholderScaleType(ScaleType scaleType) {
        mPlaceholderScaleType = scaleType;
    }

    @Override
    public void setPlaceholderUrl(String url) {
        // Writes the same field as setPlaceHolderUrl. loadImageOnLayoutImpl fetches the global URL
        // only while mPlaceHolder is null, so setting a new URL here does not replace a
        // placeholder drawable already held.
        mPlaceHolderUrl = url;
    }

    @Override
    public void tint(ImageView imageView, int colorId) {
    }

    @Override
    public void loadImage(ImageView imageView, String imageUrl, ImageOptions imageOptions) {
        try {
            loadImage(imageView, imageUrl, imageOptions, null);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Mutable holder for the placeholder, error, fallback and priority of one view load.
     * loadImageOnLayoutImpl fills it as drawables become known and calls build for each Glide
     * request. Each build returns a new RequestOptions, so a request built earlier does not see
     * values set afterwards.
     */
    public class RequestOptionsBuilder implements Glide.RequestOptionsFactory {
        private Drawable placeholder;
        private Drawable error;
        private Drawable fallback;
        private Priority priority;

        @NonNull
        @Override
        public RequestOptions build() {
            return new RequestOptions()
                    .placeholder(placeholder)
                    .fallback(fallback)
                    .error(error)
                    .priority(priority);
        }

        public void error(Drawable drawable) {
            error = drawable;
        }

        public void fallback(Drawable drawable) {
            fallback = drawable;
        }

        public void placeholder(Drawable drawable) {
            placeholder = drawable;
        }

        public void priority(Priority priority) {
            this.priority = priority;
        }
    }

    @Override
    public void loadImage(ImageView imageView, String imageUrl, IContentListener<ByteContent> imageListener) {
        try {
            loadImage(imageView, imageUrl, new ImageOptions(), imageListener);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Entry point for all view loads. The whole sequence in loadImageOnLayoutImpl is queued on
     * PSThreadManager, and view changes inside it go through imageView.post or submitOnUiThread.
     * The caller must first set the view's tag_imageUrl tag to imageUrl. Without that tag, the
     * load only logs and no listener is called.
     */
    @Override
    public void loadImage(ImageView imageView, String imageUrl, ImageOptions imageOptions, final IContentListener<ByteContent> imageListener) {
        PSThreadManager.getInstance().submit(() -> runLoadImageOnLayout(this, imageView, imageOptions, imageListener, imageUrl));
    }

    @Override
    public void downloadImage(Context context, String imageUrl, IContentListener<ByteContent> imageContentListener) {
        downloadImage(context, imageUrl, new ImageOptions(), imageContentListener);
    }

    @Override
    public void loadErrorDrawable(IContentListener<ByteContent> imageContentListener) {
        ImageOptions imageOptions = new ImageOptions();
        // The options carry only the globally stored error URL, so every other setting of the
        // download keeps its default.
        imageOptions.errorUrl = getErrorUrl();
        loadErrorDrawable(imageOptions, imageContentListener);
    }

    @Override
    public void loadFallbackDrawable(IContentListener<ByteContent> imageContentListener) {
        ImageOptions imageOptions = new ImageOptions();
        // The options carry only the globally stored fallback URL, so every other setting keeps
        // its default.
        imageOptions.fallbackUrl = getFallbackUrl();
        loadFallbackDrawable(imageOptions, imageContentListener);
    }

    /**
     * Downloads an image resource using {@link #downloadImageResource(String, ImageOptions, SimpleResult, RESOURCE_TYPE)}
     *
     * @param imageUrl             The URL of the image asset to obtain.
     * @param simpleResultListener The callback the image will be deliver to. Null values are ignored.
     * @param resourceType         The source call type, whether its for placeholder, fallback, error drawable
     */
    public void downloadImageResource(final String imageUrl, final SimpleResult<Drawable> simpleResultListener, final PSImageManager.RESOURCE_TYPE resourceType) {
        // Only the field matching the type is filled, so the four-argument overload's equality
        // test stores the result in the matching shared field. FALLBACK and NORMAL both land in
        // fallbackUrl, so a NORMAL download started here also becomes the shared fallback.
        ImageOptions imageOptions = new ImageOptions();
        if (resourceType == PSImageManager.RESOURCE_TYPE.PLACEHOLDER) {
            imageOptions.placeholderUrl = imageUrl;
        } else if (resourceType == PSImageManager.RESOURCE_TYPE.ERROR) {
            imageOptions.errorUrl = imageUrl;
        } else {
            imageOptions.fallbackUrl = imageUrl;
        }
        downloadImageResource(imageUrl, imageOptions, simpleResultListener, resourceType);
    }

    public static void deliverPlaceholderResult(@Nullable IContentListener<ByteContent> contentListener, @Nullable Drawable result) {
        notifyPlaceholderDrawable(contentListener, result);
    }

    public static void deliverErrorResult(@Nullable IContentListener<ByteContent> contentListener, @Nullable Drawable result) {
        notifyErrorDrawable(contentListener, result);
    }

    public static void deliverFallbackResult(@Nullable IContentListener<ByteContent> contentListener, @Nullable Drawable result) {
        notifyFallbackDrawable(contentListener, result);
    }

    public static void setDrawableOnView(ImageView view, Drawable result) {
        setImageDrawableOn(view, result);
    }

    /**
     * Does the same as runLoadImageOnLayout. Both call loadImageOnLayoutImpl directly on the
     * current thread.
     */
    public static void loadImageOnLayout(PSImageManager psImageManager, ImageView imageView, ImageOptions imageOptions, IContentListener<ByteContent> imageListener, String imageUrl) {
        psImageManager.loadImageOnLayoutImpl(imageView, imageOptions, imageListener, imageUrl);
    }

    /**
     * Static form of the private seven-argument loadImage, which the inner listeners in
     * loadImageOnLayoutImpl call.
     */
    public static void startLoadImage(PSImageManager psImageManager, ImageView view, String imageUrl, RequestOptions requestOptions, ImageOptions imageOptions, Object imageResource, RequestListener<?> requestListener,
                                      PSImageManager.RESOURCE_TYPE resourceType) {
        psImageManager.loadImage(view, imageUrl, requestOptions, imageOptions, imageResource, requestListener, resourceType);
    }

    /**
     * The body of the task queued by downloadImage.
     */
    public static void downloadImageTask(PSImageManager psImageManager, ImageOptions options, String url, IContentListener<ByteContent> imageContentListener) {
        psImageManager.downloadImageImpl(options, url, imageContentListener);
    }

    /**
     * Lets the cache callbacks read cached bytes from disk through the cache manager.
     */
    public static ICacheManager getCacheManager(PSImageManager psImageManager) {
        return psImageManager.mCacheManager;
    }

    public static ScaleType readErrorScaleType(PSImageManager psImageManager) {
        return psImageManager.mErrorScaleType;
    }

    /**
     * A view counts as showing an image when it holds a drawable. The exceptions are a
     * BitmapDrawable without a bitmap and a ColorDrawable whose color is fully transparent; any
     * other drawable type counts. loadImageOnLayoutImpl pairs this with the starting drawable to
     * decide whether a late placeholder or fallback may still replace what is shown.
     */
    private boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);
        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        } else if (hasImage && (drawable instanceof ColorDrawable)) {
            hasImage = ((ColorDrawable) drawable).getColor() != Color.TRANSPARENT;
        }
        return hasImage;
    }

    public static ScaleType readPlaceholderScaleType(PSImageManager psImageManager) {
        return psImageManager.mPlaceholderScaleType;
    }

    public static boolean hasImageOn(PSImageManager psImageManager, ImageView view) {
        return psImageManager.hasImage(view);
    }

    /**
     * Resolves image bytes in this order: the memory cache when useMemCache is set, then the cache
     * manager when checkForDownloaded is set, then the content manager. A hit in the memory cache
     * is re-encoded as PNG, because that cache holds decoded bitmaps rather than the downloaded
     * bytes.
     */
    private void downloadImageImpl(final ImageOptions options, final String url, final IContentListener<ByteContent> imageContentListener) {
        try {
            Bitmap bitmap = null;
            if (options.useMemCache) {
                bitmap = getBitmapFromMemCache(url);
            }
            if (bitmap == null) {
                if (PSUtils.isValidUrl(url)) {
                    final IContentListener<ByteContent> contentListener = new IContentListener<ByteContent>() {
                        @Override
                        public void failed(ContentException ex) {
                            try {
                                Log.e(getLogTag(), "Failed to load image2: " + url);
                                if (imageContentListener != null) {
                                    imageContentListener.failed(ex);
                                }
                            } catch (Throwable t) {
                                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                            }
                        }

                        @Override
                        public void deliverContent(ByteContent imageContent) {
                            try {
                                // Content with null bytes is turned into an INVALID_IMAGE failure.
                                // Every delivery from this listener therefore carries data.
                                if (imageContent != null && imageContent.getContent() != null) {
                                    if (imageContentListener != null) {
                                        imageContentListener.deliverContent(imageContent);
                                    }
                                } else if (imageContentListener != null) {
                                    imageContentListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, getLogTag()));
                                }
                            } catch (Throwable t) {
                                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                                if (imageContentListener != null) {
                                    imageContentListener.failed(new ContentException(ContentException.Reason.UNKNOWN, getLogTag()));
                                }
                            }
                        }
                    };
                    if (options.checkForDownloaded) {
                        final CacheDaoListener cacheDaoListener = new CacheDaoListener() {
                            @Override
                            public void failure(String key, ContentException ex) {
                                try {
                                    mContentManager.getImage(url, new ContentOptions(options), contentListener);
                                } catch (Throwable t) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                                }
                            }

                            @Override
                            public void success(final CachedObject cachedObject) {
                                if (cachedObject != null) {
                                    try {
                                        // Cached data is used when the device is offline, when the
                                        // entry has not expired, or when it came from a zip. Only
                                        // an expired, non-zip entry looked up while online goes to
                                        // the network. Example: offline, an expired entry still
                                        // delivers its cached bytes.
                                        if (!NetworkUtils.isConnected(mApplication) || !cachedObject.isExpired() || cachedObject.isFromZip()) {
                                            cachedObject.setIsFromCache(true);
                                            // An entry may hold its bytes in memory or only a
                                            // directory path. In the second case the bytes are
                                            // read from disk through the cache manager and stored
                                            // back on the entry. When neither yields bytes,
                                            // control falls through to the network fetch below.
                                            if (cachedObject.data != null) {
                                                ByteContent imageContent = new ByteContent(cachedObject);
                                                contentListener.deliverContent(imageContent);
                                                return;
                                            } else if (!TextUtils.isEmpty(cachedObject.getDirPath())) {
                                                cachedObject.data = getCacheManager(PSImageManager.this).getCachedBytesFromDisk(cachedObject);
                                                if (cachedObject.data != null) {
                                                    ByteContent imageContent = new ByteContent(cachedObject);
                                                    contentListener.deliverContent(imageContent);
                                                    return;
                                                }
                                            }
                                        }
                                    } catch (Throwable t) {
                                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                                        try {
                                            if (imageContentListener != null) {
                                                imageContentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                                            }
                                        } catch (Throwable t1) {
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t1));
                                        }
                                    }
                                }
                                // Reached for a null entry, for an expired entry while online, and
                                // for an entry without usable bytes.
                                try {
                                    mContentManager.getImage(url, new ContentOptions(options), contentListener);
                                } catch (Throwable t) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                                }
                            }
                        };
                        mCacheManager.getCachedObjectByUrl(url, cacheDaoListener);
                    } else {
                        mContentManager.getImage(url, new ContentOptions(options), contentListener);
                    }
                } else if (imageContentListener != null) {
                    imageContentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, new Exception("Empty Image URL")));
                }
            } else {
                // PNG is lossless and ignores the quality argument. Re-encoding is needed because
                // listeners take bytes while the memory cache stores decoded bitmaps.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
                byte[] imageInByte = stream.toByteArray();
                ByteContent imageContent = new ByteContent();
                imageContent.setContent(imageInByte);
                if (imageContentListener != null) {
                    imageContentListener.deliverContent(imageContent);
                }
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            if (imageContentListener != null) {
                imageContentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    }

    /**
     * A null drawable fails with INVALID_IMAGE. Any other drawable is reported through
     * deliverContent with a null ByteContent, so the listener learns only that the drawable is
     * ready. It can read the drawable from the getters when the download filled the shared field.
     * The fallback and error variants below follow the same rule.
     */
    private static void notifyPlaceholderDrawable(@Nullable IContentListener<ByteContent> listener, @Nullable Drawable result) {
        if (result == null) {
            if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE));
            }
        } else {
            if (listener != null) {
                ByteContent imageContent = null;
                listener.deliverContent(imageContent);
            }
        }
    }

    private static void notifyFallbackDrawable(@Nullable IContentListener<ByteContent> listener, @Nullable Drawable result) {
        if (result == null) {
            if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE));
            }
        } else {
            if (listener != null) {
                ByteContent imageContent = null;
                listener.deliverContent(imageContent);
            }
        }
    }

    private static void notifyErrorDrawable(@Nullable IContentListener<ByteContent> listener, @Nullable Drawable result) {
        if (result == null) {
            if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE));
            }
        } else {
            if (listener != null) {
                ByteContent imageContent = null;
                listener.deliverContent(imageContent);
            }
        }
    }

    /**
     * Changes the view, so it has to run on the UI thread. loadImageOnLayoutImpl reaches it
     * through submitOnUiThread.
     */
    private static void setImageDrawableOn(ImageView view, Drawable result) {
        view.setImageDrawable(result);
    }

    /**
     * Runs one view load: it sets up the placeholder, finds the main image and starts the Glide
     * request, rechecking the view's tag at the asynchronous steps. layoutDrawable is what the
     * view showed when the task began. Comparing against it tells whether anything has loaded
     * since, so a late placeholder or fallback does not cover a real image.
     */
    private void loadImageOnLayoutImpl(ImageView imageView, ImageOptions imageOptions, IContentListener<ByteContent> imageListener, String imageUrl) {
        final Drawable layoutDrawable = imageView.getDrawable();

        // Options for the placeholder and fallback loads. They are always memory cached and carry
        // the caller's placeholder scale type, while the main image uses the caller's own options.
        ImageOptions cachedOptions = new ImageOptions();
        cachedOptions.useMemCache = true;
        cachedOptions.placeholderScaleType = imageOptions.placeholderScaleType;

        final PSImageManager.RequestOptionsBuilder requestOptionsFactory = new RequestOptionsBuilder();
        // An explicit drawable in the options takes precedence over its resource id, which is
        // resolved through the application context.
        Drawable placeholder = imageOptions.placeholder != null ? imageOptions.placeholder : mApplication.getDrawable(imageOptions.placeholderResource);
        Drawable fallback = imageOptions.fallback != null ? imageOptions.fallback : mApplication.getDrawable(imageOptions.fallbackResource);
        Drawable error = imageOptions.error != null ? imageOptions.error : mApplication.getDrawable(imageOptions.errorResource);
        final Drawable finalFallback = fallback;
        // The placeholder is left unset here. It is added below once it is known, from the memory
        // cache or from a download.
        requestOptionsFactory.fallback(fallback);
        requestOptionsFactory.error(error);
        requestOptionsFactory.priority(imageOptions.mPriority);

        // Every failure of this load passes through here. When the view is still empty or still
        // shows its starting drawable, the fallback drawable is loaded into it with the
        // placeholder scale type. Otherwise the fallback is only recorded for later builds. The
        // caller's listener then receives the failure.
        final IContentListener<ByteContent> wrappedListener = new IContentListener<ByteContent>() {
            @Override
            public void failed(ContentException ex) {
                try {
                    boolean hasImage = hasImageOn(PSImageManager.this, imageView);
                    boolean same = imageView.getDrawable() == layoutDrawable;
                    if (!hasImage || same) {
                        startLoadImage(PSImageManager.this, imageView, imageUrl,
                                requestOptionsFactory.build(),
                                cachedOptions, finalFallback, null, RESOURCE_TYPE.PLACEHOLDER);
                    } else {
                        requestOptionsFactory.fallback(finalFallback);
                    }
                    if (imageListener != null) {
                        imageListener.failed(ex);
                    }
                } catch (Throwable t) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                }
            }

            @Override
            public void deliverContent(ByteContent result) {
                try {
                    if (imageListener != null) {
                        imageListener.deliverContent(result);
                    }
                } catch (Throwable t) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                }
            }
        };

        try {
            // When the tag no longer matches, nothing below runs and no listener is called.
            if (checkTag(imageView, imageUrl)) {
                // A placeholder only has to be found when the options give none, or when the one
                // given is already on the view. A different explicit placeholder is simply set on
                // the UI thread in the else branch.
                if (placeholder == null || placeholder == layoutDrawable) {
                    // A failed placeholder load goes to wrappedListener and so shows the fallback.
                    // A successful one only logs.
                    final RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            wrappedListener.failed(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), e));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.d(getLogTag(), "onResourceReady: placeholder " + imageUrl + " " + isFirstResource);
                            return false;
                        }
                    };

                    // Example: if the options give URL A and the manager holds URL B, A is
                    // fetched. If the options give A and the manager holds A with a drawable,
                    // nothing is fetched. With no options URL, manager URL B and no drawable held,
                    // B is fetched.
                    String placeHolderUrlToFetch = null;
                    if (!TextUtils.isEmpty(imageOptions.placeholderUrl)) {
                        // 1st choice use what's passed in options
                        if (!imageOptions.placeholderUrl.equals(getPlaceholderUrl()) || getPlaceholderDrawable() == null) {
                            placeHolderUrlToFetch = imageOptions.placeholderUrl;
                        }
                    } else if (!TextUtils.isEmpty(getPlaceholderUrl()) && getPlaceholderDrawable() == null) {
                        // 2nd choice use global config, if no placeholder drawable is set
                        placeHolderUrlToFetch = getPlaceholderUrl();
                    }
                    if (!TextUtils.isEmpty(placeHolderUrlToFetch)) {
                        // A memory cache hit becomes the placeholder in the main request's options
                        // instead of being shown on its own.
                        Bitmap bitmap = getBitmapFromMemCache(placeHolderUrlToFetch);
                        if (bitmap == null) {
                            downloadImageResource(placeHolderUrlToFetch, cachedOptions,
                                    new Listeners.SimpleResult<Drawable>() {

                                        @Override
                                        public void result(Drawable resource) {
                                            // The tag is checked again because the download
                                            // finished later, and by then the view may belong to
                                            // another URL. A null drawable counts as a failure and
                                            // so shows the fallback.
                                            if (checkTag(imageView, imageUrl)) {
                                                if (resource == null) {
                                                    wrappedListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
                                                } else {
                                                    boolean hasImage = hasImageOn(PSImageManager.this, imageView);
                                                    boolean same = imageView.getDrawable() == layoutDrawable;
                                                    // The placeholder is shown only when nothing has
                                                    // replaced the starting drawable. If the main image
                                                    // arrived first, it stays, and the placeholder only
                                                    // goes into later builds.
                                                    if (!hasImage || same) {
                                                        loadImage(imageView, imageUrl, requestOptionsFactory.build(),
                                                                cachedOptions, resource, requestListener, RESOURCE_TYPE.PLACEHOLDER);
                                                    } else {
                                                        requestOptionsFactory.placeholder(resource);
                                                    }
                                                }
                                            }
                                        }
                                    }, RESOURCE_TYPE.PLACEHOLDER);
                        } else {
                            requestOptionsFactory.placeholder(new BitmapDrawable(imageView.getResources(), bitmap));
                        }
                    }
                } else {
                    // An explicit placeholder that differs from what the view shows is set
                    // directly, on the UI thread.
                    PSThreadManager.getInstance().submitOnUiThread(() -> setDrawableOnView(imageView, placeholder));
                }

                Bitmap bitmap = null;

                // Load memory cache if possible
                if (imageOptions.useMemCache) {
                    bitmap = getBitmapFromMemCache(imageUrl);
                }
                if (bitmap == null) {
                    // A value that is not a valid URL is treated as a drawable resource name in
                    // the view's package. If the lookup fails, the failure goes to wrappedListener
                    // and so shows the fallback.
                    if (!PSUtils.isValidUrl(imageUrl)) {
                        Drawable drawable = getDrawable(imageView.getContext(), imageUrl, wrappedListener);
                        if (drawable != null) {
                            RequestListener bytesListener = new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    try {
                                        wrappedListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, getLogTag(), e));
                                    } catch (Throwable t) {
                                        wrappedListener.failed(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), e));
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    try {
                                        // Success sends null content, because a resource image has
                                        // no downloaded bytes to pass on.
                                        wrappedListener.deliverContent(null);
                                    } catch (Throwable t) {
                                        wrappedListener.failed(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                                    }
                                    return false;
                                }
                            };
                            // The resource drawable goes through Glide with the FALLBACK type, so
                            // only a fallback scale type from the options changes the view's scale
                            // type.
                            loadImage(imageView, imageUrl, requestOptionsFactory.build(), imageOptions, drawable, bytesListener, RESOURCE_TYPE.FALLBACK);
                        } else {
                            wrappedListener.deliverContent(null);
                        }
                    } else {
                        final IContentListener<ByteContent> contentListener = new IContentListener<ByteContent>() {
                            @Override
                            public void failed(ContentException ex) {
                                try {
                                    // The retry path is taken only when the URL has an "lm"
                                    // query parameter. Any other URL reports the failure
                                    // directly.
                                    if (!imageUrl.contains("lm") || Uri.parse(imageUrl).getQueryParameter("lm") == null) {
                                        Log.e(getLogTag(), "Failed to load image: " + imageUrl);
                                        wrappedListener.failed(ex);
                                    } else {
                                        // Retry without the last modified parameter
                                        Uri uriLM = Uri.parse(imageUrl);
                                        String lastModifiedLetters = uriLM.getQueryParameter("lm");
                                        String strippedUrl = PSUtils.stripLastModified(imageUrl, lastModifiedLetters);
                                        // The view is retagged with the stripped URL before
                                        // retrying, otherwise the retry's own tag checks would
                                        // reject the view. The retry goes through the public
                                        // loadImage, so it is queued as a new task with the same
                                        // options and listener.
                                        imageView.setTag(R.id.tag_imageUrl, strippedUrl);
                                        loadImage(imageView, strippedUrl, imageOptions, imageListener);
                                    }
                                } catch (Throwable t) {
                                    wrappedListener.failed(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                                }
                            }

                            @Override
                            public void deliverContent(ByteContent imageContent) {
                                try {
                                    if (imageContent != null) {
                                        byte[] image = imageContent.getContent();
                                        if (image != null) {
                                            RequestListener bytesListener = new RequestListener<Bitmap>() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                    try {
                                                        wrappedListener.failed(new ContentException(ContentException.Reason.CONNECTION_ERROR, getLogTag(), e));
                                                    } catch (Throwable t) {
                                                        wrappedListener.failed(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), e));
                                                    }
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                    try {
                                                        // The cache key is the URL read from the view's tag
                                                        // when loading completes, not imageUrl. Content is
                                                        // delivered only when the target is a view target
                                                        // whose tag is non-empty.
                                                        if (target instanceof ViewTarget<?, ?>) {
                                                            String url = (String) ((ViewTarget<?, ?>) target).getView().getTag(R.id.tag_imageUrl);
                                                            if (!TextUtils.isEmpty(url)) {
                                                                if (imageOptions.useMemCache) {
                                                                    Bitmap safeResource = Bitmap.createBitmap(resource);
                                                                    addToMemCache(url, safeResource);
                                                                }
                                                                wrappedListener.deliverContent(imageContent);
                                                            }
                                                        }
                                                    } catch (Throwable t) {
                                                        wrappedListener.failed(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                                                    }
                                                    return false;
                                                }
                                            };
                                            // The downloaded bytes go through the private
                                            // loadImage with the NORMAL type. There they are
                                            // decrypted if the options require it and sized
                                            // against the screen.
                                            startLoadImage(PSImageManager.this, imageView, imageUrl,
                                                    requestOptionsFactory.build(), imageOptions, image, bytesListener, RESOURCE_TYPE.NORMAL);
                                            return;
                                        }
                                    }
                                    // Content without bytes counts as INVALID_IMAGE.
                                    wrappedListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, getLogTag()));
                                } catch (Throwable t) {
                                    wrappedListener.failed(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                                }
                            }
                        };
                        // The same cache rules as in downloadImageImpl apply. Cached bytes are
                        // used offline, when not expired or when from a zip, and every other case
                        // fetches from the network.
                        if (imageOptions.checkForDownloaded) {
                            final CacheDaoListener cacheDaoListener = new CacheDaoListener() {
                                @Override
                                public void failure(String key, ContentException ex) {
                                    try {
                                        mContentManager.getImage(imageUrl, new ContentOptions(imageOptions), contentListener);
                                    } catch (Throwable t) {
                                        wrappedListener.failed(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                                    }
                                }

                                @Override
                                public void success(final CachedObject cachedObject) {
                                    try {
                                        if (cachedObject != null) {
                                            if (!NetworkUtils.isConnected(mApplication) || !cachedObject.isExpired() || cachedObject.isFromZip()) {
                                                cachedObject.setIsFromCache(true);
                                                if (cachedObject.data != null) {
                                                    ByteContent imageContent = new ByteContent(cachedObject);
                                                    contentListener.deliverContent(imageContent);
                                                    return;
                                                } else if (!TextUtils.isEmpty(cachedObject.getDirPath())) {
                                                    cachedObject.data = getCacheManager(PSImageManager.this).getCachedBytesFromDisk(cachedObject);
                                                    if (cachedObject.data != null) {
                                                        ByteContent imageContent = new ByteContent(cachedObject);
                                                        contentListener.deliverContent(imageContent);
                                                        return;
                                                    }
                                                }
                                            }
                                        }

                                        // Reached for a null entry, for an expired entry while
                                        // online, and for an entry without usable bytes.
                                        mContentManager.getImage(imageUrl, new ContentOptions(imageOptions), contentListener);
                                    } catch (Throwable t) {
                                        wrappedListener.failed(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                                    }
                                }
                            };
                            mCacheManager.getCachedObjectByUrl(imageUrl, cacheDaoListener);
                        } else {
                            mContentManager.getImage(imageUrl, new ContentOptions(imageOptions), contentListener);
                        }
                    }
                } else {
                    // A memory cache hit is shown from the bitmap with the NORMAL type. Success
                    // sends null content because no bytes were downloaded.
                    RequestListener requestListener = new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            try {
                                wrappedListener.failed(new ContentException(ContentException.Reason.CONNECTION_ERROR, getLogTag(), e));
                            } catch (Throwable t) {
                                wrappedListener.failed(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), e));
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                wrappedListener.deliverContent(null);
                            } catch (Throwable t) {
                                wrappedListener.failed(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), t));
                            }
                            return false;
                        }
                    };
                    loadImage(imageView, imageUrl, requestOptionsFactory.build(), imageOptions, bitmap, requestListener, RESOURCE_TYPE.NORMAL);
                }
            }
        } catch (Throwable t) {
            try {
                // Any exception during setup ends in wrappedListener, so the fallback may still be
                // shown and the caller is told of the failure.
                wrappedListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            } catch (Throwable t1) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t1));
            }
        }
    }

    public static void applyRequestBuilder(PSImageManager psImageManager, Context globalContext, ImageView contextView, String imageUrl, RequestBuilder requestBuilder) {
        psImageManager.applyRequestBuilderImpl(globalContext, contextView, imageUrl, requestBuilder);
    }

    /**
     * Last gate before Glide touches the view, running on the UI thread. The request is skipped
     * when the view's context is destroyed, or when the tag changed while the request was being
     * built. A request built for an old URL is therefore dropped.
     */
    private void applyRequestBuilderImpl(Context globalContext, ImageView contextView, String imageUrl, RequestBuilder requestBuilder) {
        try {
            if (!PSUtils.isDestroyed(globalContext) && checkTag(contextView, imageUrl)) {
                requestBuilder.into(contextView);
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public static String getLogTag() {
        return TAG;
    }

    public static IContentManager getContentManager(PSImageManager psImageManager) {
        return psImageManager.mContentManager;
    }

    /**
     * Builds and queues the Glide request for one image source. Byte arrays are decrypted when the
     * options say so and sized against the screen, bitmaps and drawables load at their original
     * size, and any other type starts no request. The scale type is posted to the view first, and
     * the request is applied later on the UI thread. Both happen only after the context and tag
     * checks pass.
     */
    private void loadImage(ImageView imageView, String imageUrl, RequestOptions options, ImageOptions imageOptions, Object imageResource, RequestListener<?> requestListener, RESOURCE_TYPE resourceType) {
        try {
            Context globalContext = imageView.getContext();
            if (!PSUtils.isDestroyed(globalContext)) {
                if (checkTag(imageView, imageUrl)) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Scale type rules: ERROR and PLACEHOLDER use the options' value,
                                // else the manager's. FALLBACK uses only the options' value and
                                // otherwise keeps the view's current scale type. NORMAL uses
                                // loadedScaleType, else FIT_CENTER, and calls without options also
                                // get FIT_CENTER.
                                if (imageOptions != null) {
                                    if (resourceType == RESOURCE_TYPE.ERROR) {
                                        if (imageOptions.errorScaleType != null) {
                                            imageView.setScaleType(imageOptions.errorScaleType);
                                        } else {
                                            imageView.setScaleType(readErrorScaleType(PSImageManager.this));
                                        }
                                    } else if (resourceType == RESOURCE_TYPE.PLACEHOLDER) {
                                        if (imageOptions.placeholderScaleType != null) {
                                            imageView.setScaleType(imageOptions.placeholderScaleType);
                                        } else {
                                            imageView.setScaleType(readPlaceholderScaleType(PSImageManager.this));
                                        }
                                    } else if (resourceType == RESOURCE_TYPE.FALLBACK) {
                                        if (imageOptions.mFallbackScaleType != null) {
                                            imageView.setScaleType(imageOptions.mFallbackScaleType);
                                        }
                                    } else {
                                        if (imageOptions.loadedScaleType != null) {
                                            imageView.setScaleType(imageOptions.loadedScaleType);
                                        } else {
                                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        }
                                    }
                                } else {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                            } catch (Throwable t) {
                                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                                contentException.setInternalException(t);
                                ReaderManager.reportError(contentException);
                            }
                        }
                    });
                    // The defaults are replaced and the caller's options merged in the same order
                    // as in loadBytesAsDrawable. Reversing the two calls would discard the
                    // caller's options.
                    RequestManager glideRequests = Glide.with(globalContext);
                    // Set defaults and select download strategy
                    glideRequests.setDefaultRequestOptions(mDefaultRequestOptions);
                    // Apply the request options
                    glideRequests.applyDefaultRequestOptions(options);
                    RequestBuilder requestBuilder = null;
                    if (imageResource instanceof byte[]) {
                        byte[] image = (byte[]) imageResource;
                        // Decryption comes before the bounds decode, because that decode needs the
                        // plain image bytes.
                        if (imageOptions != null && imageOptions.isEncrypted) {
                            String guid = PSEncryptionManager.getPageGuidFromUri(imageUrl);
                            image = mEncryptionManager.decryptImage(image, PSEncryptionManager.getDecryptionKey(guid));
                        }
                        // Find size of bitmap
                        int bitmapWidth = -1;
                        int bitmapHeight = -1;
                        BitmapFactory.Options option = new BitmapFactory.Options();
                        option.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(image, 0, image.length, option);
                        bitmapWidth = option.outWidth;
                        bitmapHeight = option.outHeight;
                        // The same screen capping as in loadBytesAsDrawable.
                        if (bitmapWidth >= mScreenSize[0] || bitmapHeight >= mScreenSize[1]) {
                            float widthPortrayal = (float) mScreenSize[0] / bitmapWidth;
                            if (widthPortrayal <= (float) mScreenSize[1] / bitmapHeight) {
                                double screenWidth = mScreenSize[0];
                                bitmapHeight = (int) Math.round(bitmapHeight / screenWidth * screenWidth);
                                bitmapWidth = mScreenSize[0];
                            } else {
                                double sizeDiff = (double) bitmapWidth / bitmapHeight;
                                bitmapWidth = (int) Math.round(mScreenSize[1] * sizeDiff);
                                bitmapHeight = mScreenSize[1];
                            }
                        }
                        // asBitmap makes the listeners receive a Bitmap, which the download path
                        // stores in the memory cache.
                        if (bitmapWidth > 0 && bitmapHeight > 0) {
                            requestBuilder = (RequestBuilder) glideRequests
                                    .asBitmap()
                                    .listener((RequestListener) requestListener)
                                    .load(image)
                                    .override(bitmapWidth, bitmapHeight);
                        } else {
                            Log.e(TAG, "loadImage - bitmap width: " + bitmapWidth + " height: " + bitmapHeight);
                            // The failure is reported synchronously with a null target. The
                            // download path's listener turns it into wrappedListener.failed, which
                            // shows the fallback.
                            if (requestListener != null) {
                                ((RequestListener) requestListener).onLoadFailed(null, image, null, false);
                            }
                        }
                    } else if (imageResource instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) imageResource;
                        // A recycled bitmap cannot be drawn, so no request is built and no
                        // listener is called.
                        if (!bitmap.isRecycled()) {
                            requestBuilder = (RequestBuilder) glideRequests
                                    .asBitmap()
                                    .listener((RequestListener) requestListener)
                                    .load(bitmap)
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        }
                    } else if (imageResource instanceof Drawable) {
                        Drawable drawable = (Drawable) imageResource;
                        requestBuilder = (RequestBuilder) glideRequests
                                .as(Drawable.class)
                                .listener((RequestListener) requestListener)
                                .load(drawable)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    }
                    if (requestBuilder != null) {
                        // FIT_CENTER downsampling keeps the aspect ratio while fitting the
                        // override size. With dontTransition, the result replaces the placeholder
                        // at once, without an animation.
                        DownsampleStrategy base = DownsampleStrategy.FIT_CENTER;
                        requestBuilder = (RequestBuilder) requestBuilder.set(DownsampleStrategy.OPTION, Preconditions.checkNotNull(base, "Argument must not be null"));
                        GenericTransitionOptions generic = new GenericTransitionOptions();
                        generic.dontTransition();
                        requestBuilder = requestBuilder.transition(generic);
                        final RequestBuilder finalRequestBuilder = requestBuilder;
                        // Glide's into(ImageView) has to be called on the main thread, so the
                        // final step is queued there.
                        PSThreadManager.getInstance().submitOnUiThread(() -> runMakeImageRequest(this, globalContext, imageView, imageUrl, finalRequestBuilder));
                    }
                }
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    // Entry points for DeferredTask.
    public static void runLoadImageOnLayout(PSImageManager manager, ImageView imageView, ImageOptions imageOptions, IContentListener<ByteContent> imageListener, String imageUrl) {
        manager.loadImageOnLayoutImpl(imageView, imageOptions, imageListener, imageUrl);
    }

    public static void runMakeImageRequest(PSImageManager manager, Context globalContext, ImageView contextView, String imageUrl, RequestBuilder requestBuilder) {
        manager.applyRequestBuilderImpl(globalContext, contextView, imageUrl, requestBuilder);
    }
}
