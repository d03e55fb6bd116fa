package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.VideoView;
import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {

    public static final class ActionHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public ActionHandler(PDFViewCtrl ctrl) {
            this.ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && PDFViewCtrl.getActionCompletedListener(ctrl) != null && (msg.obj instanceof Vector)) {
                PDFViewCtrl.getActionCompletedListener(ctrl).onActionCompleted((Action) ((Vector) msg.obj).elementAt(0));
            }
        }
    }

    public static final class RenderingHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderingHandler(PDFViewCtrl ctrl) {
            this.ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && PDFViewCtrl.getRenderingListener(ctrl) != null) {
                if (msg.what == 0) {
                    PDFViewCtrl.getRenderingListener(ctrl).onRenderingStarted();
                } else {
                    PDFViewCtrl.getRenderingListener(ctrl).onRenderingFinished();
                }
            }
        }
    }

    public static final class PeriodicHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public PeriodicHandler(PDFViewCtrl ctrl) {
            this.ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                PDFViewCtrl.renderProgressively(ctrl);
                sendEmptyMessageDelayed(0, PDFViewCtrl.getProgressiveDelay(ctrl));
            }
        }
    }

    public static final class DocumentLoadHandler extends Handler {
        private final WeakReference<PDFViewCtrl> mViewRef;

        public DocumentLoadHandler(PDFViewCtrl ctrl) {
            this.mViewRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = mViewRef.get();
            if (ctrl != null) {
                if (PDFViewCtrl.getDocumentLoadListeners(ctrl) != null && PDFViewCtrl.isDocumentLoaded(ctrl)) {
                    PDFViewCtrl.resetDownloading(ctrl, false);
                    for (DocumentLoadListener listener : (CopyOnWriteArrayList<DocumentLoadListener>) PDFViewCtrl.getDocumentLoadListeners(ctrl)) {
                        listener.onDocumentLoaded();
                    }
                }
                PDFViewCtrl.getDrawingCallback(ctrl).showProgressIndicator();
            }
        }
    }

    public static final class LongPressHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public LongPressHandler(PDFViewCtrl ctrl) {
            this.ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                ctrl.onLongPress(PDFViewCtrl.getLastMotionEvent(ctrl));
                PDFViewCtrl.setAbortDrawing(ctrl, true);
            }
        }
    }

    public static final class CustomEventHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public CustomEventHandler(PDFViewCtrl ctrl) {
            this.ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && PDFViewCtrl.getToolManager2(ctrl) != null) {
                PDFViewCtrl.getToolManager2(ctrl).onCustomEvent(PDFViewCtrl.getSyncLock(ctrl));
            }
        }
    }

    private final Lock renderLock = new ReentrantLock();
    private Set<Long> hiddenAnnotIds = new HashSet<>();
    private int canvasWidth = 0;
    private int canvasHeight = 0;
    private boolean docSet;
    private int tilingRegionWidth = 0;
    private int horizontalScrollOffset2 = 0;
    private int verticalScrollOffset = 0;
    private boolean drawnFlag;
    private SparseArray<RectF> fullResRects = new SparseArray<>();
    private SparseArray<RectF> endRects = new SparseArray<>();
    private boolean isContinuousMode = false;
    private SparseIntArray canvasScrollX = new SparseIntArray();
    private SparseIntArray canvasScrollY = new SparseIntArray();
    static boolean debugLogging2;
    private static boolean debugEnabled;
    private android.graphics.Rect mRectA = new android.graphics.Rect();
    private android.graphics.Rect tileRect = new android.graphics.Rect();
    private android.graphics.Rect canvasRect = new android.graphics.Rect();
    private android.graphics.Rect localClipRect = new android.graphics.Rect();
    private android.graphics.Rect mRectE = new android.graphics.Rect();
    private PageRenderer pageRenderer;
    private ExternalAnnotManager externalAnnotManager;
    private final UpdateHandler updateHandler;

    private final AnimationHelper2 canvasDelegate;
    private boolean hasCanvas;
    private boolean flagR;
    private SparseArray<double[]> mPageMatrices;
    private double minZoom;
    private double maxZoom;
    private double baseZoom;
    private PagePresentationMode pagePresentationMode;
    private Paint bgPaint;
    private static final String logTag;
    private android.graphics.Rect mRectF = new android.graphics.Rect();
    private android.graphics.Rect gapRect = new android.graphics.Rect();
    private OverScroller scroller;
    private OverScroller flingScroller;
    private OverScroller zoomScroller;
    private PageScroller layoutHelper;
    private int currentPage3;
    private AnimationHelper2 animationHelper;

    /**
     * Draws the full-resolution content tiles and then the annotation tiles for every page of one
     * canvas that overlaps the visible area. Any exception is logged and ends drawing for this
     * canvas only, leaving tiles already drawn in place.
     */
    private void drawFullResTiles(Canvas canvas, int canvasId) {
        int cx;
        int cy;
        int offsetX;
        int offsetY;
        try {
            int sx = getScrollX();
            int sy = getScrollY();
            // The visible area in scroll coordinates; page rects are tested against it before
            // their tiles are looked at.
            this.mRectA.set(sx, sy, this.canvasWidth + sx, this.canvasHeight + sy);
            double[] objs = this.mPageMatrices.get(canvasId);
            // A canvas with no page matrices draws nothing.
            if (objs != null && objs.length != 0) {
                int objsLength = objs.length;
                boolean isVerticalMode = isVerticalMode(this.pagePresentationMode);
                if (isVerticalMode) {
                    cx = 0;
                } else {
                    cx = getScrollOffsetForCanvasId(canvasId);
                }
                int cy2 = getScrollY();
                if (isVerticalMode) {
                    cy = getScrollOffsetForCanvasId(canvasId);
                } else {
                    cy = 0;
                }
                int mCurrentPage = PageScroller.getCurrentPageIndex(this.layoutHelper);
                if (this.isContinuousMode) {
                    if (canvasId == mCurrentPage) {
                        if (!isVerticalMode) {
                            offsetY = PageScroller.getPendingOffsetY(this.layoutHelper);
                            offsetX = 0;
                        } else {
                            offsetX = PageScroller.getCurrentPage3(this.layoutHelper);
                            offsetY = 0;
                        }
                    } else if (canvasId < mCurrentPage) {
                        if (!isVerticalMode) {
                            // Canvases before the current one default to their far end, clamped at
                            // zero so a page shorter than the view is not shifted backwards.
                            offsetY = Math.max(0, getRectsPageNumber(objs) - this.canvasHeight);
                            offsetX = 0;
                        } else {
                            offsetX = Math.max(0, getPageHeightFromBounds(objs) - this.canvasWidth);
                            offsetY = 0;
                        }
                    } else {
                        offsetY = 0;
                        offsetX = 0;
                    }
                    if (canvasId != mCurrentPage) {
                        // Integer.MIN_VALUE marks a canvas with no remembered scroll position; a
                        // stored position replaces the computed default only along the axis that
                        // pages within the canvas.
                        int savedX = this.canvasScrollX.get(canvasId, Integer.MIN_VALUE);
                        int savedY = this.canvasScrollY.get(canvasId, Integer.MIN_VALUE);
                        if (isVerticalMode) {
                            if (savedX != Integer.MIN_VALUE) {
                                offsetX = savedX;
                            }
                        } else if (savedY != Integer.MIN_VALUE) {
                            offsetY = savedY;
                        }
                    }
                } else if ((PageScroller.isPageBoundX(this.layoutHelper) || PageScroller.isPageBoundY(this.layoutHelper) || PageScroller.isPageBoundFlag(this.layoutHelper)) && canvasId == mCurrentPage) {
                    offsetX = PageScroller.getCurrentPage3(this.layoutHelper);
                    offsetY = PageScroller.getPendingOffsetY(this.layoutHelper);
                } else {
                    offsetX = 0;
                    offsetY = 0;
                }
                if (isVerticalMode) {
                    this.mRectF.set(sx, cy, sx + this.canvasWidth, cy + this.canvasHeight);
                } else {
                    this.mRectF.set(cx, cy2, cx + this.canvasWidth, cy2 + this.canvasHeight);
                }
                // Each entry holds five values: page number, left, top, right, bottom
                int j = 0;
                // Entries are consumed five values at a time, so an array whose length is not a
                // multiple of five would read past its end; both branches below advance j by five
                // whether or not the page rect is visible.
                while (j < objsLength) {
                    int pageNum = (int) objs[j];
                    // Left and top are rounded by adding 0.5 before truncating while right and
                    // bottom are only truncated, so a page spanning 10.6 to 20.6 becomes 11 to 20
                    // rather than 11 to 21.
                    this.tileRect.set(((int) (objs[j + 1] + 0.5d)) + this.mRectF.left - offsetX, ((int) (objs[j + 2] + 0.5d)) + this.mRectF.top - offsetY, ((int) objs[j + 3]) + this.mRectF.left - offsetX, ((int) objs[j + 4]) + this.mRectF.top - offsetY);
                    this.canvasRect.set(this.tileRect);
                    if (this.tileRect.intersect(this.mRectA)) {
                        // The clip is re-expressed relative to the page's own origin because tile
                        // positions from the renderer are page-local; with a page at 100,200 and a
                        // visible part from 150,250 to 300,400, the clip is 50,50 to 200,200.
                        this.localClipRect.set(this.tileRect.left - this.canvasRect.left, this.tileRect.top - this.canvasRect.top, this.tileRect.right - this.canvasRect.left, this.tileRect.bottom - this.canvasRect.top);
                        for (PageObject obj : this.pageRenderer.getTiles(pageNum, 0)) {
                            this.mRectE.set(obj.x, obj.y, obj.x + obj.width, obj.y + obj.height);
                            if (this.mRectE.intersect(this.localClipRect)) {
                                drawTile(canvas, obj, 0, 0);
                            }
                        }
                        for (PageObject obj2 : this.pageRenderer.getTiles(pageNum, 1)) {
                            this.mRectE.set(obj2.x, obj2.y, obj2.x + obj2.width, obj2.y + obj2.height);
                            if (this.mRectE.intersect(this.localClipRect)) {
                                // Annotation tiles whose id is in the hidden set are skipped, so
                                // an annotation can be hidden without redrawing the content tiles
                                // underneath it.
                                if (!this.hiddenAnnotIds.contains(obj2.id)) {
                                    drawTile(canvas, obj2, 0, 0);
                                }
                            }
                        }
                        j += 5;
                    } else {
                        j += 5;
                    }
                }
                // Outside continuous mode a positive offset leaves a strip before the canvas
                // uncovered by tiles, so it is painted with the background paint.
                if (!this.isContinuousMode && (offsetX > 0 || offsetY > 0)) {
                    if (isVerticalMode) {
                        this.gapRect.set(0, cy - offsetY, this.canvasWidth, cy);
                    } else {
                        this.gapRect.set(cx - offsetX, 0, cx, this.canvasHeight);
                    }
                    canvas.drawRect(this.gapRect, this.bgPaint);
                }
            }
        } catch (Exception e) {
            Log.e("PDFNet", "drawFullResTileForCanvas error for canvas " + canvasId + ": " + e.toString());
        }
    }

    /**
     * Rebuilds the end rects from pages within five view heights above and below the canvas, then
     * shifts every full-resolution rect by the current scroll position.
     */
    private void updateTileRects(int canvasId) {
        this.endRects.clear();
        int canvasTop = getScrollY() - canvasId;
        int canvasBottom = this.canvasHeight + canvasTop;
        // The query extends five canvas heights beyond each edge; with a 1000 pixel high view at
        // top 0 it covers -5000 to 6000.
        int visibleTop = canvasTop - (this.canvasHeight * 5);
        double[] rects = getPageRects(0.0d, (double) visibleTop, (double) this.tilingRegionWidth, (double) (canvasBottom + (this.canvasHeight * 5)));
        int rectsLength = rects.length / 5;
        for (int i = 0; i < rectsLength; i++) {
            int pageNum = (int) rects[i * 5];
            float left = (float) rects[(i * 5) + 1];
            float top = (float) rects[(i * 5) + 2];
            float right = (float) rects[(i * 5) + 3];
            float bottom = (float) rects[(i * 5) + 4];
            // A page listed twice keeps only its last rect, since the array is keyed by page
            // number.
            this.endRects.put(pageNum, new RectF(left, top, right, bottom));
        }
        int i2 = 0;
        while (i2 < this.fullResRects.size()) {
            RectF rect = this.fullResRects.valueAt(i2);
            float cx = rect.left + ((float) getScrollX());
            float cy = rect.top + ((float) getScrollY());
            rect.set(cx, cy, cx + rect.width(), cy + rect.height());
            i2++;
        }
    }

    private static boolean isVerticalMode(PagePresentationMode pageMode) {
        return pageMode == PagePresentationMode.SINGLE_VERT || pageMode == PagePresentationMode.FACING_VERT || pageMode == PagePresentationMode.FACING_COVER_VERT;
    }

    /**
     * Renders the view into the given bitmap with child views hidden and the background removed.
     * Returns false on any exception or on running out of memory; in every case the finally block
     * restores the background and each child's visibility.
     */
    private boolean takeSnapshot(Bitmap bm) {
        int childCount = getChildCount();
        int[] childrenVisibility = null;
        if (childCount > 0) {
            childrenVisibility = new int[childCount];
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                childrenVisibility[i] = child.getVisibility();
                // Video views are left visible, and their saved visibility is not written back
                // afterwards either.
                if (!(child instanceof VideoView)) {
                    child.setVisibility(4);
                }
            }
        }
        Drawable background = getBackground();
        try {
            if (background != null) {
                setBackground(null);
            }
            Canvas c = new Canvas();
            c.setBitmap(bm);
            // This flag stays set only while draw runs into the snapshot canvas, and other methods
            // read it to skip scrolling and page-turn work during that time.
            this.flagR = true;
            draw(c);
            return true;
        } catch (Exception e) {
            return false;
        } catch (OutOfMemoryError e2) {
            if (PDFViewCtrl.debugLogging2) {
                logWrapperMessage(4, "Taking snapshot ran out of memory", getCallerInfo(true));
            } else {
                Log.e("PDFNet", "Taking snapshot ran out of memory");
            }
            // After running out of memory a later update is scheduled so the view is still
            // redrawn.
            this.updateHandler.scheduleUpdate();
            return false;
        } finally {
            this.flagR = false;
            if (background != null) {
                setBackground(background);
            }
            if (childCount > 0) {
                for (int i2 = 0; i2 < childCount; i2++) {
                    View child2 = getChildAt(i2);
                    if (!(child2 instanceof VideoView)) {
                        child2.setVisibility(childrenVisibility[i2]);
                    }
                }
            }
        }
    }


    /**
     * A null password is treated as empty. The document is attached only after the security
     * handler accepts the password and at least one page exists; otherwise an exception is thrown
     * and the view keeps its current document.
     */
    private void openWithPassword(PDFDoc doc, String password) throws PDFNetException {
        String pass = password;
        if (pass == null) {
            pass = "";
        }
        if (!doc.initStdSecurityHandler(pass)) {
            throw new PDFNetException("", 0L, "PDFViewCtrl", "openPDFUri", "Incorrect password");
        } else if (doc.getPageCount() <= 0) {
            throw new PDFNetException("", 0L, "PDFViewCtrl", "openPDFUri", "Trying to open PDF with no pages.");
        } else {
            setDoc(doc);
        }
    }

    /**
     * Applies a page view mode; the work is skipped when the mode is unchanged unless ignoreCheck
     * is true.
     */
    private void applyPageViewMode(PageViewMode pageViewMode, boolean ignoreCheck) {
        if (getPageViewMode() != pageViewMode || ignoreCheck) {
            // A running scroll is stopped first, and the scroll is moved so it agrees with the
            // offsets the control reports before the mode changes.
            if (!this.scroller.isFinished()) {
                this.scroller.forceFinished(true);
                if (this.drawnFlag && this.mDoc != null) {
                    int scrollX = getScrollX();
                    int scrollY = getScrollY();
                    if (isVerticalMode(this.pagePresentationMode)) {
                        if (this.isContinuousMode) {
                            this.verticalScrollOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                        }
                        // In single page scrolling the canvas offset is taken off so the position
                        // is relative to the current canvas.
                        if (scrollY >= this.verticalScrollOffset && isSinglePageScroll()) {
                            scrollY -= this.verticalScrollOffset;
                        }
                    } else {
                        if (this.isContinuousMode) {
                            this.horizontalScrollOffset2 = getScrollOffsetForCanvasId(getCurCanvasId());
                        }
                        if (scrollX >= this.horizontalScrollOffset2 && isSinglePageScroll()) {
                            scrollX -= this.horizontalScrollOffset2;
                        }
                    }
                    int mDeltaX = scrollX - getHScrollOffset();
                    int mDeltaY = scrollY - getVScrollOffset();
                    if (!(mDeltaX == 0 && mDeltaY == 0)) {
                        scrollBy(mDeltaX, mDeltaY);
                    }
                }
            }
            SetPageViewMode(this.nativeHandle, pageViewMode.getValue());
            this.defaultPageViewMode = pageViewMode;
            requestLayout();
            // With relative zoom limits the current zoom is clamped to minZoom and maxZoom
            // multiplied by the reference zoom; a zoom already inside the range only needs the
            // layout refreshed.
            if (this.mDoc != null && this.zoomLimitMode == ZoomLimitMode.RELATIVE) {
                double zoom = getZoom();
                this.baseZoom = getReferenceZoom();
                this.mZoomLimitY = clampZoom(this.baseZoom);
                double lowerZoomLimit = this.minZoom * this.baseZoom;
                double upperZoomLimit = this.maxZoom * this.mZoomLimitY;
                if (this.isContinuousMode) {
                    lowerZoomLimit = this.minZoom * this.baseZoomAlt;
                    upperZoomLimit = this.maxZoom * this.mZoomLimitH;
                }
                if (zoom < lowerZoomLimit) {
                    setZoom(lowerZoomLimit);
                } else if (zoom > upperZoomLimit) {
                    setZoom(upperZoomLimit);
                } else {
                    refreshCanvasLayout();
                    scrollTo(getHScrollOffset(), getVScrollOffset());
                }
            } else {
                refreshCanvasLayout();
                scrollTo(getHScrollOffset(), getVScrollOffset());
            }
        }
    }

    /**
     * Returns the larger of the argument and mZoom, so the result never falls below mZoom.
     */
    private double clampZoom(double zoom) {
        if (zoom < this.mZoom) {
            return this.mZoom;
        }
        return zoom;
    }

    /**
     * Follows the chain of next actions and returns true once an action of type 13, 0 or 9 is
     * found. The visited handles stop cycles, so a chain that loops back returns false instead of
     * recursing forever. A PDFNetException is printed and also gives false.
     */
    private boolean hasActionChain(Obj action, HashSet<Long> visited) {
        if (action != null) {
            try {
                if (!visited.contains(action.__GetHandle())) {
                    visited.add(action.__GetHandle());
                    Action a = new Action(action);
                    if (a.getType() == 13 || a.getType() == 0 || a.getType() == 9) {
                        return true;
                    }
                    return hasActionChain(a.GetNext(), visited);
                }
            } catch (PDFNetException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void updateCurrentPageFromPoint(float x, float y) {
        this.mRotation = getPageNumberFromScreenPt((double) x, (double) y);
        // A point outside every page gives zero or less, and the current page is used in its
        // place.
        if (this.mRotation <= 0) {
            this.mRotation = getCurrentPage();
        }
        double[] dArr = convScreenPtToPagePt((double) x, (double) y, this.mRotation);
        this.mMinScale = (float) dArr[0];
        this.mMaxScale = (float) dArr[1];
    }

    /**
     * Any exception from the native update is reported as true.
     */
    private boolean updatePageTiles(long downloaderHandle, int pageNumber, int status) {
        try {
            return DownloaderUpdatePage(this.nativeHandle, downloaderHandle, pageNumber, status);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * The first argument picks the move: -2 first page, -1 previous, 0 the given page number, 1
     * next, 2 last; any other value does nothing and returns false. The result is whatever the
     * native call returns.
     */
    private boolean gotoPage(int gotoPage, int pageNumber, boolean animated) {
        try {
            if (this.mDoc != null) {
                boolean isCancelled;
                int previousPage = getCurrentPage();
                boolean isPageTurning = isContinuousPagePresentationMode(this.pagePresentationMode);
                switch (gotoPage) {
                    case -2:
                        isCancelled = GotoFirstPage(this.nativeHandle);
                        break;
                    case -1:
                        isCancelled = GotoPreviousPage(this.nativeHandle);
                        break;
                    case 0:
                        isCancelled = SetCurrentPage(this.nativeHandle, pageNumber);
                        break;
                    case 1:
                        isCancelled = GotoNextPage(this.nativeHandle);
                        break;
                    case 2:
                        isCancelled = GotoLastPage(this.nativeHandle);
                        break;
                    default:
                        isCancelled = false;
                        break;
                }
                if (isCancelled) {
                    if (!this.scroller.isFinished()) {
                        this.scroller.forceFinished(true);
                    }
                    if (!isPageTurning) {
                        this.tilingRegionWidth = GetTilingRegionWidth(this.nativeHandle);
                        this.canvasHeight2 = GetTilingRegionHeight(this.nativeHandle);
                        if (!this.flagR) {
                            // The reference zoom is recomputed only when the page changes outside
                            // continuous mode, except while an animated turn moves a single step
                            // in a facing mode.
                            if (previousPage != pageNumber && !this.isContinuousMode && (!PageScroller.isAnimating(this.layoutHelper) || getPagePresentationMode() != PagePresentationMode.FACING_COVER && getPagePresentationMode() != PagePresentationMode.FACING && getPagePresentationMode() != PagePresentationMode.FACING_COVER_VERT && getPagePresentationMode() != PagePresentationMode.FACING_VERT || Math.abs(previousPage - pageNumber) != 1)) {
                                this.baseZoom = getReferenceZoom();
                                this.mZoomLimitY = clampZoom(this.baseZoom);
                            }
                            this.mPageChangeState = PageChangeState.END;
                            this.layoutHelper2.removeMessages(0);
                            this.layoutHelper2.sendEmptyMessage(0);
                            PageScroller.clearFlingFlag(this.layoutHelper, false);
                            int turnedPage = getCurrentPage();
                            updateScrollOffsets();
                            if (this.toolManager != null) {
                                this.toolManager.onPageTurning(PageScroller.getScrollOffsetY(this.layoutHelper), turnedPage);
                            }
                        }
                    }
                    int tempCurrentPage = adjustPageForFacing(previousPage);
                    int tempNewPage = adjustPageForFacing(pageNumber);
                    // In continuous mode the scroll position of the canvas being left is saved, so
                    // returning to it later restores the same position.
                    if (this.isContinuousMode && tempCurrentPage != tempNewPage) {
                        this.canvasScrollX.put(tempCurrentPage, getHScrollOffset());
                        this.canvasScrollY.put(tempCurrentPage, getVScrollOffset());
                    }
                    if (!this.flagR) {
                        int tempX = this.canvasScrollX.get(tempNewPage, Integer.MIN_VALUE);
                        int tempY = this.canvasScrollY.get(tempNewPage, Integer.MIN_VALUE);
                        // A saved position is used only in continuous mode, when changing canvas,
                        // with both coordinates recorded; every other case scrolls to the offsets
                        // the control reports.
                        if (isPageTurning || !this.isContinuousMode || tempNewPage == tempCurrentPage || tempX == Integer.MIN_VALUE || tempY == Integer.MIN_VALUE) {
                            if (animated) {
                                this.scroller.startScroll(getScrollX(), getScrollY(), getHScrollOffset() - getScrollX(), getVScrollOffset() - getScrollY());
                            } else {
                                scrollTo(getHScrollOffset(), getVScrollOffset());
                            }
                        } else {
                            scrollTo(tempX, tempY);
                        }
                        invalidate();
                    }
                    if (this.isContinuousMode) {
                        // Continuous mode widens the zoom limits to cover every visited page's fit
                        // zoom, so the range only grows over visits.
                        this.baseZoomAlt = Math.min(this.baseZoomAlt, getFitZoomForPage(pageNumber));
                        this.mZoomLimitH = Math.max(this.mZoomLimitH, getFitZoomForPage(pageNumber));
                        this.mZoomLimitH = clampZoom(this.mZoomLimitH);
                    } else {
                        this.baseZoom = getReferenceZoom();
                        this.mZoomLimitY = clampZoom(this.baseZoom);
                    }
                }
                return isCancelled;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the cached page ids and applies the zoom after limitZoom, keeping the anchor point,
     * then lays out again and scrolls to the new offsets.
     */
    private boolean zoomAtPoint(float x, float y, double zoom) {
        saveZoomAnchor(x, y);
        this.cachedPageIds.clear();
        double low_zoom = limitZoom(zoom);
        boolean ret = SetZoom(this.nativeHandle, (int) this.mScaleY0, (int) this.mScaleX1, low_zoom, false);
        refreshCanvasLayout();
        scrollTo(getHScrollOffset(), getVScrollOffset());
        return ret;
    }

    private boolean canGoToPage(int currentPage, boolean isNext) {
        // Always false in continuous presentation modes; otherwise next needs a page after
        // currentPage and previous needs one before it.
        if (isContinuousPagePresentationMode(this.pagePresentationMode)) {
            return false;
        }
        if (isNext) {
            return currentPage < getPageCount();
        }
        return currentPage > 1;
    }

    /**
     * Multiplies by the display density, so 8 dp at density 2.0 gives 16 px.
     */
    private float dpToPx(float dp) {
        return getContext().getResources().getDisplayMetrics().density * dp;
    }
}
