// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

import android.graphics.Rect;

public class LayoutHelper {
    public static final class FeatureFlags {
        private static final FeatureFlags INSTANCE = new FeatureFlags();

        public static FeatureFlags getInstance() {
            return INSTANCE;
        }

        public Rect obtain() {
            return new Rect();
        }

        public void recycle(Rect rect) {
        }
    }

    public static int getPageSpacing(Object a) {
        return 0;
    }

    public static int getNextPageFor(Object a, int canvasId) {
        return canvasId;
    }

    public static int getPrevPageFor(Object a, int canvasId) {
        return canvasId;
    }

    public static void animateToPage(Object a, int page, int duration) {
    }

    public static void setTargetPage(Object a, int page) {
    }

    public static void setPendingScroll(Object a, int scroll) {
    }

    public static void commitPageChange(Object a) {
    }

    public static int getCurrentCanvasId(Object a) {
        return 0;
    }

    public static int getPreviousCanvasId(Object a) {
        return 0;
    }

    public static boolean isRestorePending(Object a) {
        return false;
    }

    public static void setRestorePending(Object a, boolean pending) {
    }

    public static int getSavedScrollX(Object a) {
        return 0;
    }

    public static int getSavedScrollY(Object a) {
        return 0;
    }

    public static int getSavedPage(Object a) {
        return 0;
    }
}
