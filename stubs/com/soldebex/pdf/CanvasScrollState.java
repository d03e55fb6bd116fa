// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

public class CanvasScrollState {
    public static int getCanvasId(CanvasScrollState state) {
        return 0;
    }

    public static int getCanvasScrollX(CanvasScrollState state) {
        return 0;
    }

    public static int getCanvasScrollY(CanvasScrollState state) {
        return 0;
    }

    public static int getScrollBase(CanvasScrollState state) {
        return 0;
    }

    public static boolean isDragging(CanvasScrollState state) {
        return false;
    }

    public static boolean isFlinging(CanvasScrollState state) {
        return false;
    }

    public static boolean isAnimating(CanvasScrollState state) {
        return false;
    }

    public static boolean isSettling(CanvasScrollState state) {
        return false;
    }
}
