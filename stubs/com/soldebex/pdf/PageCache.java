// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class PageCache {
    private final SparseArray<Bitmap> thumbs = new SparseArray<>();

    public void putThumbnail(int page, Bitmap bitmap, Rect cropBox, Rect pageBox) {
        thumbs.put(page, bitmap);
    }

    public void removeThumb(int page) {
        thumbs.remove(page);
    }

    public int getThumbCount() {
        return thumbs.size();
    }
}
