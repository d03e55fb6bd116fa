// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

import android.view.MotionEvent;

public class PageSlider {
    public boolean fling(float velocityX, float velocityY) {
        return false;
    }

    public void onMove(MotionEvent event) {
    }

    public static void setStartScrollX(PageSlider s, int x) {
    }

    public static void setStartScrollY(PageSlider s, int y) {
    }

    public static boolean isActive(PageSlider s) {
        return false;
    }

    public static boolean isTransitioning(PageSlider s) {
        return false;
    }

    public static boolean isAnimating(PageSlider s) {
        return false;
    }

    public static boolean isHorizontal(PageSlider s) {
        return false;
    }

    public static int getScrollOffsetX(PageSlider s) {
        return 0;
    }

    public static int getScrollOffsetY(PageSlider s) {
        return 0;
    }

    public static float getSlideDistance(PageSlider s) {
        return 0;
    }

    public static float getSlideThreshold(PageSlider s) {
        return 0;
    }

    public static void setScaling(PageSlider s, boolean scaling) {
    }

    public static void setFlinging(PageSlider s, boolean flinging) {
    }

    public static void setScrollOffsetX(PageSlider s, int x) {
    }

    public static void setScrollOffsetY(PageSlider s, int y) {
    }
}
