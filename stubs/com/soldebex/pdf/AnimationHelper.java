// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

import android.graphics.RectF;
import android.util.SparseArray;

public class AnimationHelper {
    public int getState() {
        return 0;
    }

    public SparseArray<RectF> getProgressPageRects() {
        return new SparseArray<>();
    }

    public void setEnabled(boolean enabled) {
    }

    public void setAnimating(boolean animating) {
    }

    public void start(RectF from, RectF to, SparseArray<RectF> fromRects, SparseArray<RectF> toRects) {
    }

    public void startAnimation(RectF from, RectF to, SparseArray<RectF> fromRects, SparseArray<RectF> toRects) {
    }

    public void startZoom(RectF from, RectF to, SparseArray<RectF> fromRects, SparseArray<RectF> toRects) {
    }
}
