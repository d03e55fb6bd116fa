// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

import android.graphics.Bitmap;

public class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
    }

    public void clear() {
    }

    public void addBitmap(Bitmap bitmap) {
    }

    public Bitmap getBitmap(int width, int height) {
        return null;
    }
}
