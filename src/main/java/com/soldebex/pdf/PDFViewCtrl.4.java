package com.soldebex.pdf;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {

    private static final String TAG;
    private boolean mDoubleTapHandled;
    private boolean mInDoubleTapGesture;
    private boolean mQuickScaling;
    private ToolManager mToolManager;
    private boolean mScrolling;
    private PointF mQuickScaleFocus;
    private GestureAction mGestureAction;
    private float mAccumDx;
    private float mAccumDy;
    private float mAccumScale;
    private ExternalAnnotManager mExternalAnnotManager;
    private int mCounter;
    private final Lock mLock = new ReentrantLock();
    private Set<Long> mHiddenAnnots = new HashSet<>();
    private int mHorizontalCanvasOffset = 0;
    private int mVerticalCanvasOffset = 0;
    private boolean mMaintainZoom = false;
    private boolean mUndoRedoEnabled = false;
    private boolean mAnnotationLayerEnabled = false;
    private boolean mZoomingInAddingAnnotationEnabled = true;
    private ScaleGestureDetector mScaleGestureDetector;
    private boolean mSnapEnabled;
    private boolean mActive;
    private boolean mStarted;
    private boolean mFlingInterrupted;
    private PageViewMode mPageViewMode;
    private PagePresentationMode mPagePresentationMode;
    private int mOffset;
    private boolean mStylusScaleEnabled;
    private int mSpacing;
    protected PDFDoc mDoc;
    private OverScroller mScroller;
    private OverScroller mAnimScroller;
    private OverScroller mAdjustScroller;
    private FlingAnimator mFlingAnimator;
    private com.soldebex.pdf.RenderSupport mRenderSupport;
    private long mNativeHandle;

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

        private static SparseArray<PagePresentationMode> sModeMap = new SparseArray<>(9);
        private final int mValue;

        static {
            PagePresentationMode[] modes = values();
            for (PagePresentationMode mode : modes) {
                sModeMap.put(mode.mValue, mode);
            }
        }

        PagePresentationMode(int value) {
            mValue = value;
        }

        public final int getValue() {
            return mValue;
        }

        public static PagePresentationMode valueOf(int value) {
            // Returns null for any value outside 1 to 9.
            return sModeMap.get(value);
        }
    }

    public static final class ThumbHandler extends Handler {

        private final WeakReference<PDFViewCtrl> ctrlRef;

        public ThumbHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && PDFViewCtrl.getThumbListeners(ctrl) != null) {
                Object obj = msg.obj;
                // message payload: page number, pixels, width, height
                if (obj instanceof Vector) {
                    Vector v = (Vector) obj;
                    // Element order is fixed: page number, pixel array, width, height; a payload
                    // in another order throws ClassCastException here.
                    int pageNum = (Integer) v.elementAt(0);
                    int[] pixels = (int[]) v.elementAt(1);
                    int width = (Integer) v.elementAt(2);
                    int height = (Integer) v.elementAt(3);
                    // The listener list is read again from the control for each message, so
                    // listeners added between messages are included.
                    for (ThumbAsyncListener l : (ArrayList<ThumbAsyncListener>) PDFViewCtrl.getThumbListeners(ctrl)) {
                        l.onThumbReceived(pageNum, pixels, width, height);
                    }
                }
            }
        }
    }

    public static final class PeriodicHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public PeriodicHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                // Renders, then reschedules itself, so it keeps running until the control is
                // collected; nothing in this class stops the loop.
                PDFViewCtrl.renderProgressively(ctrl);
                // The delay is re-read on every tick, so changing the progressive delay takes
                // effect on the next cycle.
                sendEmptyMessageDelayed(0, PDFViewCtrl.getProgressiveDelay(ctrl));
            }
        }
    }

    public static final class UpdateHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public UpdateHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        public final void scheduleUpdate() {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                PDFViewCtrl.setAnimating(ctrl, true);
                // Coalesces requests: however many times this is called before the message runs,
                // only one update is queued, though the animating flag is set on every call.
                if (!hasMessages(0)) {
                    sendEmptyMessage(0);
                }
            }
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            // A zero native handle means the control is no longer valid, so the update is skipped.
            if (ctrl != null && PDFViewCtrl.getNativeHandle(ctrl) != 0L) {
                ctrl.purgeMemory();
                try {
                    ctrl.update();
                } catch (PDFNetException e) {}
            }
        }
    }

    public static final class LongPressHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public LongPressHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                // Fires the long press and then marks it triggered, so code reading the flag sees
                // the press as already delivered.
                ctrl.onLongPress(PDFViewCtrl.getLongPressEvent(ctrl));
                PDFViewCtrl.setLongPressTriggered(ctrl, true);
            }
        }
    }

    public static final class RenderRequestHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderRequestHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                ctrl.requestRendering();
            }
        }
    }

    public enum GestureAction {
        SCALE,
        VERTICAL_SCROLL,
        HORIZONTAL_SCROLL,
        UNKNOWN
    }

    public boolean handleDoubleTap(MotionEvent event) {
        mDoubleTapHandled = true;
        ToolManager toolManager = mToolManager;
        // The tool manager gets the first chance; its returning true suppresses the zoom toggle.
        // With no document nothing is zoomed, but the tap is still reported as consumed.
        if ((toolManager != null ? !toolManager.onDoubleTap(event) : true) && mDoc != null) {
            // Pending rendering is cancelled before the zoom changes.
            cancelRendering();
            double zoom = getZoom();
            // toggle between the page view mode zoom and double the current zoom
            if (Math.abs(zoom - getDefaultViewModeZoom()) > 0.009999999776482582) {
                applyPageViewMode(mPageViewMode, true);
            } else {
                double targetZoom = clampZoom(zoom * 2.0);
                animateZoomAt(event.getX(), event.getY(), targetZoom);
            }
        }
        return true;
    }

    public boolean hasSelection() {
        return HasSelection(mNativeHandle);
    }

    public boolean hasSelectionOnPage(int pageNum) {
        return HasSelectionOnPage(mNativeHandle, pageNum);
    }

    public void hideAnnotation(Annot annot) {
        if (mAnnotationLayerEnabled) {
            // With the annotation layer on, hiding is tracked by handle in a local set and shown
            // by redrawing; otherwise the native view hides it.
            mHiddenAnnots.add(annot.__GetHandle());
            invalidate();
            return;
        }
        HideAnnotation(mNativeHandle, annot.handle);
    }

    public boolean isAnnotationLayerEnabled() {
        return mAnnotationLayerEnabled;
    }

    public boolean isContinuousPagePresentationMode(PagePresentationMode mode) {
        // Only these three modes count as continuous here; SINGLE_VERT and the other vertical
        // modes return false.
        return mode == PagePresentationMode.SINGLE_CONT || mode == PagePresentationMode.FACING_CONT
                || mode == PagePresentationMode.FACING_COVER_CONT;
    }

    public boolean isCurrentSlidingCanvas(int canvasId) {
        return FlingAnimator.getSlidingCanvasId(mFlingAnimator) == toSlidingCanvasId(canvasId);
    }

    public boolean isDuringFling() {
        // True only while the scroller is off its origin and the animator has a nonzero fling
        // delta on either axis.
        return (mScroller.getCurrX() != 0 || mScroller.getCurrY() != 0)
                && (FlingAnimator.getFlingDeltaX(mFlingAnimator) != 0 || FlingAnimator.getFlingDeltaY(mFlingAnimator) != 0);
    }

    public boolean isFacingPagePresentationMode(PagePresentationMode mode) {
        return mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_CONT
                || mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_CONT
                || mode == PagePresentationMode.FACING_VERT || mode == PagePresentationMode.FACING_COVER_VERT;
    }

    public boolean isFinishedRendering() {
        boolean finished = false;
        try {
            // Any exception is reported as not finished.
            finished = IsFinishedRendering(mNativeHandle, false);
        } catch (Exception e) {}
        return finished;
    }

    @Override
    public boolean isHardwareAccelerated() {
        return super.isHardwareAccelerated();
    }

    public boolean isMaintainZoomEnabled() {
        return mMaintainZoom;
    }

    public boolean isSlidingWhileZoomed() {
        return FlingAnimator.isSliding(mFlingAnimator)
                && (FlingAnimator.isSlidingToNext(mFlingAnimator)
                || FlingAnimator.isSlidingToPrevious(mFlingAnimator)
                || FlingAnimator.isSlidingBackToCurrent(mFlingAnimator));
    }

    @TargetApi(23)
    public boolean isStylusScaleEnabled() {
        return mStylusScaleEnabled;
    }

    public boolean isThereTextInRect(double x1, double y1, double x2, double y2) {
        try {
            return IsThereTextInRect(mNativeHandle, x1, y1, x2, y2);
        } catch (Exception e) {
            e.printStackTrace();
            // On error this answers no text rather than propagating.
            return false;
        }
    }

    public boolean isUndoRedoEnabled() {
        return mUndoRedoEnabled;
    }

    public boolean isValid() {
        return mNativeHandle != 0L;
    }

    public boolean isZoomingInAddingAnnotationEnabled() {
        return mZoomingInAddingAnnotationEnabled;
    }

    public Rect jumpToAnnotOnPage(Annot annot, int pageNum) throws PDFNetException {
        Rect rect = new Rect(ShowAnnotOnPage(mNativeHandle, annot.__GetHandle(), pageNum));
        // The native call moves the view, so the scroll position is synced before the view is
        // scrolled to match.
        syncScrollPosition();
        scrollTo(getNativeScrollX(), getNativeScrollY());
        return rect;
    }

    public Rect jumpToAnnotWithID(String id) {
        ExternalAnnotManager annotManager = mExternalAnnotManager;
        if (annotManager == null) {
            // Without an external annotation manager, or on any failure, the result is null.
            return null;
        }
        try {
            Rect rect = annotManager.jumpToAnnotWithID(id);
            syncScrollPosition();
            scrollTo(getNativeScrollX(), getNativeScrollY());
            return rect;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        ToolManager toolManager = mToolManager;
        if (toolManager != null) {
            toolManager.onConfigurationChanged(configuration);
        }
    }

    public boolean onDoubleTap(MotionEvent event) {
        // with quick scale the double tap is handled when the gesture ends
        if (mScaleGestureDetector.isQuickScaleEnabled()) {
            // The focus is remembered for the quick-scale gesture; returning false leaves the
            // event to onDoubleTapEvent.
            mQuickScaleFocus = new PointF(event.getX(), event.getY());
            return false;
        }
        boolean handled = handleDoubleTap(event);
        ToolManager toolManager = mToolManager;
        if (toolManager != null) {
            toolManager.onDoubleTapEnd(event);
        }
        return handled;
    }

    public boolean onDoubleTapEvent(MotionEvent event) {
        ToolManager toolManager = mToolManager;
        boolean handled;
        if (toolManager != null) {
            handled = toolManager.onDoubleTapEvent(event);
        } else {
            handled = false;
        }
        if (!handled) {
            int actionMasked = event.getActionMasked();
            // 0 is ACTION_DOWN and 1 is ACTION_UP. On up with quick scale enabled, the double tap
            // counts only if no quick-scale drag happened in between.
            if (actionMasked != 0) {
                if (actionMasked == 1) {
                    mInDoubleTapGesture = false;
                    boolean quickScaleEnabled = mScaleGestureDetector.isQuickScaleEnabled();
                    if (!mQuickScaling && quickScaleEnabled) {
                        boolean doubleTapHandled = handleDoubleTap(event);
                        ToolManager currentToolManager = mToolManager;
                        if (currentToolManager != null) {
                            currentToolManager.onDoubleTapEnd(event);
                        }
                        return doubleTapHandled;
                    }
                }
            } else {
                mInDoubleTapGesture = true;
            }
        }
        return handled;
    }

    public boolean onDown(MotionEvent event) {
        mGestureAction = GestureAction.UNKNOWN;
        // Per-gesture accumulators start from the identity: scale 1, no translation, direction
        // unknown.
        mAccumScale = 1.0F;
        mAccumDy = 0.0F;
        mAccumDx = 0.0F;
        mFlingInterrupted = false;
        // A touch during a fling stops it and records that, so later handlers can tell an
        // interrupted fling from a fresh touch.
        if (!mScroller.isFinished()) {
            mFlingInterrupted = true;
            mScroller.forceFinished(true);
        }
        // Only when no slide is running and snapping is on: the visible scroll is brought back to
        // the native scroll position so the two agree before the new gesture.
        if (!FlingAnimator.isSliding(mFlingAnimator) && mSnapEnabled && mDoc != null) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            // remove the canvas offset before snapping back to the native scroll position
            if (isVerticalMode(mPagePresentationMode)) {
                // With maintain zoom, the canvas offset is recomputed from the current canvas
                // instead of keeping the stored value.
                if (mMaintainZoom) {
                    mVerticalCanvasOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                }
                // The offset is subtracted only when the scroll is at or past it, so scrollY never
                // goes below zero here.
                if (scrollY >= mVerticalCanvasOffset && isSlidingOffsetApplied()) {
                    scrollY -= mVerticalCanvasOffset;
                }
            } else {
                if (mMaintainZoom) {
                    mHorizontalCanvasOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                }
                if (scrollX >= mHorizontalCanvasOffset && isSlidingOffsetApplied()) {
                    scrollX -= mHorizontalCanvasOffset;
                }
            }
            int dx = scrollX - getNativeScrollX();
            int dy = scrollY - getNativeScrollY();
            // scrollBy is skipped when the positions already match.
            if (dx != 0 || dy != 0) {
                scrollBy(dx, dy);
            }
        }
        mScrolling = false;
        setDownPoint(event.getX(), event.getY());
        ToolManager toolManager = mToolManager;
        if (toolManager != null) {
            toolManager.onDown(event);
        }
        // Only non-continuous modes use the sliding scroller; its animation is aborted so the
        // fling animator starts the new touch from rest.
        if (mDoc != null && !isContinuousPagePresentationMode(mPagePresentationMode)) {
            OverScroller scroller = getSlidingScroller();
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            mFlingAnimator.onTouchDown(event);
        }
        return true;
    }
}
