// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

import android.graphics.Bitmap;

public class ImageCacheEntry {
    public Rect box;
    public Bitmap bitmap;
    public Rect pageRect;
    public Rect cropRect;
}
