// Stand-in for the maker's Volley extras (not obtainable): an ImageView that shows the image at a
// URL, loaded through an AnimatedImageLoader.
package com.evrerel.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.VolleyError;

public class NetworkAnimatedImageView extends AppCompatImageView {

    private String url;
    private AnimatedImageLoader.AnimatedImageContainer container;
    private ImageLoadListener imageLoadListener;
    private BitmapLoadListener bitmapLoadListener;

    /** Told when an image has been shown. */
    public interface ImageLoadListener {
        void onImageLoaded();
    }

    /** Told the bitmap that has been shown. */
    public interface BitmapLoadListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public NetworkAnimatedImageView(Context context) {
        super(context);
    }

    public NetworkAnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkAnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageLoadListener(ImageLoadListener listener) {
        imageLoadListener = listener;
    }

    public void setBitmapLoadListener(BitmapLoadListener listener) {
        bitmapLoadListener = listener;
    }

    public void loadImage(AnimatedImageLoader imageLoader, String url) {
        setImageUrl(imageLoader, url);
    }

    public String getImageUrl() {
        return url;
    }

    public void setImageUrl(AnimatedImageLoader imageLoader, String url) {
        if (url != null && url.equals(this.url) && container != null) {
            return;
        }
        if (container != null) {
            container.cancelRequest();
            container = null;
        }
        this.url = url;
        if (imageLoader == null || url == null || url.isEmpty()) {
            setImageDrawable(null);
            return;
        }
        container = imageLoader.get(url, new AnimatedImageLoader.AnimatedImageListener() {
            @Override
            public void onResponse(AnimatedImageLoader.AnimatedImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                    if (bitmapLoadListener != null) {
                        bitmapLoadListener.onBitmapLoaded(bitmap);
                    }
                    if (imageLoadListener != null) {
                        imageLoadListener.onImageLoaded();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
