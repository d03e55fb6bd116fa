package com.evrerel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evrerel.android.volley.toolbox.AnimatedImageLoader;
import com.evrerel.android.volley.toolbox.NetworkAnimatedImageView;

/**
 * A network image that shows a placeholder (defaultImage) while there is no image to load.
 */
public class ImageViewWithAnimatedIndicator extends NetworkAnimatedImageView {

    private int defaultImage;

    public ImageViewWithAnimatedIndicator(Context context) {
        super(context);
    }

    public ImageViewWithAnimatedIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
    }

    /**
     * Loads the image at url; a missing url clears the view to the placeholder.
     */
    public void loadImage(String url, AnimatedImageLoader imageLoader, boolean showPlaceholder, int placeholder) {
        setImageUrl(imageLoader, url);
        // The placeholder is applied after setImageUrl, so it is the last image set for an empty
        // url. A placeholder of 0 leaves whatever setImageUrl showed.
        if ((url == null || url.isEmpty()) && showPlaceholder && placeholder != 0) {
            setImageResource(placeholder);
        }
    }

    /**
     * Loads the image at url, showing the placeholder (defaultImage) until it arrives when asked.
     */
    public void loadImage(String url, AnimatedImageLoader imageLoader, boolean animate, boolean showPlaceholder) {
        // The placeholder goes in before the url, so the loaded image can replace it. A
        // defaultImage of 0 means there is none.
        if (showPlaceholder && defaultImage != 0) {
            setImageResource(defaultImage);
        }
        setImageUrl(imageLoader, url);
    }
}
