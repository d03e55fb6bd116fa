package com.soldebex.pdf;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.cache.GlobalCache;
import com.soldebex.sdf.SDFDoc;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * PDFViewCtrl is the basic view control for viewing PDF documents on Android. It derives from ViewGroup.
 */
public class PDFViewCtrl extends ViewGroup
{

    public static final class ErrorReportHandler extends Handler
    {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public ErrorReportHandler(PDFViewCtrl ctrl)
        {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            // The message carries a Vector whose first element is the error text. Other payloads
            // are ignored.
            if (ctrl != null && PDFViewCtrl.getErrorReportListener(ctrl) != null && msg.obj instanceof Vector) {
                Vector v = (Vector) msg.obj;
                String errorMessage = (String) v.elementAt(0);
                PDFViewCtrl.getErrorReportListener(ctrl).onErrorReportEvent(errorMessage);
            }
        }
    }

    public static final class UpdateHandler extends Handler
    {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public UpdateHandler(PDFViewCtrl ctrl)
        {
            ctrlRef = new WeakReference<>(ctrl);
        }

        public final void scheduleUpdate()
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                PDFViewCtrl.setAnimating(ctrl, true);
                // Repeated requests collapse into one queued message, while the animating flag is
                // still set on each call.
                if (!hasMessages(0)) {
                    sendEmptyMessage(0);
                }
            }
        }

        @Override
        public final void handleMessage(Message msg)
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            // Updates are skipped once the native handle is zeroed by destroy.
            if (ctrl != null && PDFViewCtrl.getNativeHandle(ctrl) != 0L) {
                ctrl.purgeMemory();
                try {
                    ctrl.update();
                } catch (PDFNetException ignored) {
                }
            }
        }
    }

    public static final class PeriodicHandler extends Handler
    {
        private final WeakReference<PDFViewCtrl> ctrlRef;
        public PeriodicHandler(PDFViewCtrl ctrl) { this.ctrlRef = new WeakReference<>(ctrl); }

        @Override
        public final void handleMessage(Message msg)
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                renderProgressively(ctrl);
                // Reschedules itself while the control is still reachable, so removeMessages(0) in
                // cancelRendering is what stops the loop.
                sendEmptyMessageDelayed(0, getProgressiveDelay(ctrl));
            }
        }
    }

    public static final class RenderingHandler2 extends Handler
    {
        private final WeakReference<PDFViewCtrl> ctrlRef;
        public RenderingHandler2(PDFViewCtrl ctrl) { this.ctrlRef = new WeakReference<>(ctrl); }

        @Override
        public final void handleMessage(Message msg)
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                ctrl.requestRendering();
                // Only message 1 tells the tool manager that rendering finished, and every message
                // requests a render.
                if (msg.what == 1 && getToolManager2(ctrl) != null) {
                    getToolManager2(ctrl).onRenderingFinished();
                }
            }
        }
    }

    public static final class CustomEventHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;
        public CustomEventHandler(PDFViewCtrl ctrl) { this.ctrlRef = new WeakReference<>(ctrl); }

        @Override
        public final void handleMessage(Message msg)
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && getToolManager2(ctrl) != null) {
                getToolManager2(ctrl).onCustomEvent(getSyncLock(ctrl));
            }
        }
    }

    public static ToolManager getToolManager2(PDFViewCtrl ctrl) {
        return ctrl.toolManager;
    }

    public static CanvasHelper getCanvasHelper(PDFViewCtrl ctrl) {
        return ctrl.canvasHelper;
    }

    public static Lock getRenderLock(PDFViewCtrl ctrl) {
        return ctrl.renderLock;
    }

    public static SparseArray getPageRects(PDFViewCtrl ctrl) {
        return ctrl.mPageRects;
    }

    public static long nativeDataOf(PDFViewCtrl ctrl) {
        return ctrl.getNativeData();
    }


    private ArrayList<TextSearchListener> textSearchListeners;

    private CopyOnWriteArrayList<OnCanvasSizeChangeListener> canvasSizeListeners;

    private CopyOnWriteArrayList<OnPageLayoutChangeListener> pageLayoutListeners;

    private List<Integer> cachedPageIds;

    private ArrayList<ThumbAsyncListener> mThumbAsyncListeners;
    private ArrayList<PageSlidingListener> pageSlidingListeners;

    private CopyOnWriteArrayList<UniversalDocumentConversionListener> mConversionListeners;
    private CopyOnWriteArrayList<PageChangeListener> pageChangeListeners;
    private CopyOnWriteArrayList<DocumentLoadListener> documentLoadListeners2;
    private CopyOnWriteArrayList<DocumentDownloadListener> documentDownloadListeners;


    private long nativeHandle;
    private int defaultPageColor;
    private int bgColor;

    private CanvasHelper canvasHelper;
    private SparseArray<android.graphics.Rect> mPageRects = new SparseArray<>();
    private AnimationHelper2 animationHelper;

    private final Lock renderLock = new ReentrantLock();
    private boolean isZoomAnimating;

    private boolean isLayoutPending;

    private ToolManager toolManager;
    private boolean docSet;

    private int currentPage4;
    private int currentPage5;


    public static AnimationHelper2 getAnimationHelper(PDFViewCtrl ctrl) {
        return ctrl.animationHelper;
    }

    public static List getPageIds(PDFViewCtrl ctrl) {
        return ctrl.cachedPageIds;
    }


    public interface TextSearchListener
    {
        void onTextSearchProgress(int percent);
        void onTextSearchStart();
        void onTextSearchEnd(TextSearchResult result);
    }

    public interface PageSlidingListener
    {
        void onScrollOffsetChanged(int offset, int doublePageOffset);
    }

    public interface OnCanvasSizeChangeListener
    {
        void onCanvasSizeChanged();
    }
    public interface OnPageLayoutChangeListener
    {
        void onPageLayoutChanged();
    }

    public interface ThumbAsyncListener
    {
        void onThumbReceived(int pageNum, int[] buf, int width, int height);
    }

    public interface UniversalDocumentConversionListener
    {
        void onConversionEvent(ConversionState state, int pageNum);
    }

    public interface DocumentDownloadListener
    {
        void onDownloadEvent(DownloadState state, int pageNum, int pageCount, int downloadedBytes, String filename);
    }

    public interface PageChangeListener
    {
        void onPageChange(int old_page, int cur_page, PageChangeState state);
    }

    public interface DocumentLoadListener
    {
        void onDocumentLoaded();
    }

    public static void setViewerCache(SDFDoc doc, int cacheSize, boolean optmizedMode) throws PDFNetException {
        SetViewerCache(doc.__GetHandle(), cacheSize, optmizedMode);
    }

    public void addDocumentDownloadListener(DocumentDownloadListener l)
    {
        if (documentDownloadListeners == null) {
            documentDownloadListeners = new CopyOnWriteArrayList<>();
        }
        if (!documentDownloadListeners.contains(l)) {
            documentDownloadListeners.add(l);
        }
    }

    public void addDocumentLoadListener(DocumentLoadListener l)
    {
        if (documentLoadListeners2 == null) {
            documentLoadListeners2 = new CopyOnWriteArrayList<>();
        }
        if (!documentLoadListeners2.contains(l)) {
            documentLoadListeners2.add(l);
        }
    }

    public void addOnCanvasSizeChangeListener(OnCanvasSizeChangeListener l)
    {
        if (canvasSizeListeners == null) {
            canvasSizeListeners = new CopyOnWriteArrayList<>();
        }
        if (!canvasSizeListeners.contains(l)) {
            canvasSizeListeners.add(l);
        }
    }

    public void addOnPageLayoutChangeListener(OnPageLayoutChangeListener l)
    {
        if (pageLayoutListeners == null) {
            pageLayoutListeners = new CopyOnWriteArrayList<>();
        }
        if (!pageLayoutListeners.contains(l)) {
            pageLayoutListeners.add(l);
        }
    }

    public void addPageChangeListener(PageChangeListener l)
    {
        if (pageChangeListeners == null) {
            pageChangeListeners = new CopyOnWriteArrayList<>();
        }
        // Unlike the other add methods, this one does not skip duplicates, so the same listener
        // can be notified more than once.
        pageChangeListeners.add(l);
    }

    public void addPageSlidingListener(PageSlidingListener l)
    {
        if (pageSlidingListeners == null) {
            pageSlidingListeners = new ArrayList<>();
        }
        if (!pageSlidingListeners.contains(l)) {
            pageSlidingListeners.add(l);
        }
    }

    public void addTextSearchListener(TextSearchListener l)
    {
        if (textSearchListeners == null) {
            textSearchListeners = new ArrayList<>();
        }
        if (!textSearchListeners.contains(l)) {
            textSearchListeners.add(l);
        }
    }

    public void addThumbAsyncListener(ThumbAsyncListener l)
    {
        if (mThumbAsyncListeners == null) {
            mThumbAsyncListeners = new ArrayList<>();
        }
        if (!mThumbAsyncListeners.contains(l)) {
            mThumbAsyncListeners.add(l);
        }
    }

    public void addUniversalDocumentConversionListener(UniversalDocumentConversionListener l)
    {
        if (mConversionListeners == null) {
            mConversionListeners = new CopyOnWriteArrayList<>();
        }
        if (!mConversionListeners.contains(l)) {
            mConversionListeners.add(l);
        }
    }

    public boolean canGotoNextPage()
    {
        return this.canGoToPage(getCurrentPage(), true);
    }

    public boolean canGotoPreviousPage()
    {
        return this.canGoToPage(getCurrentPage(), false);
    }

    public boolean canRedo() throws PDFNetException
    {
        return CanRedo(nativeHandle);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        final int offset = computeHorizontalScrollOffset();
        // Only an offset of exactly 1 uses the custom range test, and any other offset falls back
        // to the default. A one-pixel margin counts as an edge, so with range 1000 and extent 800
        // leftward needs offset > 1 and rightward needs offset < 199.
        if (offset != 1) {
            return super.canScrollHorizontally(direction);
        }
        final int range = computeHorizontalScrollRange();
        final int extent = computeHorizontalScrollExtent();
        final int horizontalSpace = range - extent;
        // With no horizontal space there is nothing to scroll in either direction.
        if (horizontalSpace == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 1;
        } else {
            return offset < (horizontalSpace - 1);
        }
    }

    public boolean canUndo() throws PDFNetException
    {
        return CanUndo(nativeHandle);
    }

    public void cancelAllThumbRequests() throws PDFNetException
    {
        if (nativeHandle != 0) {
            CancelAllThumbRequests(nativeHandle);
        }
    }

    public void cancelFindText()
    {
        synchronized (this)
        {
            // Cancelling only happens while a search is active. It interrupts the worker, drops
            // its queued results and cancels natively.
            if (mActiveSearchCount > 0) {
                if (mSearchThread != null) {
                    mSearchThread.interrupt();
                }
                mSearchHandler.removeMessages(0);
                CancelFindText(nativeHandle);
                mSearchCancelled = true;
            }
        }
    }


    public void cancelRendering() {
        mProgressiveHandler.removeMessages(0);
        if (nativeHandle != 0) {
            try {
                CancelRendering(nativeHandle);
            } catch (Exception ignored) {
            }
        }
    }

    public void cancelRenderingAsync()
    {
        mProgressiveHandler.removeMessages(0);
        if (nativeHandle != 0) {
            try {
                CancelRenderingAsync(nativeHandle);
            } catch (Exception ignored) {
            }
        }
    }

    public void clearSelection()
    {
        ClearSelection(nativeHandle);
    }

    public void clearThumbCache() throws PDFNetException
    {
        ClearThumbCache(nativeHandle);
    }

    public void closeDoc() throws PDFNetException {
        docLock.lock();
        try {
            // A document may be held directly or through the source wrapper, and either one needs
            // cleanup.
            if (mDoc != null || mDocSource.document != null) {
                releaseResources();
                annotationPainterLock.lock();
                try {
                    pageRenderer.clear();
                    canvasHelper.clear();
                } finally {
                    annotationPainterLock.unlock();
                }

                // Java-side renderers are cleared under the painter lock before the native
                // document is closed, so no painter touches a closed document.
                CloseDoc(nativeHandle);
                // Every close bumps this counter, which changes after each successful close.
                mDocCloseCount = 1 + mDocCloseCount;
                mDocSource.reset();
                mDoc = null;
                releaseResources();
                if (mDoc != null) {
                    layoutPending2 = true;
                    requestLayout();
                }
            }
        } finally {
            docLock.unlock();
        }
    }

    public void closeTool()
    {
        if (this.toolManager != null) {
            this.toolManager.onClose();
        }
    }

    @Override
    public int computeHorizontalScrollRange() {
        // Continuous mode reports its own precomputed range. Non-continuous modes use the paged
        // range only when edge effects apply and the canvas exactly fills the tiling width or a
        // page scroll is active.
        if (isContinuousMode) {
            return continuousScrollRangeX;
        }
        if (hasEdgeEffects && !isContinuousPagePresentationMode(pagePresentationMode) && (canvasWidth == tilingRegionWidth || PageScroller.isScrollActive(layoutHelper))) {
            return pagedScrollRangeX;
        } else {
            return tilingRegionWidth;
        }
    }

    /**
     * Advances the active scroller and keeps the current page in sync with the scroll position.
     */
    @Override
    public void computeScroll() {
        int dx;
        int dy;
        boolean need2Invalidate = true;

        // Reached when neither fling nor zoom scrolling is running. Any pending page jump is
        // resolved first, then the plain scroller is advanced.
        if (!flingScroller.computeScrollOffset() && !zoomScroller.computeScrollOffset()) {
            if (PageScroller.getPendingPage(layoutHelper) != -1) {
                goToPage(PageScroller.getScrollOffsetX(this.layoutHelper));
            }

            // Before the first draw the scroller position is applied directly by delta, and no
            // page-offset adjustment is made.
            if (!drawnFlag) {
                if (scroller.computeScrollOffset()) {
                    dx = scroller.getCurrX() - getScrollX();
                    dy = scroller.getCurrY() - getScrollY();
                    if (!(dx == 0 && dy == 0)) {
                        scrollBy(dx, dy);
                    }
                    need2Invalidate = false;
                }
            } else if (scroller.computeScrollOffset()) {
                dy = 0;
                dx = 0;
                // In single-page scroll mode the per-page scroll offset is added on the axis of
                // the presentation mode. In continuous mode that offset is recomputed from the
                // current canvas id first.
                if (isSinglePageScroll()) {
                    if (isVerticalMode(pagePresentationMode)) {
                        if (isContinuousMode) {
                            this.verticalScrollOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                        }
                        dy = this.verticalScrollOffset;
                    } else {
                        if (isContinuousMode) {
                            this.horizontalScrollOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                        }
                        dx = this.horizontalScrollOffset;
                    }
                }
                // Sliding listeners get the single and double page slide offsets on every scroller
                // step.
                if (this.pageSlidingListeners != null) {
                    for (PageSlidingListener listener : this.pageSlidingListeners) {
                        listener.onScrollOffsetChanged(PageScroller.getSlideOffset(layoutHelper), PageScroller.getDoublePageSlideOffset(layoutHelper));
                    }
                }
                super.scrollTo(this.scroller.getCurrX() + dx, this.scroller.getCurrY() + dy);
                invalidateView();
                need2Invalidate = false;
            }

            // A fling counts as stopped only on a frame where no scroller moved, so onFlingStop
            // fires once.
            if (flingActive && need2Invalidate) {
                flingActive = false;
                onFlingStop();
            }

            return;
        }
        OverScroller s = getActiveScroller();
        boolean z = flingScroller == s;
        boolean z2 = zoomScroller == s;
        if (z) {
            // The page is picked at the midpoint of the viewport along the moving axis: the X
            // midpoint for fling and the Y midpoint for zoom. For example, currX 2000 with
            // canvasWidth 1080 samples position 2540.
            PageScroller.setCurrentPage(this.layoutHelper, pageAtScrollPosition((s.getCurrX() + (this.canvasWidth / 2))));
        } else {
            if (z2) {
                PageScroller.setCurrentPage(this.layoutHelper, pageAtScrollPosition((s.getCurrY() + (this.canvasHeight / 2))));
            }
        }
        if (isVerticalMode(pagePresentationMode)) {
            // The page is only nudged when the tiling region is larger than the canvas on the
            // scrolling axis. Otherwise the whole region is visible and the target stands.
            if (tilingRegionHeight > this.canvasHeight) {
                if (PageScroller.isScrolling(this.layoutHelper)) {
                    PageScroller.setCurrentPage(this.layoutHelper, PageScroller.getPreviousPage(this.layoutHelper, PageScroller.getTargetPage(layoutHelper)));
                } else {
                    PageScroller.setCurrentPage(this.layoutHelper, PageScroller.getFollowingPage(this.layoutHelper, PageScroller.getTargetPage(layoutHelper)));
                }
            }
        } else {
            if (tilingRegionWidth > this.canvasWidth) {
                if (PageScroller.isPageBoundFlag(this.layoutHelper)) {
                    PageScroller.setCurrentPage(this.layoutHelper, PageScroller.getPreviousPage(this.layoutHelper, PageScroller.getTargetPage(layoutHelper)));
                } else {
                    PageScroller.setCurrentPage(this.layoutHelper, PageScroller.getFollowingPage(this.layoutHelper, PageScroller.getTargetPage(layoutHelper)));
                }
            }
        }
        // The current page is clamped into 1..pageCount. With 10 pages, a target of 0 becomes 1
        // and a target of 12 becomes 10.
        PageScroller.setCurrentPage(this.layoutHelper, Math.max(1, Math.min(PageScroller.getTargetPage(this.layoutHelper), getPageCount())));
        if (PageScroller.isFlingFlag(this.layoutHelper) && (!PageScroller.isAnimating(this.layoutHelper) || PageScroller.getTargetPage(this.layoutHelper) != PageScroller.getLastPage(this.layoutHelper))) {
            if (PageScroller.isDoubleTapping(this.layoutHelper)) {
                // The native current page is updated only during a double tap within a fling that
                // is not animating or has a target different from the last page.
                SetCurrentPage(nativeHandle, PageScroller.getTargetPage(this.layoutHelper));
                requestRendering();
            }
        }
        super.scrollTo(s.getCurrX(), s.getCurrY());
        invalidateView();
    }

    @Override
    public int computeVerticalScrollRange() {
        if (isContinuousMode) {
            return continuousScrollRangeY;
        }
        // This mirrors computeHorizontalScrollRange, except that horizontal modes report
        // canvasHeight as the vertical range while a page scroll is active.
        if (hasEdgeEffects && !isContinuousPagePresentationMode(pagePresentationMode)) {
            int fastForwardFlag = -1;
            if (isVerticalMode(pagePresentationMode)) {
                if (canvasHeight == tilingRegionHeight || PageScroller.isScrollActive(this.layoutHelper)) {
                    fastForwardFlag = 0;
                }
            } else {
                if (PageScroller.isScrollActive(this.layoutHelper)) {
                    fastForwardFlag = 0;
                }
            }
            if (fastForwardFlag == 0) {
                return isVerticalMode(pagePresentationMode) ? pagedScrollRangeY : canvasHeight;
            }
        }
        return tilingRegionHeight;
    }

    public double[] convCanvasPtToPagePt(double x, double y)
    {
        return ConvCanvasPtToPagePt(nativeHandle, x, y, -1);
    }

    public double[] convCanvasPtToScreenPt(double x, double y)
    {
        return ConvCanvasPtToScreenPt(nativeHandle, x, y);
    }

    /**
     * The inverse of convPagePtToHorizontalScrollingPt. The same mode tests must select the same
     * offsets in both, or points will not round-trip.
     */
    public double[] convHorizontalScrollingPtToPagePt(double x, double v, int page_num)
    {
        int cur_canvas_id = adjustPageForFacing(page_num);

        if (!isContinuousPagePresentationMode(pagePresentationMode))
        {
            boolean has_edges = false;
            if(isVerticalMode(pagePresentationMode))
            {
                // In non-continuous paged layouts the scrolling axis uses the per-canvas page
                // offset instead of the view scroll. The other axis keeps the view scroll.
                if(canvasHeight == tilingRegionHeight || PageScroller.isScrollActive(this.layoutHelper))
                {
                    x -= getScrollX();
                    v -= getScrollOffsetForCanvasId(cur_canvas_id);
                    has_edges = true;
                }
            }
            else
            {
                if(canvasWidth == tilingRegionWidth || PageScroller.isScrollActive(this.layoutHelper))
                {
                    x -= getScrollOffsetForCanvasId(cur_canvas_id);
                    v -= getScrollY();
                    has_edges = true;
                }
            }
            if(!has_edges)
            {
                x -= getScrollX();
                v -= getScrollY();
            }
        }
        else
        {
            x -= getScrollX();
            v -= getScrollY();
        }

        return convScreenPtToPagePt(x, v, page_num);
    }

    public double[] convPagePtToCanvasPt(double x, double y)
    {
        return ConvPagePtToCanvasPt(nativeHandle, x, y, -1);
    }

    public double[] convPagePtToHorizontalScrollingPt(double x, double y, int page_num)
    {
        // Facing modes share a canvas between pages, so the page number is mapped to its canvas id
        // before the offset lookup.
        int cur_canvas_id = adjustPageForFacing(page_num);
        double[] ret = convPagePtToScreenPt(x, y, page_num);

        if(!isContinuousPagePresentationMode(pagePresentationMode))
        {
            boolean has_edges = false;
            if(isVerticalMode(pagePresentationMode))
            {
                if(canvasHeight == tilingRegionHeight || PageScroller.isScrollActive(this.layoutHelper))
                {
                    ret[0] += getScrollX();
                    ret[1] += getScrollOffsetForCanvasId(cur_canvas_id);
                    has_edges = true;
                }
            }
            else
            {
                if(canvasWidth == tilingRegionWidth || PageScroller.isScrollActive(this.layoutHelper))
                {
                    ret[0] += getScrollOffsetForCanvasId(cur_canvas_id);
                    ret[1] += getScrollY();
                    has_edges = true;
                }
            }
            if(!has_edges)
            {
                ret[0] += getScrollX();
                ret[1] += getScrollY();
            }
        }
        else
        {
            ret[0] += getScrollX();
            ret[1] += getScrollY();
        }
        return ret;
    }

    public double[] convPagePtToScreenPt(double x, double y, int page_num)
    {
        return ConvPagePtToScreenPt(nativeHandle, x, y, page_num);
    }

    public double[] convScreenPtToCanvasPt(double x, double y)
    {
        return ConvScreenPtToCanvasPt(nativeHandle, x, y);
    }

    public double[] convScreenPtToPagePt(double x, double y)
    {
        return ConvScreenPtToPagePt(nativeHandle, x, y, -1);
    }

    public void destroy()
    {
        // A zero handle marks a destroyed control. Both explicit destroy and finalize reach here,
        // so the second call must return early.
        if (nativeHandle == 0L) {
            // don't destroy again if it has been destroyed already
            return;
        }
        ImageCache cache = ImageCache.getInstance();
        // Caching is switched off during the clear so nothing is re-added mid-clear, then switched
        // back on because the ImageCache instance is shared.
        cache.setEnabled(false);
        cache.clear();
        GlobalCache.getInstance().clear();
        cache.setEnabled(true);
        // Tools are told first, while the native handle is still alive, in case they need the
        // document during teardown.
        if (toolManager != null) {
            toolManager.onDestroy();
        }
        docLock.lock();
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
        try {
            // Rendering is paused before the renderers are cleared and the document closed, and
            // paused again afterwards because closing can schedule more work. Destroy runs only
            // after both pauses.
            pause();
            // The painter lock keeps clearing from racing with annotation painting on another
            // thread.
            annotationPainterLock.lock();
            try {
                pageRenderer.clear();
                canvasHelper.clear();
            } finally {
                annotationPainterLock.unlock();
            }
            CloseDoc(nativeHandle);
            mDoc = null;
            pause();
            if (nativeHandle != 0) {
                try {
                    Destroy(nativeHandle);
                    // The handle is zeroed only after a successful Destroy. Every public entry
                    // that checks for zero then treats the control as destroyed.
                    nativeHandle = 0L;
                } catch (Exception ignored) {
                }
            }
            // Callbacks are removed after the handle is zeroed, so any message already being
            // handled sees a zero handle and bails out.
            removeAllCallbacks();
            if (mRenderData != 0) {
                try {
                    DestroyRenderData(mRenderData, 0, 0, 0, 0, 0, db);
                    mRenderData = 0;
                } catch (Exception ignored) {
                }
            }
            if (mDocumentConversionFilter != null) {
                mDocumentConversionFilter.close();
                mDocumentConversionFilter = null;
            }
        } catch (Exception e) {
            // Teardown failures are only logged, and a message-less exception is dropped silently.
            // The docLock taken above is always released in finally.
            if (e.getMessage() != null) {
                Log.e("PDFNet", e.getMessage());
            }
        } finally {
            docLock.unlock();
        }
    }

    public void docLock(boolean isInterruptable) throws PDFNetException
    {
        if (nativeHandle == 0L) {
            throw new PDFNetException("", 0, "PDFViewCtrl.java", "docLock", "PDFViewCtrl is destroyed");
        }
        if (debugLogging) Log.d(logTag, "==> docLock start | " + isInterruptable + " | " + Thread.currentThread().getId());

        // increase locked thread counts
        mPendingCount.incrementAndGet();
        boolean currentCanceled = false;
        // Only the first interruptable locker while no cancellation is pending sets the flag and
        // asks the native lock to cancel. Later lockers pass false and just wait on the lock.
        if (!mIsCancelled.get() && isInterruptable) {
            // signal to cancel
            mIsCancelled.set(true);
            currentCanceled = true;
        }
        try {
            DocLock(nativeHandle, currentCanceled);
            if (debugLogging) Log.d(logTag, "===> docLock " + currentCanceled + " | " + Thread.currentThread().getId());
        } catch (Exception e) {
            // The native lock was not taken, so roll the count back to keep it matched with
            // successful locks. Exceptions that are not PDFNetException are swallowed here, and
            // the caller then returns as if the lock were held.
            mPendingCount.decrementAndGet();
            if (e instanceof PDFNetException)
                throw (PDFNetException) e;
        }
    }

    public void docLockRead() throws PDFNetException
    {
        if (nativeHandle == 0L) {
            throw new PDFNetException("", 0, "PDFViewCtrl.java", "docLockRead", "PDFViewCtrl is destroyed");
        }
        DocLockRead(nativeHandle);
    }
    /**
     * Returns false without counting anything once the control is destroyed, so callers must skip
     * docUnlock in that case.
     */
    public boolean docTryLock(int milliseconds) throws PDFNetException
    {
        if (nativeHandle == 0L) {
            return false;
        }
        if (debugLogging) Log.d(logTag, "==> docTryLock start | " + Thread.currentThread().getId());
        // increase locked thread counts
        mPendingCount.incrementAndGet();
        // The count was raised before the attempt. A timeout rolls it back, and success leaves it
        // for the matching docUnlock to release.
        boolean result = DocTryLock(nativeHandle, milliseconds);
        // roll back
        if (!result) {
            mPendingCount.decrementAndGet();
        } else {
            if (debugLogging) Log.d(logTag, "===> docTryLock | " + Thread.currentThread().getId());
        }
        return result;
    }

    public boolean docTryLockRead(int millisec) throws PDFNetException
    {
        if (nativeHandle == 0L) {
            return false;
        }
        return DocTryLockRead(nativeHandle, millisec);
    }

    /**
     * Each successful docLock or docTryLock must be paired with exactly one call here, or the
     * pending count never returns to zero and deferred rendering never resumes.
     */
    public boolean docUnlock()
    {
        if (nativeHandle == 0L) {
            return false;
        }
        if (debugLogging) Log.d(logTag, "<== docUnlock start | " + Thread.currentThread().getId());
        try {
            DocUnlock(nativeHandle);
            // Read the cancel flag before decrementing the pending count, so the thread that
            // brings the count to zero is the one that sees a cancellation still set and triggers
            // the catch-up render.
            boolean currentCancelled = mIsCancelled.get();
            int remainingCount = mPendingCount.decrementAndGet();
            if (debugLogging) Log.d(logTag, "<=== docUnlock DONE remove locked thread: " + Thread.currentThread().getId() + " | " + remainingCount);
            // Rendering is re-requested only once every docLock holder has released. With two
            // holders and the flag set, the first unlock leaves a count of 1 and does nothing, and
            // the second reaches 0, renders and clears the flag.
            if (currentCancelled && remainingCount == 0) {
                // all locks are released now
                requestRendering();
                // Clearing the flag after the render request lets the next interruptable docLock
                // raise it again and cancel rendering once more.
                mIsCancelled.set(false);
                if (debugLogging) Log.d(logTag, "<=== docUnlock requestRendering after releasing all locks: " + Thread.currentThread().getId());
            }
            return true;
        } catch (Exception e) {
          e.printStackTrace();
        }
        return false;
    }

    public boolean docUnlockRead()
    {
        if (nativeHandle == 0L) {
            return false;
        }
        try {
            DocUnlockRead(nativeHandle);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void enableAnnotationLayer()
    {
        PDFViewCtrl.EnableFloatingAnnotTiles(nativeHandle, mRenderData, 33);
        isAnnotationLayerEnabled = true;
    }

    public ExternalAnnotManager enableExternalAnnotManager(String dataDir) throws PDFNetException {
        return enableExternalAnnotManager(dataDir, AnnotationManagerMode.ADMIN_UNDO_OWN);
    }

    public void enableUndoRedo() throws PDFNetException
    {
        EnableUndoRedo(nativeHandle);
        this.isUndoRedoEnabled = true;
    }

    public void executeAction(Action action) throws PDFNetException
    {
        executeAction(new ActionParameter(action));
    }

    /**
     * finalize runs destroy as a last resort, and the zero-handle check at the top of destroy
     * makes a prior explicit destroy harmless here.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        destroy();
    }

    public void findText(String pattern, boolean whole_word, boolean case_sensitive, boolean search_up, boolean fromTopLeft)
    {
        findText(pattern, whole_word, case_sensitive, search_up, fromTopLeft, -1);
    }

    public void forceFinishFling()
    {
        if(!scroller.isFinished())
            scroller.forceFinished(true);
    }

    public long[] getAllCanvasPixelSizes()
    {
        return GetAllCanvasPixelSizes(nativeHandle);
    }
}
