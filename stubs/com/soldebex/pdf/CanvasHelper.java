// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

public class CanvasHelper {
    public void clear() {
    }

    public void reset() {
    }

    public int[] getCachedPageIds() {
        return new int[0];
    }

    public ImageCacheEntry getCacheSlot(int pageId) {
        return null;
    }

    public ImageCacheEntry getThumbnail(int page) {
        return null;
    }
}
