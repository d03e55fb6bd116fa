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

    public boolean initialized;
    public int lastSequence;
    public boolean removalRequested;
    public int sequence;
    public int clearedSequence;

    public boolean isCurrent(int sequence) {
        return sequence > clearedSequence;
    }

    public boolean isCurrentSequence(int sequence) {
        return sequence == this.sequence;
    }

    public boolean shouldSkipRemoval(int removeType) {
        return removeType == 0 && !removalRequested;
    }

    public Object getPageInfo(long contextId) {
        return null;
    }

    public void createPageInfo(long contextId) {
    }

    public void addTile(long id, int page, long offsetX, long offsetY, int x, int y, int width, int height, android.graphics.Bitmap bitmap, CurvePainter painter, int sequence, int layer, boolean isAnnot, int annotIndex) {
    }

    public void updateTileRect(long id, int page, int offsetX, int offsetY, int x, int y, int width, int height) {
    }

    public void updateTileSize(long id, int page, int width) {
    }

    public void removeTile(int type, long id, int sequence, int removeType) {
    }

    public void removePage(int page, int removeType) {
    }

    public void removeAllTiles(int removeType) {
    }

    public int getTileCount() {
        return 0;
    }
}
