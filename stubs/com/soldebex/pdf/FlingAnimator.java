// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

import android.view.MotionEvent;

public class FlingAnimator {
    public void onTouchDown(MotionEvent event) {
    }

    public static boolean isSliding(Object a) {
        return false;
    }

    public static boolean isSlidingToNext(Object a) {
        return false;
    }

    public static boolean isSlidingToPrevious(Object a) {
        return false;
    }

    public static boolean isSlidingBackToCurrent(Object a) {
        return false;
    }

    public static boolean isActive(Object a) {
        return false;
    }

    public static boolean isDragging(Object a) {
        return false;
    }

    public static boolean isFlinging(Object a) {
        return false;
    }

    public static boolean isSettling(Object a) {
        return false;
    }

    public static boolean followsCurrentPage(Object a) {
        return false;
    }

    public static boolean hasNextPage(Object a, int page, int canvasPage) {
        return false;
    }

    public static boolean hasPreviousPage(Object a, int page, int canvasPage) {
        return false;
    }

    public static int getCurrentPage(Object a) {
        return 0;
    }

    public static int getPage(Object a) {
        return 0;
    }

    public static int getCurrentCanvasId(Object a) {
        return 0;
    }

    public static int getSlidingCanvasId(Object a) {
        return 0;
    }

    public static int getPreviousPage(Object a, int page) {
        return page;
    }

    public static int getNextPage(Object a, int page) {
        return page;
    }

    public static float getPageSpacing(Object a) {
        return 0;
    }

    public static int getSlidingScrollX(Object a) {
        return 0;
    }

    public static int getSlidingScrollY(Object a) {
        return 0;
    }

    public static int getFlingDeltaX(Object a) {
        return 0;
    }

    public static int getFlingDeltaY(Object a) {
        return 0;
    }

    public static int getOffsetX(Object a) {
        return 0;
    }

    public static int getOffsetY(Object a) {
        return 0;
    }

    public static int getPendingPage(Object a) {
        return 0;
    }

    public static int getScrollOffsetX(Object a) {
        return 0;
    }

    public static int getScrollOffsetY(Object a) {
        return 0;
    }

    public static int getSlideOffset(Object a) {
        return 0;
    }

    public static int getDoublePageSlideOffset(Object a) {
        return 0;
    }

    public static int getTargetPage(Object a) {
        return 0;
    }

    public static int getLastPage(Object a) {
        return 0;
    }

    public static int getCurrentPageIndex(Object a) {
        return 0;
    }

    public static int getPendingOffsetY(Object a) {
        return 0;
    }

    public static int getCurrentPage3(Object a) {
        return 0;
    }

    public static boolean isScrolling(Object a) {
        return false;
    }

    public static boolean isPageBoundFlag(Object a) {
        return false;
    }

    public static boolean isFlingFlag(Object a) {
        return false;
    }

    public static boolean isAnimating(Object a) {
        return false;
    }

    public static boolean isDoubleTapping(Object a) {
        return false;
    }

    public static boolean isPageBoundX(Object a) {
        return false;
    }

    public static boolean isPageBoundY(Object a) {
        return false;
    }

    public static boolean isScrollActive(Object a) {
        return false;
    }

    public static void setCurrentPage(Object a, int page) {
    }

    public static int getFollowingPage(Object a, int page) {
        return page;
    }

    public static void clearFlingFlag(Object a, boolean flag) {
    }
}
