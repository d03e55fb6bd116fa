package com.soldebex.pdf;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * PDFViewCtrl is the View class used to display PDF documents.
 */
public class PDFViewCtrl extends ViewGroup {
    private static final String TAG;
    private static boolean debugEnabled;
    private boolean centeredPinchZoom;
    private boolean longPressSuppressed;
    // Listener for the layout page sliding transition.
    private ArrayList<PageSlidingListener> pageSlidingListeners;
    private ToolManager toolManager;
    private PageViewMode canvasViewMode;
    // First and last page shown when a pinch starts
    private int scaleFirstPage;
    private int scaleLastPage;
    private final Lock mDocLock = new ReentrantLock();
    // Last pointer position reported by a generic motion event
    private PointF hoverPoint = new PointF(0.0F, 0.0F);
    private final Lock hoverLock = new ReentrantLock();
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int canvasWidth = 0;
    private int canvasHeight = 0;
    private int contentOffsetX = 0;
    private int canvasScrollOffsetX = 0;
    private int contentOffsetY = 0;
    private int canvasScrollOffsetY = 0;
    // Scroll and animation requested for the next layout pass
    private int pendingScrollX = 0;
    private int pendingScrollY = 0;
    private boolean pendingAnimate = false;
    private boolean multiCanvasMode = false;
    private final LayoutHandler layoutHandler;
    private boolean controlReadyNotified;
    private boolean renderOnFling;
    private boolean scaleInProgress;
    private boolean redrawPending;
    // Used on the first layout after a document has been set.
    private boolean docSet;
    private boolean layoutPending;
    private int currentPageNum;
    private int previousPageNum;
    private boolean relayoutRequested;
    // Zoom limits relative to the reference zoom
    private double minZoomFactor;
    private double maxZoomFactor;
    private ZoomLimitMode zoomLimitMode;
    private double refZoom;
    private double refZoomAdjusted;
    private double canvasRefZoom;
    private double canvasRefZoomAdjusted;
    private PageViewMode pageViewMode;
    // Keep a reference of the last page view mode, for zoom limit reference mode after view mode change
    private PageViewMode lastPageViewMode;
    private PagePresentationMode pagePresentationMode;
    // Whether to enable the long press on the PDF view.
    private boolean longPressEnabled;
    protected PDFDoc mDoc;
    private com.soldebex.pdf.ViewExtension viewExtension;
    private OverScroller scroller;
    private boolean pageSlidingEnabled;
    private PageSlider pageSlider;
    private com.soldebex.pdf.ViewAnimation viewAnimation;
    private CanvasController canvasController;
    private long nativeHandle;

