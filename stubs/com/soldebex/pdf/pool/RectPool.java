// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf.pool;

import android.graphics.Rect;

public class RectPool {
    private static final RectPool INSTANCE = new RectPool();

    public static RectPool getInstance() {
        return INSTANCE;
    }

    public void recycle(Rect rect) {
    }
}
