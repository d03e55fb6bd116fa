/*
 * Declares the image-loading contract: settable URLs, drawables and scale types for placeholder,
 * fallback and error images, loaders that report through an IContentListener of ByteContent or a
 * SimpleResult of Drawable, and Glide-based decoding of raw bytes. Overloads without ImageOptions
 * or a listener leave those choices to the implementation.
 */
package com.sollario.reader_sdk.component.images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.reader_sdk.component.content.IContentManager.IContentListener;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.ByteContent;

public interface IImageManager {

    /**
     * The callback's drawable is marked Nullable by SimpleResult, so a receiver such as
     * DrawableResultDispatcher must accept null.
     */
    void loadPlaceHolder(Listeners.SimpleResult<Drawable> callback);

    /**
     * Both PlaceHolder and Placeholder spellings are declared as separate methods here and at the
     * drawable getters, so each implementer must supply both and choose whether they share one
     * value.
     */
    String getPlaceHolderUrl();

    void setPlaceHolderUrl(String placeHolderUrl);

    String getPlaceholderUrl();

    void setPlaceholderUrl(String placeholderUrl);

    String getFallbackUrl();

    void setFallbackUrl(String fallbackUrl);

    String getErrorUrl();

    void setErrorUrl(String errorUrl);

    void setPlaceholderScaleType(ImageView.ScaleType placeholderScaleType);

    void setErrorScaleType(ImageView.ScaleType errorScaleType);

    void setFallbackScaleType(ImageView.ScaleType fallbackScaleType);

    void loadErrorDrawable(ImageOptions options, IContentListener<ByteContent> listener);

    void loadFallbackDrawable(ImageOptions options, IContentListener<ByteContent> listener);

    void loadErrorDrawable(IContentListener<ByteContent> listener);

    void loadFallbackDrawable(IContentListener<ByteContent> listener);

    Drawable getFallbackDrawable();

    void setFallbackDrawable(Drawable drawable);

    Drawable getErrorDrawable();

    Drawable getPlaceholderDrawable();

    void setPlaceholderDrawable(Drawable drawable);

    Drawable getPlaceHolderDrawable();

    ImageView.ScaleType getErrorScaleType();

    ImageView.ScaleType getPlaceholderScaleType();

    ImageView.ScaleType getFallbackScaleType();

    void loadPlaceholder(ImageOptions options, IContentListener<ByteContent> listener);

    /**
     * The overload below adds a listener next to the returned Drawable; how the two results relate
     * is left to the implementation.
     */
    Drawable getDrawable(Context context, String href);

    Drawable getDrawable(Context context, String href, final IContentListener<ByteContent> listener);

    void downloadImage(Context context, String href, IContentListener<ByteContent> listener);

    void downloadImage(Context context, String href, ImageOptions options, IContentListener<ByteContent> listener);

    void loadImage(ImageView imageView, String href, ImageOptions options);

    void loadImage(ImageView imageView, String href, ImageOptions options, IContentListener<ByteContent> listener);

    void loadImage(ImageView imageView, String href, IContentListener<ByteContent> listener);

    void loadImage(ImageView imageView, String href);

    /**
     * Takes Glide's own RequestOptions and RequestListener rather than ImageOptions, so callers of
     * this method work with Glide types directly.
     */
    void loadBytesAsDrawable(byte[] objects, RequestOptions options, RequestListener<Drawable> listener);

    void tint(ImageView imageView, int color);

}