    public static final class ThumbHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public ThumbHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            // The handler holds the view weakly so queued messages do not keep it alive after it
            // is gone.
            if (ctrl != null && PDFViewCtrl.thumbListenersOf(ctrl) != null) {
                Object obj = message.obj;
                if (obj instanceof Vector) {
                    // page number, pixel data, width, height
                    Vector data = (Vector) obj;
                    int pageNum = (Integer) data.elementAt(0);
                    int[] pixels = (int[]) data.elementAt(1);
                    int width = (Integer) data.elementAt(2);
                    int height = (Integer) data.elementAt(3);
                    for (ThumbAsyncListener listener : (ArrayList<ThumbAsyncListener>) PDFViewCtrl.thumbListenersOf(ctrl)) {
                        listener.onThumbReceived(pageNum, pixels, width, height);
                    }
                }
            }
        }
    }

    public static final class RenderingHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderingHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && PDFViewCtrl.renderingListenerOf(ctrl) != null) {
                // Message 0 means rendering started; any other value means rendering finished.
                if (message.what == 0) {
                    PDFViewCtrl.renderingListenerOf(ctrl).onRenderingStarted();
                    return;
                }
                PDFViewCtrl.renderingListenerOf(ctrl).onRenderingFinished();
            }
        }
    }

    public static final class PeriodicHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public PeriodicHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                PDFViewCtrl.runPeriodicUpdate(ctrl);
                // Trigger the re-run.
                sendEmptyMessageDelayed(0, PDFViewCtrl.periodicDelayOf(ctrl));
            }
        }
    }

    /**
     * The ABSOLUTE mode limits zoom levels between absolute minimum and maximum values.
     * The RELATIVE mode limits zoom levels between minimum and maximum values relative to a reference zoom.
     */
    public enum ZoomLimitMode {
        /**
         * Limit zoom by absolute min and max.
         */
        ABSOLUTE(1),
        /**
         * Limit zoom by relative min and max.
         */
        RELATIVE(2),
        /**
         * Unlimited; no restriction on zoom.
         */
        NONE(3);

        private final int value;

        ZoomLimitMode(int value) {
            this.value = value;
        }

        /**
         * Gets the value of the underlying zoom limit mode.
         */
        public final int getValue() {
            return value;
        }
    }

    public static final class RenderRequestHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderRequestHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                ctrl.requestRendering();
            }
        }
    }

    public static final class PostSingleTapHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public PostSingleTapHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && PDFViewCtrl.postTapListenerOf(ctrl) != null) {
                PDFViewCtrl.postTapListenerOf(ctrl).onPostSingleTapConfirmed();
            }
        }
    }

    public enum PriorEventMode {
        SCROLLING(1),
        PINCH(2),
        FLING(3),
        DOUBLE_TAP(4),
        PAGE_SLIDING(5),
        OTHER(0);

        private final int value;

        PriorEventMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    public interface PageSlidingListener {
        void onScrollOffsetChanged(int offsetX, int offsetY);
    }

    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        // State 1 of the view animation blocks the gesture while that animation runs; the event is
        // still reported as consumed.
        if (viewAnimation.getState() == 1) {
            return true;
        }
        PageSlider.setStartScrollX(pageSlider, getScrollX());
        PageSlider.setStartScrollY(pageSlider, getScrollY());
        // An active page slider takes over the fling completely, and the scroller is not used.
        if (PageSlider.isActive(pageSlider) && mDoc != null) {
            return pageSlider.fling(velocityX, velocityY);
        }
        ToolManager toolManager = this.toolManager;
        if (toolManager != null && toolManager.onUp(moveEvent, PriorEventMode.FLING)) {
            return true;
        }
        if (mDoc != null) {
            // In non-continuous presentation modes with page sliding, a slide that is already
            // handled consumes the fling before any scrolling.
            if (pageSlidingEnabled && !isContinuousPagePresentationMode(pagePresentationMode) && isPageSlideHandled()) {
                return true;
            }
            int maxX = canvasWidth - viewWidth;
            int maxY = canvasHeight - viewHeight;
            // Ignore mostly vertical flings horizontally and damp the velocity
            float flingX = (float) ((Math.abs(velocityX) < Math.abs(velocityY) * 1.5 ? 0.0F : velocityX) * 0.75);
            float flingY = (float) (velocityY * 0.75);
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            if (isVerticalScrollMode(pagePresentationMode)) {
                if (multiCanvasMode) {
                    canvasScrollOffsetY = getScrollOffsetForCanvasId(getCurCanvasId());
                }
                // The canvas offset is only subtracted when the scroll position already lies at or
                // past it, so the fling start never becomes negative.
                if (scrollY >= canvasScrollOffsetY && isOffsetScrolling()) {
                    scrollY -= canvasScrollOffsetY;
                }
            } else {
                if (multiCanvasMode) {
                    canvasScrollOffsetX = getScrollOffsetForCanvasId(getCurCanvasId());
                }
                if (scrollX >= canvasScrollOffsetX && isOffsetScrolling()) {
                    scrollX -= canvasScrollOffsetX;
                }
            }
            // Velocities are negated because a finger moving right or down must scroll the content
            // toward smaller offsets. The fling range is 0 to canvas size minus view size, and in
            // multi-canvas mode the start position is made relative to the current canvas first.
            scroller.fling(scrollX, scrollY, -(int) flingX, -(int) flingY, 0, maxX, 0, maxY);
            if (renderOnFling) {
                // With rendering on fling, the native view is told the whole fling distance up
                // front so rendering can start at the final position before the animation ends.
                int deltaX = scroller.getFinalX() - scroller.getStartX();
                int deltaY = scroller.getFinalY() - scroller.getStartY();
                try {
                    OnScroll(nativeHandle, deltaX, deltaY, false);
                } catch (Exception e) {}
                requestRendering();
            }
            invalidate();
        }
        return true;
    }

    public void onFlingStop() {
        // The canvas controller only hears that a fling finished when no page slide is active,
        // because a slide handles its own end.
        if (!PageSlider.isActive(pageSlider)) {
            canvasController.onFlingFinished();
        }
        ToolManager toolManager = this.toolManager;
        if (toolManager != null) {
            toolManager.onFlingStop();
        }
        // The slide start scroll is reset to 0 so the next gesture starts from fresh values;
        // listeners still get the current slide offsets.
        PageSlider.setStartScrollX(pageSlider, 0);
        PageSlider.setStartScrollY(pageSlider, 0);
        ArrayList<PageSlidingListener> pageSlidingListeners = this.pageSlidingListeners;
        if (pageSlidingListeners != null) {
            for (PageSlidingListener listener : pageSlidingListeners) {
                listener.onScrollOffsetChanged(PageSlider.getScrollOffsetX(pageSlider), PageSlider.getScrollOffsetY(pageSlider));
            }
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The hover point is written under its own lock because other threads can read it; the
        // lock is held only for the two field writes.
        hoverLock.lock();
        hoverPoint.x = event.getX();
        hoverPoint.y = event.getY();
        hoverLock.unlock();
        ToolManager toolManager = this.toolManager;
        if (toolManager != null && toolManager.onGenericMotionEvent(event)) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ToolManager toolManager = this.toolManager;
        if (toolManager != null) {
            return toolManager.onKeyUp(keyCode, event);
        }
        return false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Pending scroll and animation are read into locals and cleared right away, so each
        // request is used by one layout pass at most, even when this pass returns early.
        int pendingScrollX = this.pendingScrollX;
        int pendingScrollY = this.pendingScrollY;
        boolean pendingAnimate = this.pendingAnimate;
        this.pendingScrollX = 0;
        this.pendingScrollY = 0;
        this.pendingAnimate = false;
        int width = right - left;
        int height = bottom - top;
        // If the size did not change, a document is set, and no first-layout work is waiting, only
        // a requested relayout is posted, and the rest of layout is skipped.
        if (viewWidth == width && viewHeight == height && this.mDoc != null && !docSet && !layoutPending) {
            if (relayoutRequested) {
                // Removing an already queued message before sending keeps at most one layout
                // message pending.
                layoutHandler.removeMessages(0);
                layoutHandler.sendEmptyMessage(0);
                return;
            }
        } else {
            viewHeight = height;
            viewWidth = width;
            PDFDoc mDoc = this.mDoc;
            // Native sizing needs a document and a positive size; a zero-size pass leaves the
            // layout pending.
            if (mDoc != null && width > 0 && height > 0) {
                layoutPending = false;
                try {
                    OnSize(nativeHandle, width, height, width, false);
                } catch (Exception e) {}
                // The first layout after a new document reapplies the presentation and view modes,
                // resets scroll to the origin and recomputes both reference zooms. The current and
                // previous page both start at the page now shown, and the tool manager is told
                // about the new document.
                if (docSet) {
                    docSet = false;
                    setPagePresentationMode(pagePresentationMode);
                    setPageViewMode(pageViewMode);
                    scrollTo(0, 0);
                    // The raw reference zoom is kept along with a normalized copy; the minimum
                    // limit uses the raw value and the maximum limit uses the normalized one.
                    refZoomAdjusted = normalizeZoom(refZoom = computeRefZoom());
                    canvasRefZoomAdjusted = normalizeZoom(canvasRefZoom = computeCanvasRefZoom());
                    currentPageNum = previousPageNum = getCurrentPage();
                    ToolManager toolManager = this.toolManager;
                    if (toolManager != null) {
                        toolManager.onSetDoc();
                    }
                }
                updateScrollBounds();
                // A pending scroll is sent to the native view before scrollTo, so the computed
                // scroll position already includes it.
                if (pendingScrollX != 0 || pendingScrollY != 0) {
                    OnScroll(nativeHandle, pendingScrollX, pendingScrollY, false);
                }
                scrollTo(computeScrollX(), computeScrollY());
                requestRendering();
            } else if (mDoc == null) {
                canvasWidth = 0;
                canvasHeight = 0;
                contentOffsetX = 0;
                contentOffsetY = 0;
            }
            // In relative zoom-limit mode a real size change moves the limits, because the
            // reference zoom depends on the view size. The current zoom is then pulled back inside
            // the new range.
            if (changed && this.mDoc != null && zoomLimitMode == ZoomLimitMode.RELATIVE) {
                double zoom = getZoom();
                refZoomAdjusted = normalizeZoom(refZoom = computeRefZoom());
                double adjustedCanvasZoom = canvasRefZoomAdjusted = normalizeZoom(canvasRefZoom = computeCanvasRefZoom());
                boolean multiCanvasMode = this.multiCanvasMode;
                double minZoom;
                double maxZoom;
                if (multiCanvasMode) {
                    // The limits are minZoomFactor times the raw reference and maxZoomFactor times
                    // the adjusted reference. For example, a reference of 2.0 with factors 0.5 and
                    // 4 gives a range from 1.0 to 8.0.
                    minZoom = this.minZoomFactor * canvasRefZoom;
                    maxZoom = this.maxZoomFactor * adjustedCanvasZoom;
                } else {
                    double minZoomFactor = this.minZoomFactor;
                    minZoom = refZoom * minZoomFactor;
                    double maxZoomFactor = this.maxZoomFactor;
                    maxZoom = refZoomAdjusted * maxZoomFactor;
                }
                // Below the minimum, a fit mode is restored instead of a zoom value being clamped.
                // In multi-canvas mode the canvas fit mode is applied, and the mode is then marked
                // as ZOOM.
                if (zoom < minZoom) {
                    if (multiCanvasMode) {
                        PageViewMode canvasViewMode = this.canvasViewMode;
                        if (canvasViewMode == PageViewMode.FIT_PAGE || canvasViewMode == PageViewMode.FIT_WIDTH || canvasViewMode == PageViewMode.FIT_HEIGHT) {
                            setPageViewMode(canvasViewMode, viewWidth / 2, viewHeight / 2, pendingAnimate);
                            setPageViewMode(PageViewMode.ZOOM);
                        }
                    } else {
                        PageViewMode lastPageViewMode = this.lastPageViewMode;
                        // The last view mode is used only if it was a fit mode; otherwise the page
                        // reference view mode is used. The view centre is the zoom anchor.
                        setPageViewMode(lastPageViewMode != PageViewMode.FIT_PAGE && lastPageViewMode != PageViewMode.FIT_WIDTH
                                && lastPageViewMode != PageViewMode.FIT_HEIGHT ? getPageRefViewMode() : lastPageViewMode, viewWidth / 2, viewHeight / 2, pendingAnimate);
                    }
                }
                if (zoom > maxZoom) {
                    setZoom(viewWidth / 2, viewHeight / 2, maxZoom, pendingAnimate, pendingAnimate);
                }
                requestRendering();
            }
            // Layout work and the one-time control-ready notice happen only with a document and a
            // positive size. The controlReadyNotified flag keeps onControlReady to a single call.
            if (viewHeight > 0 && viewWidth > 0 && this.mDoc != null) {
                layoutHandler.removeMessages(0);
                layoutHandler.sendEmptyMessage(0);
                ToolManager toolManager = this.toolManager;
                if (toolManager != null && !controlReadyNotified) {
                    controlReadyNotified = true;
                    toolManager.onControlReady();
                }
                canvasController.resume();
            }
            ToolManager toolManager = this.toolManager;
            if (toolManager != null) {
                toolManager.onLayout(changed, left, top, right, bottom);
            }
        }
    }

    public void onLongPress(MotionEvent event) {
        // Long press is dropped during a page slide, while suppressed, or in centred pinch zoom
        // mode.
        if (!PageSlider.isActive(pageSlider) && longPressEnabled && !longPressSuppressed && !centeredPinchZoom) {
            ToolManager toolManager = this.toolManager;
            if (toolManager != null) {
                toolManager.onLongPress(event);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            // Visibility 8 is View.GONE; children that are gone are not measured.
            if (child.getVisibility() != 8) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public boolean onScale(ScaleGestureDetector detector) {
        // When zoom is disabled, the scale event is still reported as handled so the detector
        // keeps going.
        if (!zoomEnabled) {
            return true;
        }
        if (viewAnimation.getState() == 1) {
            return true;
        }
        if (!PageSlider.isTransitioning(pageSlider) && pageSlidingEnabled && !isContinuousPagePresentationMode(pagePresentationMode) && PageSlider.isActive(pageSlider) && mDoc != null) {
            // A pinch that starts during a slide is only accepted while the slide is below its
            // threshold and not animating. The page under the focus then becomes the slide page,
            // and the slider is switched to scaling.
            if (!(Math.abs(PageSlider.getSlideDistance(pageSlider)) < PageSlider.getSlideThreshold(pageSlider)) || PageSlider.isAnimating(pageSlider)) {
                return true;
            }
            setSlidePage(getPageNumberFromScreenPt(detector.getFocusX(), detector.getFocusY()));
            PageSlider.setScaling(pageSlider, true);
        }
        if (!toolHandlesScale && mDoc != null) {
            scaledBeforeScroll = true;
            this.scaleFocusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            scaleFocusY = focusY;
            float prevFocusX = this.prevFocusX;
            float zeroOffset = 0.0F;
            // A negative value marks the first scale event since onScaleBegin. The previous focus
            // is set to the current focus, so the first pan delta is zero.
            if (prevFocusX < 0.0F) {
                this.prevFocusX = this.scaleFocusX;
            }
            if (prevFocusY < 0.0F) {
                prevFocusY = focusY;
            }
            float focusX = this.scaleFocusX;
            // The delta is previous focus minus current focus, so the content pans along with the
            // moving pinch centre.
            float dx = -focusX + this.prevFocusX;
            float dy = -focusY + prevFocusY;
            this.prevFocusX = focusX;
            prevFocusY = focusY;
            float scaleFactor = detector.getScaleFactor();
            if (this.accumulatedScale < 0.0F) {
                this.accumulatedScale = scaleFactor;
            }
            ToolManager toolManager = this.toolManager;
            // While creating an annotation, the two-finger gesture stays UNKNOWN until it is
            // classed. A total scale outside 0.5 to 2, or a single step outside 0.8 to 1.25, marks
            // it as SCALE.
            if (toolManager != null && toolManager.isCreatingAnnotation() && this.twoFingerMode == TwoFingerMode.UNKNOWN) {
                // Decide whether the two-finger gesture is a scroll or a scale
                float totalScale = twoFingerScale * scaleFactor;
                twoFingerScale = totalScale;
                if (!(totalScale > 2.0F) && !(totalScale < 0.5F) && !(scaleFactor > 1.25F) && !(scaleFactor < 0.8F)) {
                    // A span change of about 10 percent either way counts as steady finger
                    // distance. Only then is pan distance added up and compared with 32 dp; for
                    // example, at 480 dpi the threshold is 3 times 32, which is 96 px.
                    if (detector.getCurrentSpan() < detector.getPreviousSpan() * 1.1
                            && detector.getCurrentSpan() > detector.getPreviousSpan() * 0.9090909F) {
                        float threshold = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F * 32.0F;
                        float totalX = twoFingerScrollX += dx;
                        twoFingerScrollY += dy;
                        // Horizontal scroll wins only past the threshold and when it is larger
                        // than the vertical scroll; otherwise vertical scroll is tested against
                        // the same threshold.
                        if (Math.abs(totalX) > threshold && Math.abs(twoFingerScrollX) > Math.abs(twoFingerScrollY)) {
                            this.twoFingerMode = TwoFingerMode.HORIZONTAL_SCROLL;
                        } else if (Math.abs(twoFingerScrollY) > threshold) {
                            this.twoFingerMode = TwoFingerMode.VERTICAL_SCROLL;
                        }
                    }
                } else {
                    this.twoFingerMode = TwoFingerMode.SCALE;
                }
            }
            // A gesture classed as a two-finger scroll moves along one axis only and never zooms.
            if (isTwoFingerScrollMode()) {
                TwoFingerMode twoFingerMode = this.twoFingerMode;
                scrollBy((int) (twoFingerMode != TwoFingerMode.HORIZONTAL_SCROLL ? 0.0F : dx), (int) (twoFingerMode == TwoFingerMode.VERTICAL_SCROLL ? dy : zeroOffset));
                return true;
            }
            scrollBy((int) dx, (int) dy);
            float accumulatedScale;
            // In centred pinch mode, scaling that reverses after hitting the min or max limit
            // keeps the stored accumulated scale. The gesture then does not jump back from the
            // clamped value.
            if (centeredPinchZoom) {
                if (scaleIncreasing && hitMinZoom) {
                    accumulatedScale = this.accumulatedScale;
                    if (verboseLogging) {
                        Log.d(TAG, "scale: HIT MIN AND ABOVE");
                    }
                } else {
                    accumulatedScale = scaleFactor;
                }
                if (!scaleIncreasing && hitMaxZoom) {
                    accumulatedScale = this.accumulatedScale;
                    if (verboseLogging) {
                        Log.d(TAG, "scale: HIT MAX AND BELOW");
                    }
                }
                this.accumulatedScale = accumulatedScale;
            } else {
                accumulatedScale = scaleFactor;
            }
            double zoom;
            if (centeredPinchZoom) {
                useAccumulatedScale = true;
                // Zoom is always the zoom at scale start times a factor, clamped, and not built
                // from step-by-step results; for example, a start of 1.5 and a factor of 2 ask for
                // 3.0 before clamping.
                zoom = clampZoom(scaleStartZoom * accumulatedScale);
            } else {
                zoom = clampZoom(scaleStartZoom * scaleFactor);
            }
            double newZoom = (float) zoom;
            // Changes under 0.01 are skipped to avoid many small re-zooms.
            if (Math.abs(newZoom - getZoom()) >= 0.01) {
                if (centeredPinchZoom) {
                    setZoom(newZoom);
                } else {
                    // Adding 0.5 rounds the focus to the nearest pixel.
                    setZoom((int) (this.scaleFocusX + 0.5), (int) (scaleFocusY + 0.5), newZoom);
                }
                // Each zoom step restarts the 1 second scale timeout.
                scaleTimeoutHandler.removeMessages(0);
                scaleTimeoutHandler.sendEmptyMessageDelayed(0, 1000L);
                invalidate();
            }
        }
        ToolManager toolManager = this.toolManager;
        return toolManager != null && toolManager.onScale(detector.getFocusX(), detector.getFocusY());
    }

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Reset at every pinch start; it is set during scaling so the next scroll can re-anchor.
        scaledBeforeScroll = false;
        if (!zoomEnabled) {
            return false;
        }
        if (pageSlidingEnabled && !isContinuousPagePresentationMode(pagePresentationMode) && PageSlider.isActive(pageSlider) && mDoc != null) {
            if (blockScaleWhenCreating) {
                ToolManager toolManager = this.toolManager;
                if (toolManager != null && toolManager.isCreatingAnnotation()) {
                    return false;
                }
            }
            if (!(Math.abs(PageSlider.getSlideDistance(pageSlider)) < PageSlider.getSlideThreshold(pageSlider)) || PageSlider.isAnimating(pageSlider)) {
                return false;
            }
            setSlidePage(getPageNumberFromScreenPt(detector.getFocusX(), detector.getFocusY()));
            PageSlider.setScaling(pageSlider, true);
        }
        // Canvas work is paused for the whole pinch and resumed in onScaleEnd.
        canvasController.pause();
        ToolManager toolManager = this.toolManager;
        // When the tool claims the pinch, the view does not zoom at all; toolHandlesScale makes
        // onScale and onScaleEnd skip their own zoom.
        if (toolManager != null && toolManager.onScaleBegin(detector.getFocusX(), detector.getFocusY())) {
            toolHandlesScale = true;
            return true;
        }
        if (mDoc != null) {
            cancelRenderingAsync();
            // By default the pinch covers every page; non-continuous modes narrow this to the
            // pages on the current canvas.
            scaleFirstPage = 1;
            scaleLastPage = getPageCount();
            if (!isContinuousPagePresentationMode(pagePresentationMode)) {
                int canvasId = GetCurCanvasId(nativeHandle);
                // Five values per page, the page number first
                double[] pageRects = GetPageRectsOnCanvas(nativeHandle, canvasId);
                if (pageRects.length > 0) {
                    scaleFirstPage = (int) pageRects[0];
                    // The last page number is at the start of the last five-value group, which is
                    // length minus 5.
                    scaleLastPage = (int) pageRects[pageRects.length - 5];
                }
            }
            scaleInProgress = true;
            setAnchorPoint(detector.getFocusX(), detector.getFocusY());
            // The negative values are sentinels that onScale replaces on its first call.
            accumulatedScale = -1.0F;
            useAccumulatedScale = false;
            prevFocusX = -1.0F;
            prevFocusY = -1.0F;
            scaleTimeoutHandler.removeMessages(0);
            scaleTimeoutHandler.sendEmptyMessageDelayed(0, 1000L);
        }
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
        scaleInProgress = false;
        // After a two-finger scroll there is no zoom to finish, so the end step and canvas resume
        // are skipped.
        if (!isTwoFingerScrollMode()) {
            updateScrollBounds();
            if (zoomEnabled) {
                if (!PageSlider.isTransitioning(pageSlider) && pageSlidingEnabled && !isContinuousPagePresentationMode(pagePresentationMode) && PageSlider.isActive(pageSlider) && mDoc != null) {
                    if (!(Math.abs(PageSlider.getSlideDistance(pageSlider)) < PageSlider.getSlideThreshold(pageSlider)) || PageSlider.isAnimating(pageSlider)) {
                        return;
                    }
                    setSlidePage(getPageNumberFromScreenPt(detector.getFocusX(), detector.getFocusY()));
                    PageSlider.setScaling(pageSlider, true);
                }
                if (!toolHandlesScale && mDoc != null) {
                    scaleFocusX = detector.getFocusX();
                    scaleFocusY = detector.getFocusY();
                    float scaleFactor = detector.getScaleFactor();
                    // The final zoom is computed the same way as in onScale, so the view ends on
                    // the last value shown while pinching.
                    float zoom = (float) (useAccumulatedScale ? clampZoom(scaleStartZoom * accumulatedScale) : clampZoom(scaleStartZoom * scaleFactor));
                    scaleTimeoutHandler.removeMessages(0);
                    if (useAccumulatedScale) {
                        setZoom(zoom);
                    } else {
                        setZoom((int) scaleFocusX, (int) scaleFocusY, zoom);
                    }
                }
                PageSlider.setScaling(pageSlider, false);
                lastScaleTarget = null;
                if (toolManager != null && !isTwoFingerScrollMode()) {
                    toolManager.onScaleEnd(detector.getFocusX(), detector.getFocusY());
                    invalidate();
                }
                invalidate();
                canvasController.resume();
                return;
            }
        }
    }

    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        if (viewAnimation.getState() == 1) {
            return true;
        }
        if (PageSlider.isTransitioning(this.pageSlider)) {
            return true;
        }
        ToolManager toolManager = this.toolManager;
        float scrollDx = 0.0F;
        // While an annotation is being created and a pinch is not running, a two-finger drag is
        // classed as a scroll only after 16 dp of motion in the same direction.
        if (toolManager != null && toolManager.isCreatingAnnotation() && moveEvent.getPointerCount() == 2 && !scaleInProgress) {
            if (this.twoFingerMode == TwoFingerMode.UNKNOWN) {
                float threshold = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F * 16.0F;
                twoFingerScrollX += distanceX;
                twoFingerScrollY += distanceY;
                float finger0Dx = moveEvent.getX(0) - lastFinger0X;
                float finger1Dx = moveEvent.getX(1) - lastFinger1X;
                float finger0Dy = moveEvent.getY(0) - lastFinger0Y;
                float finger1Dy = moveEvent.getY(1) - lastFinger1Y;
                lastFinger0X = moveEvent.getX(0);
                lastFinger1X = moveEvent.getX(1);
                lastFinger0Y = moveEvent.getY(0);
                lastFinger1Y = moveEvent.getY(1);
                // Fingers moving in opposite directions do not count as a scroll
                if (finger0Dx <= 0.0F && finger1Dx >= 0.0F || finger0Dx >= 0.0F && finger1Dx <= 0.0F) {
                    twoFingerScrollX = 0.0F;
                }
                if (finger0Dy <= 0.0F && finger1Dy >= 0.0F || finger0Dy >= 0.0F && finger1Dy <= 0.0F) {
                    twoFingerScrollY = 0.0F;
                }
                if (Math.abs(twoFingerScrollX) > threshold && Math.abs(twoFingerScrollX) > Math.abs(twoFingerScrollY)) {
                    this.twoFingerMode = TwoFingerMode.HORIZONTAL_SCROLL;
                    distanceX = twoFingerScrollX;
                } else if (Math.abs(twoFingerScrollY) > threshold) {
                    this.twoFingerMode = TwoFingerMode.VERTICAL_SCROLL;
                    distanceY = twoFingerScrollY;
                }
            }
            if (!PageSlider.isActive(this.pageSlider) && isTwoFingerScrollMode()) {
                TwoFingerMode twoFingerMode = this.twoFingerMode;
                if (twoFingerMode != TwoFingerMode.HORIZONTAL_SCROLL) {
                    distanceX = 0.0F;
                }
                if (twoFingerMode != TwoFingerMode.VERTICAL_SCROLL) {
                    distanceY = 0.0F;
                }
                scrollBy((int) distanceX, (int) distanceY);
            }
        }
        ToolManager moveToolManager = this.toolManager;
        if (moveToolManager != null && moveToolManager.onMove(downEvent, moveEvent, distanceX, distanceY)) {
            return true;
        }
        if (mDoc != null) {
            if (pageSlidingEnabled && !isContinuousPagePresentationMode(pagePresentationMode)) {
                if (!PageSlider.isActive(this.pageSlider)) {
                    PageSlider pageSlider = this.pageSlider;
                    // The horizontal slide offset is 0 unless the slider is horizontal or
                    // multi-canvas mode is on. It is captured once at the start of the slide.
                    PageSlider.setScrollOffsetX(pageSlider, !PageSlider.isHorizontal(pageSlider) && !multiCanvasMode ? 0 : getScrollX());
                    PageSlider.setScrollOffsetY(this.pageSlider, getScrollY());
                    ArrayList<PageSlidingListener> pageSlidingListeners = this.pageSlidingListeners;
                    if (pageSlidingListeners != null) {
                        for (PageSlidingListener listener : pageSlidingListeners) {
                            listener.onScrollOffsetChanged(PageSlider.getScrollOffsetX(this.pageSlider), PageSlider.getScrollOffsetY(this.pageSlider));
                        }
                    }
                }
                this.pageSlider.onMove(moveEvent);
                if (isPageSlideHandled()) {
                    return true;
                }
            }
            // After a pinch, the anchor is reset to the current finger, so the first scroll does
            // not jump to the old anchor.
            if (scaledBeforeScroll) {
                updateAnchorPoint(moveEvent.getX(), moveEvent.getY());
                scaledBeforeScroll = false;
            }
            if (PageSlider.isActive(this.pageSlider)) {
                ToolManager slideToolManager = this.toolManager;
                if (slideToolManager != null && slideToolManager.isCreatingAnnotation() && moveEvent.getPointerCount() == 2) {
                    return true;
                }
            }
            PageSlider.setFlinging(this.pageSlider, false);
            float x = moveEvent.getX();
            float y = moveEvent.getY();
            // Keep the anchored page point under the finger
            double[] screenPt = convPagePtToScreenPt(anchorPageX, anchorPageY, anchorPage);
            float anchorDx = (float) screenPt[0] - x;
            float anchorDy = (float) screenPt[1] - y;
            if (directionalLockEnabled) {
                if (scrollLock == ScrollLock.UNKNOWN) {
                    // The lock axis is chosen once per gesture, when one axis is at least 1.4
                    // times the other; for example, dy 14 against dx 10 locks vertical. If neither
                    // axis leads, scrolling is free on both.
                    if (Math.abs(distanceY) > Math.abs(distanceX) * 1.4F) {
                        scrollLock = ScrollLock.VERTICAL;
                    } else if (Math.abs(distanceX) > Math.abs(distanceY) * 1.4F) {
                        scrollLock = ScrollLock.HORIZONTAL;
                    } else {
                        scrollLock = ScrollLock.NONE;
                    }
                }
                switch (scrollLock) {
                    // A vertical lock leaves the x scroll at zero and keeps the y scroll.
                    case VERTICAL:
                        break;
                    case HORIZONTAL:
                        anchorDy = 0.0F;
                        scrollDx = anchorDx;
                        break;
                    default:
                        scrollDx = anchorDx;
                        break;
                }
            } else {
                scrollDx = anchorDx;
            }
            scrollBy((int) scrollDx, (int) anchorDy);
        }
        return true;
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        ToolManager toolManager = this.toolManager;
        if (toolManager != null) {
            toolManager.onScrollChanged(left, top, oldLeft, oldTop);
        }
    }

    public void onShowPress(MotionEvent event) {
        ToolManager toolManager = this.toolManager;
        if (toolManager != null) {
            toolManager.onShowPress(event);
        }
    }

    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (!singleTapBlocked) {
            ToolManager toolManager = this.toolManager;
            if (toolManager != null) {
                toolManager.onSingleTapConfirmed(event);
                // Post-tap listeners run 200 ms after the tap, when the tool has already handled
                // it.
                postSingleTapHandler.sendEmptyMessageDelayed(0, 200L);
            }
        }
        return false;
    }

    public boolean onSingleTapUp(MotionEvent event) {
        ToolManager toolManager = this.toolManager;
        if (toolManager != null) {
            toolManager.onSingleTapUp(event);
        }
        return false;
    }
}
