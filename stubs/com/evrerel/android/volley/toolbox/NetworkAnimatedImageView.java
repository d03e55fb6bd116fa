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

    public NetworkAnimatedImageView(Context context) {
        super(context);
    }

    public NetworkAnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkAnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
