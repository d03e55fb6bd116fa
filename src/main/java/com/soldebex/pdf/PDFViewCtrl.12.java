package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.OverScroller;
import java.lang.ref.WeakReference;
import java.util.Vector;
import util.StringConcat;

/**
 * View group that renders and navigates a PDF document.
 */
public class PDFViewCtrl extends ViewGroup {

    private static final String logTag;

    public boolean setZoom(int x, int y, double zoomVal, boolean canvasSizeChanged, boolean animate) {
        // Without animation this goes straight to the plain setZoom, and no anchors or rects are
        // captured.
        if (!animate)
            return setZoom(x, y, zoomVal, canvasSizeChanged);
        else {
            animationHelper.setAnimating(true);

            // In continuous mode, refresh the scroll offset of the current canvas first.
            if (isContinuousMode) {
                if (isVerticalMode(pagePresentationMode)) {
                    verticalScrollOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                } else {
                    horizontalScrollOffset2 = getScrollOffsetForCanvasId(getCurCanvasId());
                }
            }
            // Captures the current page rects as the animation's start state. This must happen
            // before setZoom changes the zoom.
            updateTileRects2(verticalScrollOffset);
            // Both anchors are saved at the old zoom, before setZoom runs, so the anchor point can
            // be found again afterwards.
            saveScrollAnchor(x, y);

            boolean returnValue;

            saveZoomAnchor(x, y);

            returnValue = setZoom(x, y, zoomVal, canvasSizeChanged);

            // If setZoom reports no change, no animation starts and isZoomAnimating stays
            // unchanged.
            if (returnValue) {
                scrollToCurrentCanvasPoint();
                updateTileRects(verticalScrollOffset);
                updateCanvasRects();

                // In non-continuous modes the end rects are moved by the current scroll offsets so
                // they share the coordinate space of the start rects.
                if (!isContinuousPagePresentationMode(pagePresentationMode)) {
                    animEndRect.left += horizontalScrollOffset2;
                    animEndRect.right += horizontalScrollOffset2;
                    animEndRect.top += verticalScrollOffset;
                    animEndRect.bottom += verticalScrollOffset;

                    for (int index = 0; index < endRects.size(); index++) {
                        final RectF rect = endRects.valueAt(index);
                        rect.left += horizontalScrollOffset2;
                        rect.right += horizontalScrollOffset2;
                        rect.top += verticalScrollOffset;
                        rect.bottom += verticalScrollOffset;
                    }
                }

                if (toolManager != null) {
                    toolManager.onDoubleTapZoomAnimationBegin();
                }

                // The start and end rects must be filled in before the animation starts, because
                // it interpolates between them.
                animationHelper.start(animStartRect, animEndRect, fullResRects, endRects);

                isZoomAnimating = true;
            }

            return returnValue;
        }
    }

    public interface LockRunnable {

        void run() throws Exception;
    }

    /**
     * This is a utility method to lock/unlock the document around a runnable.
     *
     * @param read_lock {@code true} to grab a read lock, or {@code false} for a
     *                  write lock
     * @param runnable  A runnable implementation
     * @throws Exception Thrown by the lock or by the runnable
     */
    public void docLock(boolean read_lock, LockRunnable runnable) throws Exception {
        // The document is unlocked only if docLock succeeded. This keeps an unlock from running
        // after a failed lock, while any exception still propagates.
        boolean isLocked = false;
        try {
            docLock(read_lock);
            isLocked = true;
            runnable.run();
        } finally {
            if (isLocked == true) {
                docUnlock();
            }
        }
    }

