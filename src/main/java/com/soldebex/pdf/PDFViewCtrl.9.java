package com.soldebex.pdf;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.SecondaryFileFilter;
import com.soldebex.pdf.usage.UsageTracker;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {

    private final Lock annotationPainterLock = new ReentrantLock();
    private final Lock renderLock = new ReentrantLock();
    static boolean debugLogging;
    private final static String logTag;
    private static boolean checkOnCreate;
    private static int checkResult;
    public static int DEFAULT_BG_COLOR;
    private boolean isContinuousMode = false;
    private PageRenderer pageRenderer;
    private CanvasHelper canvasHelper;
    private UniversalDocumentConversionListener conversionListener;
    private CopyOnWriteArrayList<OnPageLayoutChangeListener> pageLayoutListeners;
    private PageViewMode pageViewMode;
    private int lastWidth;
    private int lastHeight;
    private final AtomicInteger pendingRequests;
    private final AtomicBoolean pendingFlag;
    protected PDFDoc mDoc;
    private long nativeHandle;
    private long jsCallbackHandle;

    public interface OnPageLayoutChangeListener {
        public void onPageLayoutChanged();
    }

    /**
     * Recomputes the layout in native code first, then refreshes the Java-side canvas and the
     * cached page boxes, re-clamps zoom in RELATIVE mode, and only then notifies layout listeners.
     * Listeners therefore always see the final layout and zoom.
     */
    public void updatePageLayout() throws PDFNetException {
        UpdatePageLayout(nativeHandle);
        refreshCanvasLayout();
        layoutPending2 = true;
        requestLayout();
        // The cached page boxes are cleared and refilled under annotationPainterLock. Anything
        // that reads ImageCacheEntry.box should hold the same lock, or it may see a partly
        // refreshed set.
        annotationPainterLock.lock();
        try {
            // Reset page bounds.
            int arr[] = canvasHelper.getCachedPageIds();
            for (int pageId : arr) {
                ImageCacheEntry cs = canvasHelper.getCacheSlot(pageId);
                // Every cached slot loses its box first. With box type 1 the boxes stay null, and
                // for other types a slot keeps a null box if its page is out of range or missing.
                cs.box = null;
            }
            int boxType = getPageBox();
            if (boxType != 1) {
                boolean locked = false;
                try {
                    // The lock is taken inside the try, and `locked` records whether it succeeded.
                    // That way the finally block only releases a read lock this method actually
                    // holds, even if docLockRead throws.
                    docLockRead();
                    locked = true;
                    PDFDoc doc = getDoc();
                    for (int pageId : arr) {
                        // Cached ids can outlive the document's page range, for example after
                        // pages are removed. Only ids from 1 to getPageCount() are looked up, and
                        // the rest keep a null box.
                        if (pageId > 0 && pageId <= getPageCount()) {
                            ImageCacheEntry cs = canvasHelper.getCacheSlot(pageId);
                            Page p = doc.getPage(pageId);
                            if (p != null) {
                                cs.box = p.getBox(boxType);
                            }
                        }
                    }
                } catch (PDFNetException e) {
                    e.printStackTrace();
                } finally {
                    if (locked) {
                        docUnlockRead();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            annotationPainterLock.unlock();
        }
        // In RELATIVE mode the zoom limits are factors of reference zooms that depend on the new
        // layout. They must be recomputed here, and the current zoom pulled back into range.
        if (mDoc != null && zoomLimitMode == ZoomLimitMode.RELATIVE) {

            // Whether rendering was still running is recorded before cancelRendering. Rendering is
            // restarted only if it had not finished, so a finished view is not re-rendered
            // needlessly.
            boolean finished = isFinishedRendering();
            double oldzoom = getZoom();

            cancelRendering();

            baseZoom = getReferenceZoom();
            mZoomLimitY = clampZoom(baseZoom);
            baseZoomAlt = getFitReferenceZoom();
            mZoomLimitH = clampZoom(baseZoomAlt);

            // In continuous mode the view mode is re-applied with the new reference zooms before
            // the bounds are checked.
            if (isContinuousMode) {
                setPageViewMode(pageViewMode);
            }

            // Worked example: minZoom 0.5 with baseZoom 2.0 gives a lower bound of 1.0. An old
            // zoom of 0.8 is then raised to 1.0, and one of 3.0 is left alone unless it exceeds
            // the upper bound.
            double minZ = isContinuousMode ? minZoom * baseZoomAlt : minZoom * baseZoom;
            double maxZ = isContinuousMode ? maxZoom * mZoomLimitH : maxZoom * mZoomLimitY;

            // The two checks are independent. If minZ were above maxZ, both setZoom calls would
            // run and the upper bound would win.
            if (oldzoom < minZ) {
                setZoom(minZ);
            }
            if (oldzoom > maxZ) {
                setZoom(maxZ);
            }

            if (!finished) {
                requestRendering();
            }
        }

        // The listener list is copy-on-write, so a listener may add or remove listeners during
        // this loop without a ConcurrentModificationException.
        if (pageLayoutListeners != null) {
            for (OnPageLayoutChangeListener listener : pageLayoutListeners) {
                listener.onPageLayoutChanged();
            }
        }
    }

    /**
     * Blocks the caller's thread until the current rendering finishes
     * or the timeout elapses.
     *
     * @param timeout_millis timeout period in milliseconds
     */
    public void waitForRendering(int timeout_millis) {
        // Polls every 20 ms using uptimeMillis, which does not jump when the wall clock is
        // changed. The timeout is checked only after a sleep, so the wait can overrun it by about
        // one sleep interval.
        final long start = SystemClock.uptimeMillis();
        // A timeout of 0 or less still sleeps once if rendering is not finished. Returning never
        // implies that rendering has completed.
        while (!isFinishedRendering(true)) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
            if (SystemClock.uptimeMillis() - start >= timeout_millis) {
                break;
            }
        }
    }

    /**
     * Returns false both when annotations are not prepared and when the native call throws, so
     * callers cannot tell the two apart.
     */
    public boolean wereAnnotsForMousePrepared(int page_num) {
        boolean result = false;
        try {
            result = WereAnnotsForMousePrepared(nativeHandle, page_num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Like wereAnnotsForMousePrepared, this reports false on any exception.
     */
    public boolean wereWordsPrepared(int page_num) {
        boolean result = false;
        try {
            result = WereWordsPrepared(nativeHandle, page_num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public PDFViewCtrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        conversionListener = new UniversalDocumentConversionListener() {
            @Override
            public final void onConversionEvent(ConversionState state, int value) {
                switch (state) {
                    case FINISHED:
                    case FAILED: {
                        // conversion is over: release the filter and stop listening
                        SecondaryFileFilter filter = PDFViewCtrl.this.mDocumentConversionFilter;
                        if (filter != null) {
                            filter.close();
                            PDFViewCtrl.this.mDocumentConversionFilter = null;
                        }
                        PDFViewCtrl.this.removeUniversalDocumentConversionListener(getConversionListener(PDFViewCtrl.this));
                        return;
                    }
                    default:
                        return;
                }
            }
        };
        // These counters are atomic because render callbacks can come from threads other than the
        // UI thread.
        pendingRequests = new AtomicInteger(0);
        pendingFlag = new AtomicBoolean(false);
        mLayoutReady = false;
        scrollPending = false;
        zoomPending = false;
        progressiveRendering = true;
        progressiveDelay = 2000;
        progressiveInterval = 750;
        touchDown = false;
        flingActive = false;
        isAborted = false;
        drawPending = false;
        isFlinging = false;
        isScaling = false;
        isDrawing = false;
        pendingPageNum = 0;
        lastPageNum = 0;
        isPageDragging = false;
        isBidiPending = false;
        currentPageNum = 1;
        previousPageNum = 1;
        mPageChangeState = PageChangeState.END;
        downloadListeners = null;
        minZoom = 0.0;
        // A very large maximum, so the zoom is effectively unbounded until setZoomLimits is
        // applied.
        maxZoom = 500000.0;
        zoomLimitMode = ZoomLimitMode.NONE;
        baseZoom = 1.0;
        mZoomLimitY = 1.0;
        baseZoomAlt = 1.0;
        mZoomLimitH = 1.0;
        refViewMode = PageViewMode.FIT_PAGE;
        lastPageViewMode = PageViewMode.NOT_DEFINED;
        pagePresentationMode = PagePresentationMode.SINGLE;
        // Holds two cache slots.
        cacheSlots = new PageRenderer.CacheSlot[2];
        cachedPageIds = new ArrayList<Integer>(10);
        // Opaque white is the default page fill for both primary and secondary pages.
        defaultPageColor = Color.argb(255, 255, 255, 255);
        secondaryPageColor = Color.argb(255, 255, 255, 255);
        bitmapPaint = new Paint();
        bitmapPaint.setColor(defaultPageColor);
        Paint.Style fill = Paint.Style.FILL;
        bitmapPaint.setStyle(fill);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(false);
        borderPaint = new Paint(bitmapPaint);
        // MULTIPLY blending lets borders darken whatever lies under them instead of painting over
        // it.
        borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        pageColorEnabled = true;
        pageBorderEnabled = true;
        bgColor = DEFAULT_BG_COLOR;
        setBackgroundColor(bgColor);
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(fill);
        bgPaint.setAntiAlias(true);
        bgPaint.setFilterBitmap(false);
        // Debug paints exist only when debugLogging was set before construction. Otherwise they
        // stay null, and drawing code must not use them.
        if (debugLogging) {
            boundsPaint = new Paint();
            boundsPaint.setColor(Color.argb(50, 240, 177, 114));
            boundsPaint.setStyle(fill);
            boundsPaint.setAntiAlias(true);
            boundsPaint.setFilterBitmap(false);
            lineDebugPaint = new Paint();
            lineDebugPaint.setColor(Color.argb(50, 255, 0, 0));
            Paint.Style stroke = Paint.Style.STROKE;
            lineDebugPaint.setStyle(stroke);
            lineDebugPaint.setAntiAlias(true);
            lineDebugPaint.setFilterBitmap(false);
            emptyPaint = new Paint(boundsPaint);
            emptyPaint.setColor(Color.argb(50, 10, 186, 181));
            borderPaint2 = new Paint(emptyPaint);
            borderPaint2.setColor(Color.argb(50, 255, 198, 123));
            mPaintHighlight = new Paint();
            mPaintHighlight.setColor(Color.argb(50, 255, 0, 0));
            mPaintHighlight.setStyle(fill);
            mPaintHighlight.setAntiAlias(true);
            mPaintHighlight.setFilterBitmap(false);
            bluePaint = new Paint();
            bluePaint.setColor(Color.argb(50, 0, 0, 255));
            bluePaint.setStyle(fill);
            bluePaint.setAntiAlias(true);
            bluePaint.setFilterBitmap(false);
            textPaint = new Paint();
            textPaint.setColor(-16777216);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setStyle(stroke);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(30.0F);
            debugPaintBase = new Paint();
            debugPaintBase.setColor(Color.argb(100, 0, 255, 0));
            debugPaintBase.setStyle(fill);
            debugPaintBase.setAntiAlias(true);
            debugPaintBase.setFilterBitmap(false);
            debugPaintOne = new Paint();
            debugPaintOne.setColor(Color.argb(100, 0, 255, 100));
            debugPaintOne.setStyle(fill);
            debugPaintOne.setAntiAlias(true);
            debugPaintOne.setFilterBitmap(false);
            debugPaintTwo = new Paint();
            debugPaintTwo.setColor(Color.argb(100, 100, 255, 0));
            debugPaintTwo.setStyle(fill);
            debugPaintTwo.setAntiAlias(true);
            debugPaintTwo.setFilterBitmap(false);
            debugPaintThree = new Paint();
            debugPaintThree.setColor(Color.argb(100, 100, 255, 100));
            debugPaintThree.setStyle(fill);
            debugPaintThree.setAntiAlias(true);
            debugPaintThree.setFilterBitmap(false);
        }
        mDoc = null;
        pageRenderer = new PageRenderer();
        canvasHelper = new CanvasHelper();
        scroller = new OverScroller(context);
        flingScroller = new OverScroller(context);
        snapScroller = new OverScroller(context);
        drawMatrix = new Matrix();
        mInverseMatrix = new Matrix();
        clipRect = new android.graphics.Rect();
        dstRect = new android.graphics.Rect();
        mTempRectF = new RectF();
        mDrawRectF = new RectF();
        // Long-press is turned off in the gesture detector, so onLongPress is never delivered from
        // this detector.
        gestureDetector.setIsLongpressEnabled(false);
        mZoomEnabled = true;
        mPinching = false;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);
        setScrollBarStyle(50331648);
        setWillNotDraw(false);
        mScrollEnabled = true;
        mFlingEnabled = true;
        longAnimDuration = context.getResources().getInteger(android.R.integer.config_longAnimTime);
        scrollDuration = 1000;
        layoutHelper = new PageScroller(longAnimDuration, 1000);
        shortAnimDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        animationTimer = new AnimationTimer(shortAnimDuration);
        pendingTask = null;
        touchStartX = 0;
        touchStartY = 0;
        touchMoved = false;
        viewAccessor = new ViewAccessor(this);
        // Native creation and setup run inside one try block. Any exception ends the constructor
        // early: nativeHandle may stay 0, and the usage tracking below is skipped. UpdateHandler
        // checks for a zero handle for this reason.
        try {
            // The native create call returns two handles: index 0 is the view handle and index 1
            // is the render handle.
            long[] handles = PDFViewCtrlCreate(new RenderCallback());
            nativeHandle = handles[0];
            renderHandle = handles[1];
            jsCallbackHandle = SetJavaScriptEventCallback(nativeHandle, new JavaScriptCallback(context), null);
            setImageSmoothing(false);
            setCaching(false);
            setOverprint(OverPrintMode.PDFX);
            setPageViewMode(refViewMode);
            setPageRefViewMode(refViewMode);
            // The field is reloaded from native state before the requested mode is applied, so
            // setPagePresentationMode compares against the real current mode.
            PagePresentationMode requestedMode = pagePresentationMode;
            pagePresentationMode = getPagePresentationMode();
            setPagePresentationMode(requestedMode);
            // The cache size is a quarter of the maximum heap, in megabytes. For example, a 512 MB
            // heap gives 512 * 0.25 = 128.
            setRenderedContentCacheSize((long) (Runtime.getRuntime().maxMemory() / 1048576L * 0.25));
        } catch (Exception e) {
            return;
        }
        boolean check = checkOnCreate;
        if (check && check && validateSetup(true) == validateSetup(true)) {
            checkResult = 3;
        }
        UsageTracker.getInstance().track(64);
    }

    /**
     * The int values 1 to 3 are passed across to native code, so they must not be renumbered.
     */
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

    /**
     * Holds the view only weakly, so queued messages do not keep a detached view alive. A message
     * with what == 1 also tells the tool manager that rendering finished.
     */
    public static final class RenderingHandler2 extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderingHandler2(PDFViewCtrl ctrl) {
            this.ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            ctrl.requestRendering();
            if (msg.what == 1 && PDFViewCtrl.getToolManager2(ctrl) != null) {
                PDFViewCtrl.getToolManager2(ctrl).onRenderingFinished();
            }
        }
    }

    private boolean mLayoutReady;
    private boolean drawnFlag = true;
    private boolean hasCanvas = false;
    private boolean redrawPending = false;
    private boolean scrollPending;
    private boolean zoomPending;
    private Paint bitmapPaint;
    private Paint borderPaint;
    private Paint bgPaint;
    private Paint boundsPaint;
    private Paint lineDebugPaint;
    private Paint emptyPaint;
    private Paint borderPaint2;
    private Paint mPaintHighlight;
    private Paint bluePaint;
    private Paint textPaint;
    private Paint debugPaintBase;
    private boolean controlReadyNotified = false;

    public static final class UpdateHandler extends Handler {

        private final WeakReference<PDFViewCtrl> ctrlRef;

        public UpdateHandler(PDFViewCtrl ctrl) {
            this.ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
        }

        /**
         * Coalesces update requests: at most one message 0 is queued, however often this is
         * called.
         */
        public final void scheduleUpdate() {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            setAnimating(ctrl, true);
            if (!hasMessages(0)) {
                sendEmptyMessage(0);
            }
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            // Skips the update when native creation failed or the handle was released.
            long nativeHandle = getNativeHandle(ctrl);
            if (nativeHandle == 0) {
                return;
            }

            ctrl.purgeMemory();
            try {
                ctrl.update();
            } catch (PDFNetException e) {
            }
        }
    }

    /**
     * A message with what == 0 means rendering started, and any other value means it finished.
     * Messages are dropped silently if no listener is set.
     */
    public static final class RenderingHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderingHandler(PDFViewCtrl ctrl) {
            this.ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            if (getRenderingListener(ctrl) == null) {
                return;
            }

            if (msg.what == 0) {
                getRenderingListener(ctrl).onRenderingStarted();
            } else {
                getRenderingListener(ctrl).onRenderingFinished();
            }
        }
    }
    private GestureDetector gestureDetector = new GestureDetector(getContext(),
        new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onDoubleTap(MotionEvent e) {
                // Gestures from the secondary mouse button are not forwarded. Most callbacks
                // report them as unhandled, but onSingleTapUp consumes them.
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                // While the page scroller is animating, a double tap is consumed without being
                // forwarded, so it cannot start a zoom during the animation.
                if (PageScroller.isScrollActive(PDFViewCtrl.getFlinger(PDFViewCtrl.this))) {
                    return true;
                }
                return PDFViewCtrl.this.onDoubleTap(e);
            }

            @Override
            public final boolean onDoubleTapEvent(MotionEvent e) {
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                if (PageScroller.isScrollActive(PDFViewCtrl.getFlinger(PDFViewCtrl.this))) {
                    return true;
                }
                return PDFViewCtrl.this.onDoubleTapEvent(e);
            }

            @Override
            public final boolean onDown(MotionEvent e) {
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                return PDFViewCtrl.this.onDown(e);
            }

            @Override
            public final boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
                if (e2.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                // A fling clears the pending-layout flag that a preceding touch scroll may have
                // set.
                setPendingLayout(PDFViewCtrl.this, false);
                setQuadsPending(PDFViewCtrl.this, true);
                return PDFViewCtrl.this.onFling(e1, e2, vX, vY);
            }

            @Override
            public final void onLongPress(MotionEvent e) {
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return;
                }
                PDFViewCtrl.this.onLongPress(e);
            }

            @Override
            public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
                if (e2.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                InputDevice inputDevice = null;
                // The first event may be null. In that case the device is unknown and the scroll
                // is treated as a non-mouse scroll.
                if (e1 != null) {
                    inputDevice = InputDevice.getDevice(e1.getDeviceId());
                }
                // scrolls from a mouse don't set the pending-layout flag
                if (inputDevice == null || (inputDevice.getSources() & InputDevice.SOURCE_MOUSE) == 0) {
                    setPendingLayout(PDFViewCtrl.this, true);
                }
                return PDFViewCtrl.this.onScroll(e1, e2, dX, dY);
            }

            @Override
            public final void onShowPress(MotionEvent e) {
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return;
                }
                PDFViewCtrl.this.onShowPress(e);
            }

            @Override
            public final boolean onSingleTapConfirmed(MotionEvent e) {
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                if (PageScroller.isScrollActive(PDFViewCtrl.getFlinger(PDFViewCtrl.this))) {
                    return true;
                }
                // If the layout is dirty the tap is dropped (false is returned) after the
                // abort-drawing flag is cleared.
                if (isLayoutDirty(PDFViewCtrl.this)) {
                    setAbortDrawing(PDFViewCtrl.this, false);
                    return false;
                } else {
                    return PDFViewCtrl.this.onSingleTapConfirmed(e);
                }
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent e) {
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return true;
                }
                if (PageScroller.isScrollActive(PDFViewCtrl.getFlinger(PDFViewCtrl.this))) {
                    return true;
                }
                return PDFViewCtrl.this.onSingleTapUp(e);
            }
        }, null, true);
    protected SecondaryFileFilter mDocumentConversionFilter;
    private ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(),
        new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public final boolean onScale(ScaleGestureDetector detector) {
                setSelecting(PDFViewCtrl.this, false);
                return PDFViewCtrl.this.onScale(detector);
            }

            @Override
            public final boolean onScaleBegin(ScaleGestureDetector detector) {
                // A pinch marks rendering as started and annotations as changed, and holds
                // rendering pending until onScaleEnd releases it.
                markRenderingStarted(PDFViewCtrl.this, true);
                markAnnotsChanged(PDFViewCtrl.this, true);
                resetFlingFlag(PDFViewCtrl.this, false);
                setRenderPending(PDFViewCtrl.this, true);
                return PDFViewCtrl.this.onScaleBegin(detector);
            }

            @Override
            public final void onScaleEnd(ScaleGestureDetector detector) {
                // Selection is disabled for the whole pinch and turned back on when it ends.
                setSelecting(PDFViewCtrl.this, true);
                setRenderPending(PDFViewCtrl.this, false);
                PDFViewCtrl.this.onScaleEnd(detector);
            }
        });
    private final PeriodicHandler mProgressiveHandler = new PeriodicHandler(this);
    private final RenderingHandler2 mRenderingHandler = new RenderingHandler2(this);
    private final UpdateHandler updateHandler = new UpdateHandler(this);
    private final DocumentLoadHandler layoutHandler = new DocumentLoadHandler(this);
    private final PageChangeHandler layoutHelper2 = new PageChangeHandler(this);
    private final RenderingHandler mFlingHandler = new RenderingHandler(this);
    private final LongPressHandler longPressHandler = new LongPressHandler(this);
    private final RenderRequestHandler mPageHandler = new RenderRequestHandler(this);
    private final SingleTapHandler mZoomHandler = new SingleTapHandler(this);
    private final CustomEventHandler customEventHandler = new CustomEventHandler(this);
    private final TextSearchHandler mPageChangeHandler = new TextSearchHandler(this);
    private final DownloadHandler mAnimHandler = new DownloadHandler(this);
    private final ErrorReportHandler canvasDelegate = new ErrorReportHandler(this);
    private final ThumbHandler mPresentationHandler = new ThumbHandler(this);
    private final ActionHandler linkHelper = new ActionHandler(this);
    private final TextSearchProgressHandler mMeasureHandler = new TextSearchProgressHandler(this);
    private SparseArray<double[]> mPageMatrices = new SparseArray<double[]>();
    private boolean progressiveRendering;
    private int progressiveDelay;
    private int progressiveInterval;
    private boolean touchDown;
    private boolean flingActive;
    private boolean isAborted;
    private boolean drawPending;
    private boolean layoutPending2 = false;
    private boolean isFlinging;
    private boolean isScaling;
    private boolean isDrawing;
    private int pendingPageNum;
    private TextSearchListener textSearchListener = null;
    private int lastPageNum;
    private boolean isPageDragging;
    private boolean isBidiPending;
    private CopyOnWriteArrayList<PageChangeListener> pageChangeListeners = null;
    private int currentPageNum;
    private int previousPageNum;
    private PageChangeState mPageChangeState;
    private CopyOnWriteArrayList<DocumentDownloadListener> downloadListeners;
    private RenderingListener mRenderingListener = null;
    private UniversalDocumentProgressIndicatorListener mProgressIndicatorListener = null;
    private boolean layoutPending = false;
    private ErrorReportListener errorListener = null;
    private double minZoom;
    private double maxZoom;
    private ZoomLimitMode zoomLimitMode;
    private double baseZoom;
    private double mZoomLimitY;
    private double baseZoomAlt;
    private double mZoomLimitH;
    private PageViewMode refViewMode;
    private PageViewMode lastPageViewMode;
    private PagePresentationMode pagePresentationMode;
    private int defaultPageColor;
    private int secondaryPageColor;
    private boolean pageColorEnabled;
    private boolean pageBorderEnabled;
    private int bgColor;
    private PageRenderer.CacheSlot[] cacheSlots;
    private List<Integer> cachedPageIds;

    public static int getSelectionPageNum(long nativeHandle) {
        return SelectionGetPageNum(nativeHandle);
    }

    public static boolean canHandlePage(PDFViewCtrl ctrl, long nativeHandle) {
        return ctrl.isDownloaderCorrectDoc(nativeHandle);
    }

    public static TextSearchProgressHandler getScrollStateHelper(PDFViewCtrl ctrl) {
        return ctrl.mMeasureHandler;
    }

    public static PageScroller getFlinger(PDFViewCtrl ctrl) {
        return ctrl.layoutHelper;
    }

    public static boolean isScalingActive(PDFViewCtrl ctrl) {
        return ctrl.flingActive;
    }

    public static boolean checkAnimationState(PDFViewCtrl ctrl, int viewId) {
        return isEven(viewId);
    }

    public static CopyOnWriteArrayList getPendingListeners(PDFViewCtrl ctrl) {
        return ctrl.pendingListeners;
    }

    /**
     * The argument is ignored: the flag is always cleared and false is returned. The same holds
     * for the other reset helpers below.
     */
    public static boolean resetFlingFlag(PDFViewCtrl ctrl, boolean b) {
        ctrl.isFlinging = false;
        return false;
    }

    public static int setAnimationFrame(PDFViewCtrl ctrl, int frame) {
        return ctrl.horizontalScrollOffset2 = frame;
    }

    public static UniversalDocumentProgressIndicatorListener getProgressListener(PDFViewCtrl ctrl) {
        return ctrl.mProgressIndicatorListener;
    }

    public static boolean resetDownloading(PDFViewCtrl ctrl, boolean b) {
        ctrl.layoutPending = false;
        return false;
    }

    public static boolean resetPanning(PDFViewCtrl ctrl, boolean b) {
        ctrl.isPageDragging = false;
        return false;
    }

    public static boolean resetPageDragging(PDFViewCtrl ctrl, boolean b) {
        ctrl.isBidiPending = false;
        return false;
    }

    public static boolean resetLoadingFlag(PDFViewCtrl ctrl, boolean b) {
        ctrl.documentOpened = false;
        return false;
    }

    // Checks the scroll state and the page extent along the paging direction.
    private boolean isSinglePageScroll() {
        if (isContinuousPagePresentationMode(pagePresentationMode)) {
            return false;
        }
        if (isVerticalMode(pagePresentationMode)) {
            // In non-continuous vertical presentation this is true while a scroll runs, in
            // continuous mode, or when the canvas height equals the secondary height.
            return PageScroller.isScrollActive(layoutHelper) || isContinuousMode || canvasHeight == canvasHeight2;
        }
        return PageScroller.isScrollActive(layoutHelper) || isContinuousMode || canvasWidth == tilingRegionWidth;
    }

    // Checks whether the page extent matches in both directions, or a scroll is running.
    private boolean isPageAligned() {
        if (isContinuousPagePresentationMode(pagePresentationMode)) {
            return false;
        }
        // Requires both canvas dimensions to match the page extents, unless a scroll animation is
        // in progress.
        return (canvasWidth == tilingRegionWidth && canvasHeight == canvasHeight2) || PageScroller.isScrollActive(layoutHelper);
    }

    private int getHScrollOffset() {
        // Rounds half up for positive positions, so 12.5 becomes 13. Negative positions are
        // truncated toward zero after adding 0.5, so -0.7 becomes 0.
        return (int) (GetHScrollPos(nativeHandle) + 0.5);
    }

    private int getVScrollOffset() {
        return (int) (GetVScrollPos(nativeHandle) + 0.5);
    }

    private ExternalAnnotManager externalAnnotManager;
}
