// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

import java.util.Collections;
import java.util.List;

public class PageRenderer {
    public static class RenderedPage {
    }

    public static class CacheSlot extends RenderedPage {
    }

    public void clear() {
    }

    public PageObject getPageObject(int canvasId, long handle, int type) {
        return null;
    }

    public RenderedPage getPage(int page) {
        return null;
    }

    public void loadPage(int page) {
    }

    public boolean isSuspended() {
        return false;
    }

    public List<Tile> getTiles(int canvasId, int layer) {
        return Collections.emptyList();
    }

    public List<Tile> getAnnotTiles(int canvasId) {
        return Collections.emptyList();
    }

    public void resetForCanvas(int canvasId) {
    }
}