    /**
     * Draws one tile on the canvas.
     *
     * @param canvas        A canvas to draw the tile on.
     * @param pageResult    The tile to draw.
     * @param canvasXOffset Horizontal offset of the canvas.
     * @param canvasYOffset Vertical offset of the canvas.
     */
    private void drawTile(Canvas canvas, PageObject pageResult, int canvasXOffset, int canvasYOffset) {
        int boundWidth, boundHeight, left, top;
        boolean isPaintedUsingNative = false;

        android.graphics.Rect rectS = mRectE;

        left = rectS.left - pageResult.x;
        top = rectS.top - pageResult.y;
        boundWidth = rectS.width();
        boundHeight = rectS.height();

        clipRect.set(left, top, left + boundWidth, top + boundHeight);

        android.graphics.Rect rectD = canvasRect;
        int sx1 = rectD.left + rectS.left + canvasXOffset;
        int sy1 = rectD.top + rectS.top + canvasYOffset;

        // Tiles of type 1 carry their own origin, which is added to the screen destination.
        if (pageResult.type == 1) {
            // add original position
            sx1 += pageResult.originX;
            sy1 += pageResult.originY;
        }

        dstRect.set(sx1, sy1, sx1 + boundWidth, sy1 + boundHeight);

        Paint paintBorder = bitmapPaint;

        if (pageResult.type == 1) {
            if (pageResult.highlighted) {
                paintBorder = borderPaint;
            }

            // A type 1 tile without a bitmap has its renderer draw it directly at the current
            // zoom, clipped to the tile bounds. Exceptions from the renderer are printed and
            // drawing continues.
            if (pageResult.bitmap == null) {
                // No bitmap: the tile content draws itself at the current zoom
                double hzoom = getZoom();
                double vzoom = hzoom;

                sx1 = rectD.left + pageResult.x + canvasXOffset;
                sy1 = rectD.top + pageResult.y + canvasYOffset;
                dstRect.set(sx1, sy1, sx1 + pageResult.width, sy1 + pageResult.height);
                // The save/restore pair undoes the clip even when the renderer throws.
                canvas.save();

                try {
                    try {
                        canvas.clipRect(dstRect);
                        pageResult.renderer.draw(canvas, sx1, sy1, hzoom, vzoom, hzoom, vzoom);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    canvas.restore();
                }

                isPaintedUsingNative = true;
            }
        }

        // The bitmap path runs only when no renderer drew the tile, so type 0 tiles are expected
        // to always carry a bitmap.
        if (!isPaintedUsingNative) {
            canvas.drawBitmap(pageResult.bitmap, clipRect, dstRect, paintBorder);
        }

        // Debug overlays only. For a type 1 tile, borderPaint2 marks renderer-drawn tiles and
        // emptyPaint marks bitmap tiles.
        if (PDFViewCtrl.debugLogging) {
            if (pageResult.type == 0) {
                canvas.drawText(String.valueOf(pageResult.id) + "-t", dstRect.left,
                        dstRect.bottom, textPaint);

                canvas.drawRect(dstRect, boundsPaint);
                canvas.drawLine(dstRect.left, dstRect.top, dstRect.right,
                        dstRect.bottom, lineDebugPaint);
                canvas.drawRect(dstRect, lineDebugPaint);
            } else if (pageResult.type == 1) {
                if (isPaintedUsingNative) {
                    paintBorder = borderPaint2;
                } else {
                    paintBorder = emptyPaint;
                }
                canvas.drawRect(dstRect, paintBorder);
            }
        }
    }

    /**
     * Only the fit modes ask native code for a reference zoom. Every other mode uses 1.0.
     */
    private double getFitZoomForPage(int page) {
        PageViewMode pageViewMode = this.pageViewMode;
        if (pageViewMode == PageViewMode.FIT_PAGE || pageViewMode == PageViewMode.FIT_WIDTH
                || pageViewMode == PageViewMode.FIT_HEIGHT) {
            return GetRefZoomForPage(nativeHandle, pageViewMode.getValue(), page);
        }
        return 1.0;
    }

    private float anchorScreenX, anchorScreenY;
    private float anchorCanvasX, anchorCanvasY;
    private int anchorPageNumber;
    private float anchorPageX, anchorPageY;

    private int currentPageAtAnchor;

    private float mScaleX0, mScaleY0, mScaleX1;
    private float mPageOffsetX;
    private boolean hitMinZoom, hitMaxZoom;

    private void saveScrollAnchor(float x, float y) {
        // Resets the controller, then records the anchor in screen, canvas and page coordinates,
        // along with the current page. The zoom is stored in mPageOffsetX.
        canvasController.reset();
        mPageOffsetX = (float) getZoom();
        anchorScreenX = x;
        anchorScreenY = y;
        currentPageAtAnchor = getCurrentPage();
        double[] canvasPt = convScreenPtToCanvasPt(anchorScreenX, anchorScreenY);

        anchorCanvasX = (float) canvasPt[0];
        anchorCanvasY = (float) canvasPt[1];

        anchorPageNumber = getPageNumberFromScreenPt(anchorScreenX, anchorScreenY);
        double[] pagePtArray = convScreenPtToPagePt(anchorScreenX, anchorScreenY, anchorPageNumber);

        anchorPageX = (float) pagePtArray[0];
        anchorPageY = (float) pagePtArray[1];

    }

    /**
     * Updates the outline of the given downloader.
     *
     * @param viewer PDFViewCtrl for this downloader.
     * @param d      Handle to the downloader to update.
     */
    public static void updateDownloaderOutline(PDFViewCtrl viewer, long d) {
        // Errors from the native call are swallowed, so a failed update leaves the outline
        // unchanged without telling the caller.
        try {
            DownloaderUpdateOutline(viewer.nativeHandle, d);
        } catch (Exception e) {
            // errors from the native call are ignored
        }
    }

    private int horizontalScrollOffset2 = 0;
    private int verticalScrollOffset = 0;

    private void updateTileRects2(int canvasYOffset) {
        // Collect the page rects from five view heights above the visible area to five below it.
        fullResRects.clear();

        double[] fullResRectsResult = getPageRects(0, (int) getScrollY() - canvasYOffset - canvasHeight * 5,
                tilingRegionWidth, (int) getScrollY() - canvasYOffset + canvasHeight + canvasHeight * 5);

        // The result is a flat array with five values per page. Any values left over past a whole
        // group of five are ignored.
        int arrayLen = fullResRectsResult.length / 5;

        int canvasXOffset = 0;
        int rectYOffset = 0;
        boolean verticalMode = isVerticalMode(pagePresentationMode);

        // The scroll offset is applied to the rects only in single-page-scroll modes. Continuous
        // mode refreshes the stored offset first.
        if (verticalMode) {
            if (isContinuousMode) {
                verticalScrollOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            }
            if (isSinglePageScroll()) {
                rectYOffset = verticalScrollOffset;
            }
        } else {
            if (isContinuousMode) {
                horizontalScrollOffset2 = getScrollOffsetForCanvasId(getCurCanvasId());
            }
            if (isSinglePageScroll()) {
                canvasXOffset = horizontalScrollOffset2;

            }
        }

        for (int i = 0; i < arrayLen; i++) {
            int currentIndex = i * 5;

            int pageNum = (int) fullResRectsResult[currentIndex];
            float x1 = (float) fullResRectsResult[currentIndex + 1];
            float y1 = (float) fullResRectsResult[currentIndex + 2];
            float x2 = (float) fullResRectsResult[currentIndex + 3];
            float y2 = (float) fullResRectsResult[currentIndex + 4];

            // Convert from canvas to screen coordinates: subtract the scroll position
            // and add the canvas offset.
            fullResRects.put(pageNum, new RectF(x1 - getScrollX() + canvasXOffset,
                    y1 - getScrollY() + rectYOffset, x2 - getScrollX() + canvasXOffset,
                    y2 - getScrollY() + rectYOffset));
        }
    }

    /**
     * Updates the thumbnail of a page for the given downloader.
     *
     * @param tile         PDFViewCtrl for this downloader.
     * @param handle       Handle to the downloader to update.
     * @param pageNum      The page number of the page we want to set the thumb for.
     * @param estimateSize The estimated size of the thumbnail.
     */
    public static void updateDownloaderThumb(PDFViewCtrl tile, long handle, int pageNum, int estimateSize) {
        try {
            DownloaderUpdateThumb(tile.nativeHandle, handle, pageNum, estimateSize);
        } catch (Exception e) {
            // errors from the native call are ignored
        }
    }

    /**
     * Notifies the native viewer that the given downloader was opened.
     *
     * @param viewer PDFViewCtrl for this downloader.
     * @param d      Handle to the downloader.
     */
    public static void onDownloaderOpened(PDFViewCtrl viewer, long d) {
        try {
            DownloaderOpened(viewer.nativeHandle, d);
        } catch (Exception e) {
            // errors from the native call are ignored
        }
    }

    private ToolManager toolManager;

    private void saveZoomAnchor(float newZoom, float newZoomY) {
        this.mScaleX0 = (float) getZoom();
        this.mScaleY0 = newZoom;
        this.mScaleX1 = newZoomY;

        // A snapshot is captured only when layout is pending, there is no cached bitmap, or no
        // page rects are known yet.
        boolean rebuildPending = isLayoutPending || cachedBitmap == null || mPageRects.size() <= 0;
        if (rebuildPending) {
            captureSnapshot();
        }
    }

    public static int getCallerLineNumber(boolean returnOnlyStatic) {
        // When debugging is off this always returns 0 without building a stack trace.
        if (!debugEnabled) {
            return 0;
        } else {
            int extraDepth = returnOnlyStatic ? 0 : 1;
            final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            // Picks the stack frame sCanvasIdCounter levels deep, plus one extra level when
            // returnOnlyStatic is false. The index is clamped to the last frame when the stack is
            // too short.
            int ordinalIndexOfCaller = sCanvasIdCounter + (( sCanvasIdCounter + extraDepth >= ste.length ) ? ( ste.length - 1 - sCanvasIdCounter ) : extraDepth);
            return ste[ordinalIndexOfCaller].getLineNumber();
        }
    }

    private OverScroller scroller;
    private OverScroller flingScroller;
    private OverScroller zoomScroller;

    private ExternalAnnotManager externalAnnotManager;

    public static final class ActionHandler extends Handler {

        private final WeakReference<PDFViewCtrl> ctrlRef;

        public ActionHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            // The handler holds only a weak reference to the control, so messages arriving after
            // the control is gone do nothing.
            final PDFViewCtrl viewCtrl = ctrlRef.get();
            if (viewCtrl != null && PDFViewCtrl.getActionCompletedListener(viewCtrl) != null) {
                // The first element of the message's vector is the completed action
                Object obj = msg.obj;
                // Messages whose obj is not a Vector are ignored. The first element of the Vector
                // is cast to Action.
                if (obj instanceof Vector) {
                    Vector vec = (Vector) obj;
                    Action a = (Action) vec.elementAt(0);
                    // notify listener
                    PDFViewCtrl.getActionCompletedListener(viewCtrl).onActionCompleted(a);
                }
            }
        }
    }

