package com.soldebex.pdf;

import android.annotation.TargetApi;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.SecurityHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {

    private static final String logTag;

    private PasswordDialog passwordDialog;
    private int viewState;
    private final Lock stateLock = new ReentrantLock();

    // Page spacing: horizontal, vertical and left margin
    private int handlerDoc = 3;
    private int conversionSequence = 3;
    private int errorSeq = 0;

    private int horizontalScrollOffset = 0;
    private int mMaxScrollX = 0;
    private int horizontalScrollOffset2 = 0;
    private int mAutoScrollHandler = 0;
    private int firstPageOffsetX = 0;
    private int firstPageOffsetY = 0;
    private int verticalScrollOffset = 0;
    private int lastPageOffset = 0;

    private double mZoom = 1.0d;

    /**
     * Lock guarding access to the document.
     */
    private final Lock docLock = new ReentrantLock();

    private int nextLayoutAdjustX = 0;
    private int nextLayoutAdjustY = 0;
    private boolean nextLayoutAdjustFlag = false;

    private boolean isContinuousMode = false;
    private boolean drawnFlag;
    private boolean viewFlag;
    private boolean redrawRequested;

    /**
     * When set, page spacing changes are ignored.
     */
    private boolean layoutPending;

    private ErrorReportListener errorListener;

    public interface ErrorReportListener {
        void onErrorReportEvent(String message);
    }

    private double minZoom;
    private double maxZoom;
    private ZoomLimitMode zoomLimitMode;
    private double baseZoom;
    private double mZoomLimitY;
    private double baseZoomAlt;
    private double mZoomLimitH;
    private PageViewMode defaultPageViewMode;
    private PagePresentationMode pagePresentationMode;

    private boolean longPressEnabled;

    private int layoutCounter;

    protected PDFDoc mDoc;

    private PageRenderer pageRenderer;

    private OverScroller scroller;

    private boolean interactionEnabled;

    private long nativeHandle;

    public enum PagePresentationMode {
        SINGLE(1),
        SINGLE_CONT(2),
        FACING(3),
        FACING_CONT(4),
        FACING_COVER(5),
        FACING_COVER_CONT(6),
        SINGLE_VERT(7),
        FACING_VERT(8),
        FACING_COVER_VERT(9);

        private static SparseArray<PagePresentationMode> valueMap = new SparseArray<>(9);
        private final int value;

        static {
            PagePresentationMode[] modes = values();
            for (PagePresentationMode mode : modes) {
                valueMap.put(mode.value, mode);
            }
        }

        PagePresentationMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Returns null for a value that matches no mode.
         */
        public static PagePresentationMode valueOf(int value) {
            return valueMap.get(value);
        }
    }

    public enum ZoomLimitMode {
        ABSOLUTE(1),
        RELATIVE(2),
        NONE(3);

        private final int value;

        ZoomLimitMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    public enum PageViewMode {
        FIT_PAGE(0),
        FIT_WIDTH(1),
        FIT_HEIGHT(2),
        ZOOM(3),
        NOT_DEFINED(-1);

        private static SparseArray<PageViewMode> valueMap = new SparseArray<>(5);
        private final int value;

        static {
            PageViewMode[] modes = values();
            for (PageViewMode mode : modes) {
                valueMap.put(mode.value, mode);
            }
        }

        PageViewMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Returns null for unknown values. NOT_DEFINED is found under -1.
         */
        public static PageViewMode valueOf(int value) {
            return valueMap.get(value);
        }
    }

    public void setRenderingListener(RenderingListener listener) {
        mRenderingListener = listener;
    }

    public void setUniversalDocumentProgressIndicatorListener(UniversalDocumentProgressIndicatorListener listener) {
        mProgressIndicatorListener = listener;
    }

    /**
     * Specifies whether zooming in while adding annotations is enabled.
     *
     * @param enabled True if zooming in while adding annotations is enabled.
     */
    public void setZoomingInAddingAnnotationEnabled(boolean enabled) {
        mIsVisible = enabled;
    }

    /**
     * Sets whether zooming is enabled in the control.
     *
     * @param enabled Specifies whether zooming is enabled in the control.
     */
    public void setZoomEnabled(boolean enabled) {
        mAutoScroll = enabled;
    }

    /**
     * Performs the smart zoom at the touched position.
     *
     * @param x the x coordinate of the touched position.
     * @param y the y coordinate of the touched position.
     * @return whether the smart zoom was performed.
     */
    public boolean smartZoom(int x, int y) {
        // Pending rendering is cancelled before the native zoom runs. If the zoom does not happen
        // or throws, rendering is requested again so that the view is not left without fresh
        // content.
        cancelRendering();
        boolean ret = false;
        try {
            ret = SmartZoom(nativeHandle, x, y);

            if (ret) {
                refreshCanvasLayout();
                scrollTo(getHScrollOffset(), getVScrollOffset());
            } else {
                requestRendering();
            }
        } catch (Exception e) {
            requestRendering();
        }

        return ret;
    }

    public void setThinLineAdjustment(boolean multi_strike, boolean opaque)
            throws PDFNetException {
        SetThinLineAdjustment(nativeHandle, multi_strike, opaque);
        update(true);
    }

    public void setPagePresentationMode(PagePresentationMode mode) {
        // Maintain-zoom mode and non-continuous vertical modes cannot be combined. Maintain-zoom
        // is switched off first, and any failure while doing so is ignored so that the mode change
        // still goes ahead.
        if (isContinuousMode && isVerticalMode(mode)) {
            Log.e(logTag, "Non-continuous vertical mode is not available in maintain zoom mode, turning off maintain zoom mode...");
            try {
                setMaintainZoomEnabled(false);
            } catch (Exception e) {
                // do nothing
            }
        }
        try {
            if (mode != pagePresentationMode) {
                // Changing the mode while a fling is still running would leave the scroller
                // driving offsets for the old layout. The fling is stopped and the scroll position
                // is rebased first, while the old offsets are still valid.
                if (!this.scroller.isFinished()) {
                    this.scroller.forceFinished(true);
                    if (drawnFlag && mDoc != null) {
                        int newScrollX = getScrollX();
                        int newScrollY = getScrollY();
                        if (isVerticalMode(mode)) {
                            if (isContinuousMode) {
                                verticalScrollOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                            }
                            // In single-page scrolling, the per-canvas vertical offset is
                            // subtracted so that the position becomes relative to the current
                            // canvas. This is done only when the position is at or past that
                            // offset, so it never goes negative.
                            if (newScrollY >= verticalScrollOffset && isSinglePageScroll()) {
                                newScrollY -= verticalScrollOffset;
                            }
                        } else {
                            if (isContinuousMode) {
                                horizontalScrollOffset2 = getScrollOffsetForCanvasId(getCurCanvasId());
                            }
                            // This is the horizontal counterpart of the rebase above. It is
                            // applied only when the position is at or past the canvas offset.
                            if (newScrollX >= horizontalScrollOffset2 && isSinglePageScroll()) {
                                newScrollX -= horizontalScrollOffset2;
                            }
                        }
                        int dx = newScrollX - getHScrollOffset();
                        int dy = newScrollY - getVScrollOffset();
                        if (dx != 0 || dy != 0)
                            scrollBy(dx, dy);
                    }
                }
            } else {
                // Setting the same mode again returns here, before any offsets are reset or the
                // native control is touched.
                return;
            }

            // These cached offsets belong to the old layout and are reset before the new mode
            // takes effect.
            horizontalScrollOffset = 0;
            mMaxScrollX = 0;
            horizontalScrollOffset2 = 0;
            mAutoScrollHandler = 0;
            firstPageOffsetX = 0;
            firstPageOffsetY = 0;
            verticalScrollOffset = 0;
            lastPageOffset = 0;
            pagePresentationMode = mode;

            // The native control has no vertical variants; map them to their base modes.
            PagePresentationMode adjMode = mode;
            if (adjMode == PagePresentationMode.SINGLE_VERT) {
                adjMode = PagePresentationMode.SINGLE;
            } else if (adjMode == PagePresentationMode.FACING_VERT) {
                adjMode = PagePresentationMode.FACING;
            } else if (adjMode == PagePresentationMode.FACING_COVER_VERT) {
                adjMode = PagePresentationMode.FACING_COVER;
            }
            SetPagePresentationMode(nativeHandle, adjMode.getValue());

            requestLayout();

            // Relative zoom limits are multiples of fit-based reference zooms, and those
            // references change with the presentation mode, so they are recomputed here.
            if (mDoc != null && zoomLimitMode == ZoomLimitMode.RELATIVE) {
                double zoom = getZoom();
                baseZoom = getReferenceZoom();
                mZoomLimitY = clampZoom(baseZoom);
                baseZoomAlt = getFitReferenceZoom();
                mZoomLimitH = clampZoom(baseZoomAlt);
                final double minZoomLim;
                final double maxZoomLim;
                if (isContinuousMode) {
                    minZoomLim = minZoom * baseZoomAlt;
                    maxZoomLim = maxZoom * mZoomLimitH;
                } else {
                    minZoomLim = baseZoom * minZoom;
                    maxZoomLim = mZoomLimitY * maxZoom;
                }
                // setZoom already refreshes the canvas layout and scrolls, so the method returns
                // right after it instead of repeating that work below.
                if (zoom < minZoomLim) {
                    setZoom(minZoomLim);
                    return;
                } else if (zoom > maxZoomLim) {
                    setZoom(maxZoomLim);
                    return;
                }
            }

            refreshCanvasLayout();
            scrollTo(getHScrollOffset(), getVScrollOffset());
        } catch (Exception ex) {
        }
    }

    public void setDoc(final PDFDoc doc) throws PDFNetException {
        // The current document is closed before the lock is taken. A null document therefore just
        // leaves the control empty.
        closeDoc();
        docLock.lock();
        try {
            if (doc != null) {
                try {
                    boolean needsPass = false;
                    try (SecurityHandler sh = doc.getSecurityHandler()) {
                        if (sh != null) {
                            // The document is shown at once only when permission 2 is granted.
                            // Otherwise the password dialog is shown instead.
                            needsPass = !sh.getPermission(2);
                            if (needsPass == false) {
                                setDocInternal(doc, false);
                            }
                        } else {
                            // With no security handler yet, one is initialised. A false result
                            // means a password is needed.
                            needsPass = !doc.initSecurityHandler();
                            if (needsPass == false) {
                                setDocInternal(doc, false);
                            }
                        }
                    }
                    if (needsPass) {
                        // The dialog is created once and reused for later documents.
                        if (passwordDialog == null) {
                            passwordDialog = new PasswordDialog(getContext());
                        }
                        passwordDialog.setDocument(doc);
                        passwordDialog.show();
                    }
                } catch (Exception ex) {
                    // Every failure, including one from the security handler, is rethrown as a
                    // PDFNetException that carries only the original message.
                    throw new PDFNetException("", 0, "PDFViewCtrl", "setDoc", ex.getMessage());
                }
            }
        } finally {
            docLock.unlock();
        }
    }

    public void setDrawAnnotations(boolean draw) throws PDFNetException {
        SetDrawAnnotations(nativeHandle, draw);
        update(true);
    }

    public void setErrorReportListener(ErrorReportListener listener) {
        errorListener = listener;
    }

    public void setHighlightFields(boolean newHigh) throws PDFNetException {
        SetHighlightFields(nativeHandle, newHigh);
        update(true);
    }

    public void setFieldHighlightColor(ColorPt color) throws PDFNetException {
        SetFieldHighlightColor(nativeHandle, color.__GetHandle());
        update(true);
    }

    public void setGamma(double gamma) throws PDFNetException {
        SetGamma(nativeHandle, gamma);
        update(true);
    }

    @TargetApi(14)
    public void setHScrollPos(int pos) {
        setScrollX(pos);
    }

    public void setImageSmoothing(boolean smoothing) throws PDFNetException {
        SetImageSmoothing(nativeHandle, smoothing);
        update();
    }

    public void setInteractionEnabled(boolean enabled) {
        interactionEnabled = enabled;
    }

    public void setRequiredFieldBorderColor(ColorPt color) throws PDFNetException {
        SetRequiredFieldBorderColor(nativeHandle, color.__GetHandle());
        update(true);
    }

    public void setSignatureHighlightColor(ColorPt color) throws PDFNetException {
        SetSignatureHighlightColor(nativeHandle, color.__GetHandle());
        update(true);
    }

    public void setTextSelectionMode(TextSelectionMode mode) {
        SetTextSelectionMode(nativeHandle, mode.getValue());
    }

    public void setProgressiveRendering(boolean enable) {
        isCachingEnabled = enable;
    }

    /**
     * Set the device-independent pixel positions for pages when drawing
     *
     * @param horiz horizontal spacing in dp
     * @param vert  vertical spacing in dp
     */
    public void setPageSpacingDP(int horiz, int vert, int leftMargin, int rightMargin) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at a
        // density of 2.5 gives 7.5, plus 0.5 is 8.0, so the result is 8 px.
        int horizPix = (int) (dpToPx(horiz) + 0.5f);
        int vertPix = (int) (dpToPx(vert) + 0.5f);
        int leftMarginPix = (int) (dpToPx(leftMargin) + 0.5f);
        int rightMarginPix = (int) (dpToPx(rightMargin) + 0.5f);
        setPageSpacing(horizPix, vertPix, leftMarginPix, rightMarginPix);
    }

    /**
     * Set the pixel positions for pages when drawing
     *
     * @param horiz horizontal spacing in pixels
     * @param vert  vertical spacing in pixels
     */
    public void setPageSpacing(int horiz, int vert, int leftMargin, int rightMargin) {
        // While the flag is set, the call is dropped completely. Neither the cached fields nor the
        // native control change.
        if (layoutPending) return;

        handlerDoc = horiz;
        conversionSequence = vert;
        // Only the first three values are cached here. The right margin is passed only to the
        // native control.
        errorSeq = leftMargin;

        SetPageSpacing(nativeHandle, horiz, vert, leftMargin, rightMargin);
    }

    public void setLongPressEnabled(boolean enable)
    {
        longPressEnabled = enable;
    }

    public void setNextOnLayoutAdjustments(int adjustX, int adjustY, boolean adjustFlag) {
        nextLayoutAdjustX = adjustX;
        nextLayoutAdjustY = adjustY;
        nextLayoutAdjustFlag = adjustFlag;
    }

    public void setOCGContext(com.soldebex.pdf.ocg.Context context) throws PDFNetException {
        if (context == null) {
            // A null context is passed to the native control as handle 0.
            SetOCGContext(nativeHandle, 0L);
            return;
        }
        SetOCGContext(nativeHandle, context.__GetHandle());
    }

    public void setPageBorderVisibility(boolean visible) throws PDFNetException {
        SetPageBorderVisibility(nativeHandle, visible);
    }

    public void setPageBox(int box) throws PDFNetException {
        SetPageBox(nativeHandle, box);
    }

    public void setPageRefViewMode(PageViewMode mode) throws PDFNetException {
        // In maintain-zoom mode, the reference view mode must stay ZOOM. Any other value throws
        // before the native control is changed.
        if (mode != PageViewMode.ZOOM && isContinuousMode) {
            throw new PDFNetException("", 0L, "PDFViewCtrl", "setPageRefViewMode",
                    "Page Ref View Mode cannot be other than PAGE_VIEW_ZOOM when maintain zoom level feature is enabled.");
        }
        SetPageRefViewMode(nativeHandle, mode.getValue());
    }

    public void setPageTransparencyGrid(boolean enabled) throws PDFNetException {
        SetPageTransparencyGrid(nativeHandle, enabled);
    }

    public void setPageViewMode(PageViewMode mode) {
        try {
            applyPageViewMode(mode, false);
        } catch (Exception e) {
        }
    }

    public void setPathHinting(boolean hinting) throws PDFNetException {
        SetPathHinting(nativeHandle, hinting);
        update(true);
    }

    public void setPreferredViewMode(PageViewMode mode) {
        preferredViewMode = mode;
    }

    @TargetApi(19)
    public void setQuickScaleEnabled(boolean enabled) {
        quickScaleEnabled = enabled;
    }

    public void setRelativeZoomLimits(PageViewMode refViewMode, double min, double max) throws PDFNetException {
        // Any reference mode other than the three fit modes is logged and ignored, and the
        // existing limits stay as they are.
        if (refViewMode != PageViewMode.FIT_PAGE && refViewMode != PageViewMode.FIT_WIDTH
                && refViewMode != PageViewMode.FIT_HEIGHT) {
            Log.e("PDFNet",
                    "ref_view_mode must be one of PageViewMode.FIT_PAGE, PageViewMode.FIT_WIDTH, or PageViewMode.FIT_HEIGHT");
            return;
        }
        lastPageViewMode = refViewMode;
        zoomLimitMode = ZoomLimitMode.RELATIVE;
        // Relative limits always bracket 1.0. For example, min 2.0 and max 0.5 become 1.0 and 1.0,
        // so the reference zoom itself is always allowed.
        double clampedMax = max < 1.0 ? 1.0 : max;
        minZoom = min > 1.0 ? 1.0 : min;
        maxZoom = clampedMax;
        // The reference zooms are captured now. They are recomputed when the presentation mode
        // changes.
        baseZoom = getReferenceZoom();
        mZoomLimitY = clampZoom(baseZoom);
        baseZoomAlt = getFitReferenceZoom();
        mZoomLimitH = clampZoom(baseZoomAlt);
    }

    public void setRenderedContentCacheSize(long maxMb) throws PDFNetException {
        // megabytes to bytes
        SetMemInfo(nativeHandle, 0.0, maxMb << 20);
    }

    public void setRightToLeftLanguage(boolean rightToLeft) throws PDFNetException {
        if (rightToLeft != rightToLeftLanguage) {
            rightToLeftLanguage = rightToLeft;
            SetRightToLeftLanguage(nativeHandle, rightToLeft);
            updatePageLayout();
            update(true);
        }
    }

    public void setSnappingMode(int mode) {
        SetSnappingMode(nativeHandle, mode);
    }

    @TargetApi(23)
    public void setStylusScaleEnabled(boolean enabled) {
        stylusScaleEnabled = enabled;
    }

    @Deprecated
    public void setTextSearchListener(TextSearchListener listener) {
        textSearchListener = listener;
    }

    public void setToolManager(ToolManager manager) {
        toolManager = manager;
    }

    public void setUrlExtraction(boolean enabled) throws PDFNetException {
        SetUrlExtraction(nativeHandle, enabled);
    }

    @TargetApi(14)
    public void setVScrollPos(int pos) {
        setScrollY(pos);
    }

    public boolean setZoom(double zoom) {
        // The requested zoom is limited before it reaches the native control, so the value used
        // can differ from the argument.
        double limitedZoom = limitZoom(zoom);
        boolean ret = SetZoom(nativeHandle, limitedZoom, false);
        refreshCanvasLayout();
        scrollTo(getHScrollOffset(), getVScrollOffset());
        return ret;
    }

    public void setZoomLimits(ZoomLimitMode mode, double min, double max) throws PDFNetException {
        zoomLimitMode = mode;
        // Explicit limits clear any reference mode set by setRelativeZoomLimits.
        lastPageViewMode = PageViewMode.NOT_DEFINED;
        // The clamps are applied in order: negatives become 0, then max is raised to min, then
        // relative limits are made to bracket 1.0. For example, RELATIVE with min 3 and max 2
        // gives max 3, then min 1, so the final limits are 1 and 3.
        if (min < 0.0) {
            min = 0.0;
        }
        if (min > max) {
            max = min;
        }
        if (mode == ZoomLimitMode.RELATIVE) {
            if (min > 1.0) {
                min = 1.0;
            }
            if (max < 1.0) {
                max = 1.0;
            }
        }
        minZoom = min;
        maxZoom = max;
    }

    /**
     * Attempts to show a specified annotation.
     *
     * @param annot The annotation to show.
     */
    public void showAnnotation(Annot annot) {
        // With the annotation layer enabled, showing an annotation only removes its handle from
        // the hidden set and redraws. The native control is not called.
        if (annotationLayerEnabled) {
            hiddenAnnotIds.remove(annot.__GetHandle());
            invalidate();
            return;
        }

        ShowAnnotation(nativeHandle, annot.handle);
    }

    public boolean showRect(int pageNum, Rect rect) throws PDFNetException {
        // The current page is set before the rect is shown, so the native call works on that
        // page's layout.
        setCurrentPage(pageNum);
        boolean ret = ShowRect(nativeHandle, pageNum, rect.handle);
        refreshCanvasLayout();
        scrollTo(getHScrollOffset(), getVScrollOffset());
        return ret;
    }

    public PointF snapToNearestInDoc(double x, double y) {
        double[] pt = SnapToNearestInDoc(nativeHandle, x, y);
        return new PointF((float) pt[0], (float) pt[1]);
    }

    public String takeUndoSnapshot(String title) throws PDFNetException {
        if (externalAnnotManager != null) {
            return externalAnnotManager.takeSnapshot(title);
        } else {
            TakeSnapshot(nativeHandle, title);
        }
        // The native path records the snapshot but always returns null. Only the external manager
        // returns a value.
        return null;
    }

    public boolean turnPageInNonContinuousMode(int curPage, boolean forward) {
        // Continuous modes scroll freely, so this method never turns pages in them and returns
        // false.
        if (isContinuousPagePresentationMode(pagePresentationMode)) {
            return false;
        }
        if (isVerticalMode(pagePresentationMode)) {
            // The page fits the view: just turn the page
            if (viewportHeight == canvasHeight) {
                if (forward) {
                    if (curPage < getPageCount()) {
                        gotoNextPage();
                        return true;
                    }
                } else if (curPage > 1) {
                    gotoPreviousPage();
                    return true;
                }
                return false;
            }
            // Page numbers start at 1, so a page of 0 or less skips the edge handling and returns
            // false.
            if (curPage > 0) {
                if (isContinuousMode) {
                    verticalScrollOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                }
                int offset = getScrollY() - verticalScrollOffset;
                if (forward) {
                    // A 1-pixel tolerance counts a position within 1 px of the bottom as the edge.
                    // For example, with a view height of 800 and a canvas height of 1600, an
                    // offset of 799 already qualifies.
                    if (getHeight() + offset >= canvasHeight - 1.0F) {
                        if (curPage < getPageCount()) {
                            CanvasNavigator.scrollToCanvas(canvasNavigator.getTarget(),
                                    CanvasNavigator.nextCanvasId(canvasNavigator, getCurCanvasId()), 0);
                        }
                        // The gesture is reported as handled at the edge even on the last page, so
                        // no further scrolling is attempted.
                        return true;
                    }
                } else if (offset <= 1.0F) {
                    if (curPage > 1) {
                        canvasNavigator.getTarget();
                        CanvasNavigator.scrollToCanvas(canvasNavigator.getTarget(),
                                CanvasNavigator.previousCanvasId(canvasNavigator, getCurCanvasId()), 0);
                    }
                    return true;
                }
            }
        } else {
            // The page fits the view: just turn the page
            if (viewportWidth == canvasWidth) {
                if (forward) {
                    if (curPage < getPageCount()) {
                        gotoNextPage();
                        return true;
                    }
                } else if (curPage > 1) {
                    gotoPreviousPage();
                    return true;
                }
                return false;
            }
            if (curPage > 0) {
                if (isContinuousMode) {
                    horizontalScrollOffset2 = getScrollOffsetForCanvasId(getCurCanvasId());
                }
                int offset = getScrollX() - horizontalScrollOffset2;
                if (forward) {
                    // The same 1-pixel tolerance applies horizontally.
                    if (getWidth() + offset >= canvasWidth - 1.0F) {
                        if (curPage < getPageCount()) {
                            // Right-to-left layouts go the other way
                            if (!rightToLeftLanguage) {
                                CanvasNavigator.scrollToCanvas(canvasNavigator.getTarget(),
                                        CanvasNavigator.nextCanvasId(canvasNavigator, getCurCanvasId()), 0);
                            } else {
                                CanvasNavigator.scrollToCanvas(canvasNavigator.getTarget(),
                                        CanvasNavigator.previousCanvasId(canvasNavigator, getCurCanvasId()), 0);
                            }
                        }
                        return true;
                    }
                } else if (offset <= 1.0F) {
                    if (curPage > 1) {
                        canvasNavigator.getTarget();
                        // In right-to-left layouts the previous and next canvases swap, so a
                        // backward turn moves to the next canvas id.
                        if (!rightToLeftLanguage) {
                            CanvasNavigator.scrollToCanvas(canvasNavigator.getTarget(),
                                    CanvasNavigator.previousCanvasId(canvasNavigator, getCurCanvasId()), 0);
                        } else {
                            CanvasNavigator.scrollToCanvas(canvasNavigator.getTarget(),
                                    CanvasNavigator.nextCanvasId(canvasNavigator, getCurCanvasId()), 0);
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public String undo() throws PDFNetException {
        if (externalAnnotManager != null) {
            return externalAnnotManager.undo();
        } else {
            return Undo(nativeHandle);
        }
    }

    public void setVerticalAlign(int align) throws PDFNetException {
        SetVerticalAlign(nativeHandle, align);
    }

    public void setHorizontalAlign(int align) throws PDFNetException {
        SetHorizontalAlign(nativeHandle, align);
    }

    public void setupThumbnails(boolean new_pause, boolean copy_shows, boolean history_to, int app, long handler, double zoom)
            throws PDFNetException {
        cancelRendering();
        canvasHelper.reset();
        SetupThumbnails(nativeHandle, new_pause, copy_shows, history_to, app, handler, zoom);
        // A message with what 0 is queued after the native setup.
        mRenderingHandler.sendEmptyMessage(0);
    }

    /**
     * Sets whether the control should keep the zoom level when turning pages.
     * Not available in non-continuous vertical modes.
     *
     * @param maintainZoomEnabled set to true to enable this setting, false to disable
     * @throws PDFNetException PDFNetException
     */
    public void setMaintainZoomEnabled(boolean maintainZoomEnabled) throws PDFNetException
    {
        // Maintain-zoom is forced off in vertical modes, whatever the caller passed.
        if (isVerticalMode(pagePresentationMode))
        {
            Log.e(logTag, "Non-continuous vertical mode is not available in maintain zoom mode, turning off maintain zoom mode...");
            maintainZoomEnabled = false;
        }

        isContinuousMode = maintainZoomEnabled;

        // Turning maintain-zoom on pins the native reference mode to ZOOM. Turning it off restores
        // the default page view mode.
        if (isContinuousMode)
            SetPageRefViewMode(nativeHandle, PageViewMode.ZOOM.getValue());
        else
            SetPageRefViewMode(nativeHandle, defaultPageViewMode.getValue());
    }

    /**
     * Sets the minimum reference zoom for maximum zoom limit.
     *
     * @param minZoom the minimum reference zoom for maximum zoom limit.
     */
    public void setMinimumRefZoomForMaximumZoomLimit(double minZoom)
    {
        this.mZoom = minZoom;
        // Both clamped limits are recomputed at once so that they match the new value.
        this.mZoomLimitY = this.clampZoom(this.baseZoom);
        this.mZoomLimitH = this.clampZoom(this.baseZoomAlt);
    }

    public enum OverPrintMode {
        OFF(0),
        ON(1),
        PDFX(2);

        private final int value;

        OverPrintMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    public void setOverprint(OverPrintMode overprint_preview_mode) throws PDFNetException {
        SetOverprint(nativeHandle, overprint_preview_mode.getValue());
        update(true);
    }

    public static final class RenderRequestHandler extends Handler
    {
        /**
         * Only a weak reference is held, so queued messages do not keep a detached control alive.
         * Messages that arrive after it has been collected are dropped.
         */
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderRequestHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage( Message msg )
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                ctrl.requestRendering();
            }
        }
    }

    public static final class RenderingHandler extends Handler
    {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderingHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage( Message msg )
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                if (getRenderingListener(ctrl) != null) {
                    // Message what 0 signals that rendering started. Any other value means it
                    // finished.
                    if (msg.what == 0) {
                        getRenderingListener(ctrl).onRenderingStarted();
                    } else {
                        getRenderingListener(ctrl).onRenderingFinished();
                    }
                }
            }
        }
    }

    public static final class ThumbHandler extends Handler
    {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public ThumbHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage( Message msg )
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                if (getThumbAsyncListeners(ctrl) != null) {
                    Object thumbObj = msg.obj;
                    // The message must carry a Vector of page number, pixel buffer, width and
                    // height, in that order. Other payloads are ignored.
                    if (thumbObj instanceof Vector) {
                        Vector<Object> vect = (Vector) thumbObj;
                        int page_num = (Integer) vect.elementAt(0);
                        int[] buf = (int[]) vect.elementAt(1);
                        int buf_width = (Integer) vect.elementAt(2);
                        int buf_height = (Integer) vect.elementAt(3);

                        for (ThumbAsyncListener l : (ArrayList<ThumbAsyncListener>) getThumbAsyncListeners(ctrl)) {
                            l.onThumbReceived(page_num, buf, buf_width, buf_height);
                        }
                    }
                }
            }
        }
    }

    public void update() throws PDFNetException
    {
        update(false);
    }

    @Deprecated
    public void updateOCGContext() throws PDFNetException
    {
        UpdateOCGContext(nativeHandle);
    }
}
