// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

public class CanvasNavigator {
    public Object getTarget() {
        return null;
    }

    public static void scrollToCanvas(Object target, int canvasId, int duration) {
    }

    public static int nextCanvasId(CanvasNavigator navigator, int canvasId) {
        return canvasId + 1;
    }

    public static int previousCanvasId(CanvasNavigator navigator, int canvasId) {
        return canvasId - 1;
    }
}