    public static final class PeriodicHandler extends Handler {

        private final WeakReference<PDFViewCtrl> ctrlRef;
        private static final int LOOPED_DATA = 0;

        public PeriodicHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            final PDFViewCtrl viewCtrl = ctrlRef.get();
            if (viewCtrl != null) {
                // Renders progressively, then schedules itself again. The loop stops only once the
                // control has been collected.
                PDFViewCtrl.renderProgressively(viewCtrl);
                sendEmptyMessageDelayed(LOOPED_DATA, PDFViewCtrl.getProgressiveDelay(viewCtrl));
            }
        }
    }

    private AnimationHelper2 animationHelper;
    private RectF animStartRect = new RectF();
    private RectF animEndRect = new RectF();
    private SparseArray<RectF> fullResRects = new SparseArray<>();
    private SparseArray<RectF> endRects = new SparseArray<>();

    public static final class LongPressHandler extends Handler {

        private final WeakReference<PDFViewCtrl> ctrlRef;

        public LongPressHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {

            final PDFViewCtrl viewCtrl = ctrlRef.get();
            if (viewCtrl != null) {
                // After a long press is delivered, drawing is flagged to abort.
                viewCtrl.onLongPress(PDFViewCtrl.getLastMotionEvent(viewCtrl));
                PDFViewCtrl.setAbortDrawing(viewCtrl, true);
            }

        }
    }


    private boolean isContinuousMode = false;
    private SparseIntArray canvasScrollX = new SparseIntArray();
    private SparseIntArray canvasScrollY = new SparseIntArray();
    private final CanvasDelegate canvasDelegate;

    private boolean hasCanvas;

    private boolean docSet;

    /**
     * The zoom limit mode type.
     */
    public enum ZoomLimitMode {
        /**
         * The minimum and maximum zoom are used as given.
         */
        ABSOLUTE(1),
        /**
         * The minimum and maximum zoom are multiplied by a reference zoom.
         */
        RELATIVE(2),
        /**
         * Zoom limit mode none. The zoom is not limited.
         */
        NONE(3);

        private final int value;

        ZoomLimitMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    /**
     * How a page is fitted into the view.
     */
    public enum PageViewMode {
        FIT_PAGE(0),
        FIT_WIDTH(1),
        FIT_HEIGHT(2),
        ZOOM(3),
        NOT_DEFINED(-1);

        private static SparseArray<PageViewMode> modesByValue = new SparseArray<>(5);
        private final int value;

        static {
            PageViewMode[] modes = values();
            for (PageViewMode mode : modes) {
                modesByValue.put(mode.value, mode);
            }
        }

        PageViewMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        public static PageViewMode valueOf(int value) {
            return modesByValue.get(value);
        }
    }

    private PageViewMode pageViewMode;

    private static int sCanvasIdCounter;
    private double minZoom;
    private double maxZoom;
    private ZoomLimitMode zoomLimitMode;
    private double baseZoom;
    private double mZoomLimitY;
    private double baseZoomAlt;
    private double mZoomLimitH;
    private boolean isZoomAnimating;
    private SparseArray<double[]> mPageMatrices;
    private static boolean debugEnabled;
    static boolean debugLogging = false;
    static boolean debugLogging2 = false;
    private long nativeHandle;

    private PagePresentationMode pagePresentationMode;
    private Paint bitmapPaint;
    private Paint borderPaint;
    private Paint borderPaint2;

    private Paint boundsPaint;
    private Paint lineDebugPaint;
    private Paint emptyPaint;
    private Paint textPaint;

    private Matrix drawMatrix;

    private android.graphics.Rect clipRect;
    private android.graphics.Rect dstRect;

    private RectF mTempRectF;
    private RectF bufferRectF;
    private CanvasScrollState scrollState;

    private Paint bgPaint;
    private Paint bluePaint;
    private CanvasController canvasController;
    private Bitmap cachedBitmap;
    private boolean isLayoutPending;
    private boolean isRightToLeft;

    private int tilingRegionWidth = 0;
    private SparseArray<android.graphics.Rect> mPageRects = new SparseArray<>();
    private int canvasWidth = 0, canvasHeight = 0;
    private android.graphics.Rect canvasRect = new android.graphics.Rect();
    private android.graphics.Rect mRectE = new android.graphics.Rect();
    private android.graphics.Rect slideShadowRect = new android.graphics.Rect();
    private RectF thumbMargins = new RectF();

    /**
     * Clamps a zoom value to the limits of the current zoom limit mode and records
     * whether a limit was hit.
     */
    private double limitZoom(double zoom) {
        ZoomLimitMode mode = this.zoomLimitMode;
        if (mode == ZoomLimitMode.NONE) {
            return zoom;
        }
        double min;
        double max;
        if (mode == ZoomLimitMode.RELATIVE) {
            if (isContinuousMode) {
                min = minZoom * baseZoomAlt;
                max = maxZoom * mZoomLimitH;
            } else {
                min = minZoom * baseZoom;
                max = maxZoom * mZoomLimitY;
            }
        } else {
            min = minZoom;
            max = maxZoom;
        }
        // Each call resets hitMinZoom and hitMaxZoom, so they always describe the most recent
        // clamp only. Example: with min 0.5 and max 4, a zoom of 5 returns 4 and sets hitMaxZoom.
        if (min >= 0.0 && zoom < min) {
            if (debugLogging) {
                Log.d(logTag, "scale: hit MIN_ZOOM");
            }
            hitMinZoom = true;
            zoom = min;
        } else {
            hitMinZoom = false;
        }
        // This is checked after the min clamp, so if min is greater than max the max wins.
        if (max >= 0.0 && zoom > max) {
            if (debugLogging) {
                Log.d(logTag, "scale: hit MAX_ZOOM");
            }
            hitMaxZoom = true;
            return max;
        }
        hitMaxZoom = false;
        return zoom;
    }

    /**
     * Draws the page thumbnails of a canvas, or a plain rect for pages without one.
     *
     * @return {@code true} if a placeholder was drawn for the controller's page.
     */
    private boolean drawThumbnailForCanvas(Canvas canvas, int canvasId, boolean drawThumbnails) {
        boolean verticalMode = isVerticalMode(pagePresentationMode);
        try {
            int canvasXOffset = verticalMode ? 0 : getScrollOffsetForCanvasId(canvasId);
            int canvasYOffset = verticalMode ? getScrollOffsetForCanvasId(canvasId) : 0;
            // Canvases that have no page matrices draw nothing and return false.
            double[] pageRects = mPageMatrices.get(canvasId);
            if (pageRects != null) {
                int pageCount = pageRects.length / 5;
                int currentCanvasId = CanvasScrollState.getCanvasId(scrollState);
                // visible origin inside this canvas
                int visibleLeft;
                int visibleTop;
                if (this.isContinuousMode) {
                    if (verticalMode) {
                        if (canvasId == currentCanvasId) {
                            visibleLeft = CanvasScrollState.getCanvasScrollX(scrollState);
                            visibleTop = CanvasScrollState.getScrollBase(scrollState)
                                    + CanvasScrollState.getCanvasScrollY(scrollState) - canvasYOffset;
                        } else if (canvasId < currentCanvasId) {
                            visibleTop = CanvasScrollState.getScrollBase(scrollState)
                                    + CanvasScrollState.getCanvasScrollY(scrollState) - canvasYOffset;
                            visibleLeft = 0;
                        } else {
                            visibleLeft = 0;
                            visibleTop = 0;
                        }
                        // For a canvas before the current one, the horizontal origin is set so
                        // that the right edge of its pages lines up with the view's right edge. It
                        // is never less than 0.
                        if (canvasId < currentCanvasId) {
                            visibleLeft = Math.max(0, getRightEdge(pageRects) - this.canvasWidth);
                        }
                        if (canvasId != currentCanvasId) {
                            // A horizontal scroll saved for this canvas overrides the computed
                            // origin. Integer.MIN_VALUE serves as the "nothing saved" marker, so
                            // that value can never be stored as a real scroll.
                            int savedScroll = canvasScrollX.get(canvasId, Integer.MIN_VALUE);
                            if (savedScroll != Integer.MIN_VALUE) {
                                visibleLeft = savedScroll;
                            }
                        }
                    } else {
                        if (canvasId == currentCanvasId) {
                            visibleLeft = CanvasScrollState.getScrollBase(scrollState)
                                    + CanvasScrollState.getCanvasScrollX(scrollState) - canvasXOffset;
                            visibleTop = CanvasScrollState.getCanvasScrollY(scrollState);
                        } else if (canvasId < currentCanvasId && !isRightToLeft
                                || canvasId > currentCanvasId && isRightToLeft) {
                            visibleLeft = CanvasScrollState.getScrollBase(scrollState)
                                    + CanvasScrollState.getCanvasScrollX(scrollState) - canvasXOffset;
                            visibleTop = 0;
                        } else {
                            visibleLeft = 0;
                            visibleTop = 0;
                        }
                        if (canvasId < currentCanvasId) {
                            visibleTop = Math.max(0, getBottomEdge(pageRects) - this.canvasHeight);
                        }
                        if (canvasId != currentCanvasId) {
                            int savedScroll = canvasScrollY.get(canvasId, Integer.MIN_VALUE);
                            if (savedScroll != Integer.MIN_VALUE) {
                                visibleTop = savedScroll;
                            }
                        }
                    }
                } else if (!CanvasScrollState.isDragging(scrollState) && !CanvasScrollState.isFlinging(scrollState)
                        && !CanvasScrollState.isAnimating(scrollState) || canvasId != currentCanvasId) {
                    visibleLeft = 0;
                    visibleTop = 0;
                } else {
                    visibleLeft = CanvasScrollState.getCanvasScrollX(scrollState);
                    visibleTop = CanvasScrollState.getCanvasScrollY(scrollState);
                }
                boolean placeholderDrawn = false;
                for (int i = 0; i < pageCount; i++) {
                    int index = i * 5;
                    int pageNum = (int) pageRects[index];
                    Bitmap bitmap;
                    boolean thumbDrawn = false;
                    if (drawThumbnails && (bitmap = getPageThumbnail(pageNum, this.thumbMargins)) != null) {
                        float bitmapWidth = bitmap.getWidth();
                        float bitmapHeight = bitmap.getHeight();
                        float x1 = (float) pageRects[index + 1];
                        float y1 = (float) pageRects[index + 2];
                        float x2 = (float) pageRects[index + 3];
                        float y2 = (float) pageRects[index + 4];
                        float pageWidth = x2 - x1;
                        float pageHeight = y2 - y1;
                        canvas.save();
                        float offsetX = canvasXOffset;
                        float shiftedLeft = x1 + offsetX;
                        try {
                            boolean continuous = this.isContinuousMode;
                            float offsetY = canvasYOffset;
                            // In continuous mode the canvas offset already places the page, so the
                            // visible origin is not subtracted. In single-canvas mode the page is
                            // shifted by the visible origin.
                            float clipLeft = shiftedLeft - (continuous ? 0 : visibleLeft);
                            float clipTop = y1 + offsetY - (continuous ? 0 : visibleTop);
                            float clipRight = x2 + offsetX - (continuous ? 0 : visibleLeft);
                            float clipBottom = y2 + offsetY - (continuous ? 0 : visibleTop);
                            canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom, Region.Op.INTERSECT);
                            RectF margins = this.thumbMargins;
                            float marginLeft = margins.left;
                            float marginRight = margins.right;
                            float marginTop = margins.top;
                            float marginBottom = margins.bottom;
                            // Extend the page rect by the thumbnail's margins
                            float scaleX = pageWidth / (bitmapWidth - marginLeft - marginRight);
                            float thumbLeft = x1 - marginLeft * scaleX;
                            float thumbRight = marginRight * scaleX + x2;
                            float scaleY = pageHeight / (bitmapHeight - marginTop - marginBottom);
                            float thumbTop = y1 - marginTop * scaleY;
                            float thumbBottom = marginBottom * scaleY + y2;
                            float thumbWidth = thumbRight - thumbLeft;
                            float thumbHeight = thumbBottom - thumbTop;
                            // Only the part of the thumbnail inside the visible area is drawn
                            float drawLeft = Math.max(visibleLeft, thumbLeft);
                            float drawTop = Math.max(visibleTop, thumbTop);
                            float drawRight = Math.min(this.canvasWidth + visibleLeft, thumbRight);
                            float drawBottom = Math.min(this.canvasHeight + visibleTop, thumbBottom);
                            // Turns the visible part of the thumbnail rect into a bitmap source
                            // rect, in proportion to the thumbnail's width and height. Example: if
                            // drawLeft is a quarter of the way into thumbWidth, srcLeft is a
                            // quarter of bitmapWidth.
                            float srcLeft = (drawLeft - thumbLeft) / thumbWidth * bitmapWidth;
                            float srcTop = (drawTop - thumbTop) / thumbHeight * bitmapHeight;
                            float srcRight = (drawRight - thumbLeft) / thumbWidth * bitmapWidth;
                            float srcBottom = (drawBottom - thumbTop) / thumbHeight * bitmapHeight;
                            boolean continuousNow = this.isContinuousMode;
                            float dstLeft = drawLeft + offsetX - (continuousNow ? 0 : visibleLeft);
                            float dstTop = drawTop + offsetY - (continuousNow ? 0 : visibleTop);
                            float dstRight = drawRight + offsetX - (continuousNow ? 0 : visibleLeft);
                            float dstBottom = drawBottom + offsetY - (continuousNow ? 0 : visibleTop);
                            mTempRectF.set(srcLeft, srcTop, srcRight, srcBottom);
                            bufferRectF.set(dstLeft, dstTop, dstRight, dstBottom);
                            // The bitmap is drawn only when setRectToRect can build a mapping.
                            // When it cannot, thumbDrawn stays false and the page falls back to a
                            // plain rect below.
                            if (drawMatrix.setRectToRect(mTempRectF, bufferRectF, Matrix.ScaleToFit.CENTER)) {
                                // Filtering is switched on only for this scaled draw and switched
                                // off again afterwards, because bitmapPaint is shared with the
                                // tile and placeholder drawing.
                                bitmapPaint.setFilterBitmap(true);
                                canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
                                bitmapPaint.setFilterBitmap(false);
                                if (debugLogging) {
                                    canvas.drawRect(bufferRectF, bluePaint);
                                }
                                thumbDrawn = true;
                            }
                        } finally {
                            canvas.restore();
                        }
                    }
                    if (!thumbDrawn) {
                        float x1 = (float) pageRects[index + 1];
                        float offsetX = canvasXOffset;
                        boolean continuous = this.isContinuousMode;
                        float left = x1 + offsetX - (continuous ? 0 : visibleLeft);
                        float y1 = (float) pageRects[index + 2];
                        float offsetY = canvasYOffset;
                        float top = y1 + offsetY - (continuous ? 0 : visibleTop);
                        float right = (float) pageRects[index + 3] + offsetX - (continuous ? 0 : visibleLeft);
                        float bottom = (float) pageRects[index + 4] + offsetY - (continuous ? 0 : visibleTop);
                        canvas.drawRect(left, top, right, bottom, bitmapPaint);
                        CanvasController controller = this.canvasController;
                        // Only the page the controller tracks records a placeholder, so that page
                        // can later be swapped in over the plain rect.
                        if (pageNum == controller.pageNumber) {
                            CanvasController.setPlaceholderVisible(controller, true);
                            CanvasController.setPlaceholderRect(this.canvasController, left, top, right, bottom);
                            placeholderDrawn = true;
                        }
                    }
                }
                // While dragging a single canvas, fill the areas next to it
                if (!this.isContinuousMode && canvasId == CanvasScrollState.getCanvasId(scrollState)
                        && CanvasScrollState.isDragging(scrollState) && !CanvasScrollState.isSettling(scrollState)) {
                    if (verticalMode) {
                        slideShadowRect.set(0, canvasYOffset + canvasHeight, canvasWidth,
                                (canvasHeight << 1) + canvasYOffset);
                    } else {
                        slideShadowRect.set(canvasXOffset + canvasWidth, 0, (canvasWidth << 1) + canvasXOffset,
                                canvasHeight);
                    }
                    canvas.drawRect(this.slideShadowRect, bgPaint);
                    if (verticalMode) {
                        this.slideShadowRect.set(0, canvasYOffset - this.canvasHeight, this.canvasWidth, canvasYOffset);
                    } else {
                        this.slideShadowRect.set(canvasXOffset - this.canvasWidth, 0, canvasXOffset, this.canvasHeight);
                    }
                    canvas.drawRect(this.slideShadowRect, bgPaint);
                }
                return placeholderDrawn;
            }
            return false;
        } catch (Exception e) {
            Log.e("PDFNet",
                    StringConcat.builder(canvasId, "drawThumbnailForCanvas error for canvas ", ": ")
                            .append(e.toString()).toString());
            return false;
        }
    }

    /**
     * Right edge of the page rects: that of the second page if it starts below the
     * first one, else that of the first page.
     */
    private static int getRightEdge(double[] pageRects) {
        if (pageRects != null && pageRects.length >= 5) {
            int right = (int) pageRects[3];
            // The second page's right edge is used only when its top lies strictly below the first
            // page's top. Pages that sit side by side with equal tops keep the first page's edge.
            if (pageRects.length > 5 && pageRects[2] < pageRects[7]) {
                return (int) pageRects[8];
            }
            return right;
        }
        return 0;
    }

    /**
     * Heap still available to the app; less than 10 MB counts as none.
     */
    private long getAvailableHeapSize() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        if (debugLogging2) {
            logWrapperMessage(1, StringConcat.prefixed(maxMemory, "getAllowedMaxHeapSize: "), getCallerLineNumber(true));
        }
        // Heap in use is the total heap minus its free part. What remains is the maximum heap
        // minus that amount.
        long allocated = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        if (debugLogging2) {
            logWrapperMessage(1, StringConcat.prefixed(allocated, "getAllocatedHeapSize: "), getCallerLineNumber(true));
        }
        long available = maxMemory - allocated;
        // Less than 10 MB (10485760 bytes) of headroom is reported as 0. Callers therefore see
        // either at least 10 MB or nothing.
        if (available < 10485760L) {
            available = 0L;
        }
        if (debugLogging2) {
            logWrapperMessage(1, StringConcat.prefixed(available, "getAvailableHeapSize: "), getCallerLineNumber(true));
        }
        return available;
    }

}
