package com.soldebex.pdf;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.SecondaryFileFilter;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class is used to display a PDF document.
 */
public class PDFViewCtrl extends ViewGroup {

    /**
     * Interface definition for a callback to be invoked when a PDFViewCtrl action completes.
     */
    public interface ActionCompletedListener {
        /**
         * Called when PDFViewCtrl action completes.
         *
         * @param action The completed action.
         */
        void onActionCompleted(Action action);
    }

    /**
     * Interface definition for a callback to be invoked when Text Search starts, ends, or
     * when search progresses.
     */
    public interface TextSearchListener {
        /**
         * Called at the end of the search with the search result.
         *
         * @param result The result of the search
         */
        void onTextSearchEnd(TextSearchResult result);

        /**
         * Called to report that search has progressed.
         *
         * @param progress The search progress
         */
        void onTextSearchProgress(int progress);

        /**
         * Called when the search begins.
         */
        void onTextSearchStart();
    }

    // Runs a progressive render step and schedules the next one.
    public static final class PeriodicHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public PeriodicHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Holding the view only weakly lets a handler whose messages are still queued not keep
            // a discarded view alive; once the view is collected the message does nothing and no
            // further step is scheduled, so the loop stops by itself.
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                PDFViewCtrl.renderProgressively(ctrl);
                // The next step is queued after every step, even when renderProgressively did
                // nothing, so the loop keeps ticking at the progressive delay until the view is
                // gone or the messages are removed elsewhere.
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
                // The animating flag is set on every call, even when an update is already queued,
                // so repeated requests within one frame still mark the view as animating.
                PDFViewCtrl.setAnimating(ctrl, true);
                // Coalesces requests: at most one update message is queued at a time, so a burst
                // of calls leads to a single purge and update.
                if (!hasMessages(0)) {
                    sendEmptyMessage(0);
                }
            }
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            // A zero native handle means there is no native viewer to update, so the queued update
            // is dropped rather than calling into it.
            if (ctrl != null && PDFViewCtrl.getNativeHandle(ctrl) != 0L) {
                // Memory is purged before the update, so the update runs with cached data already
                // released; this matters most when it was scheduled after an out-of-memory error.
                ctrl.purgeMemory();
                try {
                    ctrl.update();
                } catch (PDFNetException ignored) {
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
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                ctrl.requestRendering();
                // Message code 1 marks the end of a render pass; the tool manager is told only for
                // that code and only when one is set, while every message still requests
                // rendering.
                if (msg.what == 1 && PDFViewCtrl.getToolManager2(ctrl) != null) {
                    PDFViewCtrl.getToolManager2(ctrl).onRenderingFinished();
                }
            }
        }
    }

    public interface UniversalDocumentConversionListener {
        void onConversionEvent(ConversionState state, int value);
    }

    public enum PageViewMode {
        FIT_PAGE(0),
        FIT_WIDTH(1),
        FIT_HEIGHT(2),
        ZOOM(3),
        NOT_DEFINED(-1);

        /**
         * Maps the integer codes back to modes; filled once from values(), so every constant
         * including NOT_DEFINED (-1) is found by its code.
         */
        private static SparseArray<PageViewMode> sModes = new SparseArray<>(5);
        private final int mValue;

        static {
            PageViewMode[] modes = values();
            for (PageViewMode mode : modes) {
                sModes.put(mode.mValue, mode);
            }
        }

        PageViewMode(int value) {
            mValue = value;
        }

        public final int getValue() {
            return mValue;
        }

        /**
         * Returns null for any code that no mode uses, for example 7; callers must handle that
         * rather than expect NOT_DEFINED.
         */
        public static PageViewMode valueOf(int value) {
            return sModes.get(value);
        }
    }

    public enum ScrollOrientation {
        VERTICAL,
        HORIZONTAL,
        NONE,
        UNKNOWN
    }

    public static final class DocumentLoadHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public DocumentLoadHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                // Listeners fire only once per pending load: the flag is cleared before they are
                // called, so a second message for the same load does not notify them again.
                if (PDFViewCtrl.getDocumentLoadListeners(ctrl) != null && PDFViewCtrl.hasPendingDocumentLoad(ctrl)) {
                    PDFViewCtrl.setPendingDocumentLoad(ctrl, false);
                    for (DocumentLoadListener listener : PDFViewCtrl.getDocumentLoadListeners(ctrl)) {
                        listener.onDocumentLoaded();
                    }
                }
                // This runs even when no load was pending, so every message for this handler
                // reaches the drawing callback.
                PDFViewCtrl.getDrawingCallback(ctrl).showProgressIndicator();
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
                // The long press is delivered with the most recent motion event held by the view,
                // not one carried in the message, so it reflects the latest touch position.
                ctrl.onLongPress(PDFViewCtrl.getLastMotionEvent(ctrl));
                // Drawing is aborted after the long press is handled, so a render already in
                // progress does not continue under the long-press action.
                PDFViewCtrl.setAbortDrawing(ctrl, true);
            }
        }
    }

    /**
     * Interface definition for a callback to be invoked when the tiling area changes size.
     */
    public interface OnCanvasSizeChangeListener {
        void onCanvasSizeChanged();
    }

    public enum GestureType {
        SCALE,
        VERTICAL_SCROLL,
        HORIZONTAL_SCROLL,
        UNKNOWN
    }

    /**
     * Interface definition for a callback to be invoked when the PDF page view scrolls.
     */
    public interface PageSlidingListener {
        /**
         * @param l the new horizontal scroll offset
         * @param t the new vertical scroll offset
         */
        void onScrollOffsetChanged(int l, int t);
    }

    /**
     * Interface definition for a callback to be invoked when the layout of the document changes.
     */
    public interface OnPageLayoutChangeListener {
        void onPageLayoutChanged();
    }

    /**
     * A listener for document loading.
     */
    public interface DocumentLoadListener {
        /**
         * Called when the PDF file has finished loading.
         */
        void onDocumentLoaded();
    }

    /**
     * A listener for asynchronously received page thumbnails.
     */
    public interface ThumbAsyncListener {
        /**
         * Called when the thumbnail of a page is available.
         *
         * @param num  The page number of the image.
         * @param data The thumbnail data.
         * @param w    The thumbnail width.
         * @param h    The thumbnail height.
         */
        void onThumbReceived(int num, int[] data, int w, int h);
    }

    public static final double SCROLL_ZOOM_FACTOR = 1.5;

    static boolean sDebugEnabled;

    // Routes errors to the custom log instead of logcat.
    static boolean sCustomLogging;

    private static final String TAG = "com.soldebex.pdf.PDFViewCtrl";
    private static boolean sGlobalFlag = false;
    private static int sDefaultLevel = 2;

    /**
     * Packed ARGB int; the negative value comes from the alpha byte being set in a signed int.
     */
    public static int DEFAULT_BG_COLOR = -1709592;

    public static int DEFAULT_DARK_BG_COLOR = -14606047;

    private boolean mIsFlinging;
    private boolean mIsScaling;
    private boolean mIsScrolling;
    private boolean mIsDoubleTapping;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private float mScaleFocusX;
    private float mScaleFocusY;
    private float mScaleSpan;
    private int mDownScrollX;
    private int mDownScrollY;
    private MotionEvent mLastMotionEvent;
    private boolean mIsLongPressed;
    private ArrayList<TextSearchListener> mTextSearchListeners;
    private CopyOnWriteArrayList<UniversalDocumentConversionListener> mConversionListeners;
    private boolean mIsConverting;
    private CopyOnWriteArrayList<DocumentLoadListener> mDocumentLoadListeners;
    private ArrayList<ThumbAsyncListener> mThumbAsyncListeners;
    private ArrayList<PageSlidingListener> mPageSlidingListeners;
    private ActionCompletedListener mActionCompletedListener;
    private FindTextState mFindTextState;
    private ToolManager mToolManager;
    private boolean mIsLayoutPending;
    private float mScaleX0;
    private float mScaleY0;
    private float mScaleX1;
    private float mScaleY1;
    private float mScaleAnchor;
    private int mFlingDirection;
    private float mPageOffsetX;
    private float mPageOffsetY;
    private boolean mQuickScaleEnabled;
    private PointF mScalePivot;
    private float mScaleFactor;
    private boolean mZoomEnabled;
    private boolean mScrollEnabled;
    private boolean mFlingEnabled;
    private CopyOnWriteArrayList<OnCanvasSizeChangeListener> mCanvasSizeChangeListeners;
    private CopyOnWriteArrayList<OnPageLayoutChangeListener> mPageLayoutChangeListeners;
    private GestureType mGestureType;
    private float mGestureStartX;
    private float mGestureStartY;
    private float mGestureDistance;
    private PageViewMode mPageViewMode;
    private int[] mThumbBuffer;
    private Thread mDownloadThread;
    private ExternalAnnotManager mExternalAnnotManager;
    protected SecondaryFileFilter mDocumentConversionFilter;
    private Bitmap mBitmap;
    private int mViewWidth;
    private int mViewHeight;
    private boolean mIsWaitingForRender;
    private final Lock mRenderLock = new ReentrantLock();
    private final Lock mLayoutLock = new ReentrantLock();
    private PointF mScrollOrigin = new PointF(0.0F, 0.0F);
    private final Lock mUpdateLock = new ReentrantLock();
    private int mCanvasOffsetX = 0;
    private int mCanvasOffsetY = 0;
    private int mHorizontalAlignment = 3;
    private int mVerticalAlignment = 3;
    private int mPageSpacing = 0;
    private SparseArray<android.graphics.Rect> mPageRects = new SparseArray<>();
    private Set<Long> mPendingRequests = new HashSet<>();
    private int mHScrollPos = 0;
    private int mVScrollPos = 0;
    private int mCanvasWidth = 0;
    private int mCanvasHeight = 0;
    private int mViewportLeft = 0;
    private int mViewportTop = 0;
    private int mScrollOffsetX = 0;
    private int mScrollOffsetY = 0;
    private int mPagesLeft = 0;
    private int mPagesTop = 0;
    private int mLastScrollX = 0;
    private int mLastScrollY = 0;
    private RectF mViewportRect = new RectF();
    private RectF mCanvasRect = new RectF();
    private SparseArray<RectF> mFullResRects = new SparseArray<>();
    private SparseArray<RectF> mEndRects = new SparseArray<>();
    private double mZoom = 1.0;
    private final Lock mThumbLock = new ReentrantLock();
    private boolean mScrollbarsEnabled = true;
    private boolean mRightToLeft = false;
    private int mPendingScrollX = 0;
    private int mPendingScrollY = 0;
    private boolean mHasPendingScrollX = false;
    private boolean mHasPendingScrollY = false;
    private ScrollOrientation mScrollDirection = ScrollOrientation.UNKNOWN;
    private boolean mIsSnapping = false;
    private SparseIntArray mPageWidths = new SparseIntArray();
    private SparseIntArray mPageHeights = new SparseIntArray();
    private boolean mIsPaused = false;
    private boolean mIsClosing = false;
    private boolean mIsVisible = true;
    private int mRenderedPageCount = 0;
    private android.graphics.Rect mClipRect = new android.graphics.Rect();
    private android.graphics.Rect mDirtyRect = new android.graphics.Rect();
    private android.graphics.Rect mDrawRect = new android.graphics.Rect();
    private android.graphics.Rect mSrcRect = new android.graphics.Rect();
    private android.graphics.Rect mDstRect = new android.graphics.Rect();
    private android.graphics.Rect mScrollRect = new android.graphics.Rect();
    private android.graphics.Rect mVisibleRect = new android.graphics.Rect();
    private RectF mTempRectF = new RectF();
    private RectF mBoundsRectF = new RectF();
    private RectF mDrawRectF = new RectF();
    /**
     * Start at extreme opposite values so the first point compared sets both min and max of a
     * bounding box.
     */
    private float mMinX = 1.7014117E38F;
    private float mMaxX = -1.7014117E38F;
    private float mMinY = 1.7014117E38F;
    private float mMaxY = -1.7014117E38F;
    private UniversalDocumentConversionListener mConversionListener;
    /**
     * Atomic because request ids may be taken from more than one thread.
     */
    private final AtomicInteger mRequestId;
    private final AtomicBoolean mCancelled;
    private boolean mConversionFinished;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private final PeriodicHandler mPeriodicHandler;
    private final RenderingHandler mRenderingHandler;
    private final UpdateHandler mUpdateHandler;
    private final DocumentLoadHandler mDocumentLoadHandler;
    private final ZoomHandler mZoomHandler;
    private final SingleTapHandler mSingleTapHandler;
    private final LongPressHandler mLongPressHandler;
    private final PageChangeHandler mPageChangeHandler;
    private final ConversionHandler mConversionHandler;
    private final ThumbHandler mThumbHandler;
    private final RenderRequestHandler mRenderRequestHandler;
    private final DownloadHandler mDownloadHandler;
    private final TextSearchProgressHandler mTextSearchProgressHandler;
    private final TextSearchHandler mTextSearchHandler;
    private final ScrollHandler mScrollHandler;
    private final LayoutHandler mLayoutHandler;
    private boolean mIsRendering;
    private boolean mIsShown;
    private boolean mIsAttached;
    private boolean mIsLaidOut;
    private boolean mIsDoubleTapZoom;
    private boolean mLongPressHandled;
    private SparseArray<double[]> mPageTransforms;
    private boolean mProgressiveRendering;
    private int mProgressiveStartDelay;
    private int mProgressiveDelay;
    private boolean mAnnotationsVisible;
    private boolean mFormFieldsHighlighted;
    private boolean mAntiAliasing;
    private boolean mThinLineMode;
    private boolean mZoomAnimating;
    private boolean mIsPanning;
    private boolean mIsFlingAllowed;
    private boolean mImageSmoothing;
    private int mDragSlop;
    private TextSearchListener mTextSearchListener;
    private int mPendingRenderCount;
    private boolean mTextSearchRunning;
    private boolean mTextSearchCanceled;
    private CopyOnWriteArrayList<PageChangeListener> mPageChangeListeners;
    private int mOldPage;
    private int mNewPage;
    private PageChangeState mPageChangeState;
    private CopyOnWriteArrayList<DocumentDownloadListener> mDocumentDownloadListeners;
    private RenderingListener mRenderingListener;
    private UniversalDocumentProgressIndicatorListener mProgressIndicatorListener;
    private boolean mPendingDocumentLoad;
    private ErrorReportListener mErrorReportListener;
    private double mMinZoom;
    private double mMaxZoom;
    private ZoomLimitMode mZoomLimitMode;
    private double mRelativeMinZoom;
    private double mRelativeMaxZoom;
    private double mBaseZoom;
    private double mPrevZoom;
    private PageViewMode mDefaultPageViewMode;
    private PageViewMode mLastPageViewMode;
    private PagePresentationMode mPagePresentationMode;
    private PageLayoutHelper.PageEntry[] mPageEntries;
    private List<Integer> mVisiblePages;
    private int mClientBackgroundColor;
    private int mDefaultPageColor;
    private Paint mPagePaint;
    private Paint mBackgroundPaint;
    private boolean mDrawPageBorders;
    private boolean mDrawPageShadow;
    private int mPageBorderColor;
    private Paint mBorderPaint;
    private Paint mShadowPaint;
    private Paint mBitmapPaint;
    private Paint mThumbPaint;
    private Paint mGridPaint;
    private Paint mHighlightPaint;
    private Paint mSelectionPaint;
    private Paint mScrollbarPaint;
    private Paint mLoadingPaint;
    private Paint mErasePaint;
    private Paint mDebugPaint;
    private Paint mTilePaint;
    protected PDFDoc mDoc;
    private PageLayoutHelper mPageLayoutHelper;
    private CanvasHelper mCanvasHelper;
    private OverScroller mScroller;
    private OverScroller mFlingScroller;
    private OverScroller mZoomScroller;
    private Matrix mDrawMatrix;
    private Matrix mInverseMatrix;
    private android.graphics.Rect mSrcBitmapRect;
    private android.graphics.Rect mDstBitmapRect;
    private RectF mSrcBitmapRectF;
    private RectF mDstBitmapRectF;
    private boolean mIsInitialized;
    private boolean mScrollingRight;
    private boolean mHasPendingUpdate;
    private boolean mHasPendingLayout;
    private int mPendingPage;
    private int mPendingRotation;
    private PageAnimator mPageAnimator;
    private int mPageRotation;
    private ViewerHelper mViewerHelper;
    private Object mSyncObject;
    private int mProgressCounter;
    private int mProgressTotal;
    private boolean mSnapToPage;
    private DrawingCallback mDrawingCallback;
    private long mNativeHandle;
    private long mNativeDocHandle;
    private long mNativeThumbHandle;

    /**
     * Constructs a new instance of {@link com.soldebex.pdf.PDFViewCtrl}.
     *
     * @param context the context in which the `PDFViewCtrl` is constructed.
     */
    public PDFViewCtrl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static PeriodicHandler getPeriodicHandler(PDFViewCtrl ctrl) {
        return ctrl.mPeriodicHandler;
    }

    public static int getProgressiveStartDelay(PDFViewCtrl ctrl) {
        return ctrl.mProgressiveStartDelay;
    }

    public static RenderingListener getRenderingListener(PDFViewCtrl ctrl) {
        return ctrl.mRenderingListener;
    }

    public static SingleTapHandler getSingleTapHandler(PDFViewCtrl ctrl) {
        return ctrl.mSingleTapHandler;
    }

    public static RenderRequestHandler getRenderRequestHandler(PDFViewCtrl ctrl) {
        return ctrl.mRenderRequestHandler;
    }

    public static DownloadHandler getDownloadHandler(PDFViewCtrl ctrl) {
        return ctrl.mDownloadHandler;
    }

    public static int getRenderedPageCount(PDFViewCtrl ctrl) {
        return ctrl.mRenderedPageCount;
    }

    public static TextSearchProgressHandler getTextSearchProgressHandler(PDFViewCtrl ctrl) {
        return ctrl.mTextSearchProgressHandler;
    }

    public static TextSearchHandler getTextSearchHandler(PDFViewCtrl ctrl) {
        return ctrl.mTextSearchHandler;
    }

    public static ScrollHandler getScrollHandler(PDFViewCtrl ctrl) {
        return ctrl.mScrollHandler;
    }

    public static boolean isScrollingRight(PDFViewCtrl ctrl) {
        return ctrl.mScrollingRight;
    }

    public static void renderProgressively(PDFViewCtrl ctrl) {
        try {
            // Progressive rendering runs only when it is enabled and the color post-process mode
            // is 0; in every other case this method does nothing.
            if (ctrl.mProgressiveRendering && ctrl.getColorPostProcessMode() == 0) {
                DoProgressiveRender(ctrl.mNativeHandle);
                return;
            }
        } catch (Exception ignored) {
        } catch (OutOfMemoryError error) {
            if (sCustomLogging) {
                // An out-of-memory error is logged and recovered from rather than thrown to the
                // handler, so the periodic loop survives it.
                writeLog(4, "progressive render ran out of memory", getLogContext(true));
            } else {
                Log.e("PDFNet", "progressive render ran out of memory");
            }
            // After running out of memory an update is scheduled, and UpdateHandler purges memory
            // before updating.
            ctrl.mUpdateHandler.scheduleUpdate();
        }
    }

    public static int getProgressiveDelay(PDFViewCtrl ctrl) {
        return ctrl.mProgressiveDelay;
    }

    public static long getNativeHandle(PDFViewCtrl ctrl) {
        return ctrl.mNativeHandle;
    }

    public static CopyOnWriteArrayList<DocumentLoadListener> getDocumentLoadListeners(PDFViewCtrl ctrl) {
        return ctrl.mDocumentLoadListeners;
    }

    public static boolean hasPendingDocumentLoad(PDFViewCtrl ctrl) {
        return ctrl.mPendingDocumentLoad;
    }

    public static CopyOnWriteArrayList<PageChangeListener> getPageChangeListeners(PDFViewCtrl ctrl) {
        return ctrl.mPageChangeListeners;
    }

    public static int getOldPage(PDFViewCtrl ctrl) {
        return ctrl.mOldPage;
    }

    public static int getNewPage(PDFViewCtrl ctrl) {
        return ctrl.mNewPage;
    }

    public static PageChangeState getPageChangeState(PDFViewCtrl ctrl) {
        return ctrl.mPageChangeState;
    }

    public static MotionEvent getLastMotionEvent(PDFViewCtrl ctrl) {
        return ctrl.mLastMotionEvent;
    }

    public static Object getSyncObject(PDFViewCtrl ctrl) {
        return ctrl.mSyncObject;
    }

    // Returns the pending render count, then decrements it.
    public static int decrementPendingRenderCount(PDFViewCtrl ctrl) {
        // Post-decrement: with a count of 3 this returns 3 and leaves 2, so a caller that sees 1
        // has taken the last pending render.
        return ctrl.mPendingRenderCount--;
    }

    public static Thread getDownloadThread(PDFViewCtrl ctrl) {
        return ctrl.mDownloadThread;
    }

    public static PagePresentationMode getPresentationMode(PDFViewCtrl ctrl) {
        return ctrl.mPagePresentationMode;
    }

    public static void processPendingUpdate(PDFViewCtrl ctrl) {
        ctrl.processPendingUpdate();
    }

    public static float scaleValue(PDFViewCtrl ctrl, float value) {
        return ctrl.scaleValue(value);
    }

    public static OverScroller getZoomScroller(PDFViewCtrl ctrl) {
        return ctrl.mZoomScroller;
    }

    public static int getPagesLeft(PDFViewCtrl ctrl) {
        return ctrl.mPagesLeft;
    }

    public static int getPagesTop(PDFViewCtrl ctrl) {
        return ctrl.mPagesTop;
    }

    public static boolean isSnapToPage(PDFViewCtrl ctrl) {
        return ctrl.mSnapToPage;
    }

    public static OverScroller getFlingScroller(PDFViewCtrl ctrl) {
        return ctrl.mFlingScroller;
    }

    public static int getViewportLeft(PDFViewCtrl ctrl) {
        return ctrl.mViewportLeft;
    }

    public static int getViewportTop(PDFViewCtrl ctrl) {
        return ctrl.mViewportTop;
    }

    public static ZoomHandler getZoomHandler(PDFViewCtrl ctrl) {
        return ctrl.mZoomHandler;
    }

    public static SparseArray<double[]> getPageTransforms(PDFViewCtrl ctrl) {
        return ctrl.mPageTransforms;
    }

    public static SparseIntArray getPageWidths(PDFViewCtrl ctrl) {
        return ctrl.mPageWidths;
    }

    public static SparseIntArray getPageHeights(PDFViewCtrl ctrl) {
        return ctrl.mPageHeights;
    }

    public static OverScroller getActiveScroller(PDFViewCtrl ctrl) {
        return ctrl.getActiveScroller();
    }

    public static int computeOffsetX(PDFViewCtrl ctrl) {
        return ctrl.computeOffsetX();
    }

    public static int computeOffsetY(PDFViewCtrl ctrl) {
        return ctrl.computeOffsetY();
    }

    public static TextSearchListener getTextSearchListener(PDFViewCtrl ctrl) {
        return ctrl.mTextSearchListener;
    }

    public static ArrayList<TextSearchListener> getTextSearchListeners(PDFViewCtrl ctrl) {
        return ctrl.mTextSearchListeners;
    }

    public static boolean isTextSearchRunning(PDFViewCtrl ctrl) {
        return ctrl.mTextSearchRunning;
    }

    public static boolean isTextSearchCanceled(PDFViewCtrl ctrl) {
        return ctrl.mTextSearchCanceled;
    }

    // Returns the progress counter, then increments it.
    public static int incrementProgressCounter(PDFViewCtrl ctrl) {
        // Post-increment: with a counter of 0 this returns 0 and leaves 1.
        return ctrl.mProgressCounter++;
    }

    public static int getProgressCounter(PDFViewCtrl ctrl) {
        return ctrl.mProgressCounter;
    }

    public static int getProgressTotal(PDFViewCtrl ctrl) {
        return ctrl.mProgressTotal;
    }

    public static CopyOnWriteArrayList<DocumentDownloadListener> getDocumentDownloadListeners(PDFViewCtrl ctrl) {
        return ctrl.mDocumentDownloadListeners;
    }

    public static ErrorReportListener getErrorReportListener(PDFViewCtrl ctrl) {
        return ctrl.mErrorReportListener;
    }

    public static ArrayList<ThumbAsyncListener> getThumbAsyncListeners(PDFViewCtrl ctrl) {
        return ctrl.mThumbAsyncListeners;
    }

    public static ActionCompletedListener getActionCompletedListener(PDFViewCtrl ctrl) {
        return ctrl.mActionCompletedListener;
    }

    public static float getFindTextProgress(PDFViewCtrl ctrl) {
        // Reads progress straight from the native viewer on each call; nothing is cached in Java.
        return (float) GetFindTextProgress(ctrl.mNativeHandle);
    }

    public static FindTextState getFindTextState(PDFViewCtrl ctrl) {
        return ctrl.mFindTextState;
    }

    public static void releaseEdgeEffects(PDFViewCtrl ctrl) {
        // Local copy so the null check and the call use the same reference.
        ToolManager toolManager = ctrl.mToolManager;
        if (toolManager != null) {
            toolManager.onReleaseEdgeEffects();
        }
    }

    public static int getVScrollPos(PDFViewCtrl ctrl) {
        return ctrl.mVScrollPos;
    }

    public static int getHScrollPos(PDFViewCtrl ctrl) {
        return ctrl.mHScrollPos;
    }

    public static int computeExtentX(PDFViewCtrl ctrl) {
        return ctrl.computeExtentX();
    }

    public static int computeExtentY(PDFViewCtrl ctrl) {
        return ctrl.computeExtentY();
    }

    public static boolean isSnapping(PDFViewCtrl ctrl) {
        return ctrl.mIsSnapping;
    }

    public static ArrayList<PageSlidingListener> getPageSlidingListeners(PDFViewCtrl ctrl) {
        return ctrl.mPageSlidingListeners;
    }

    public static int getLastScrollX(PDFViewCtrl ctrl) {
        return ctrl.mLastScrollX;
    }

    public static int getScrollOffsetX(PDFViewCtrl ctrl) {
        return ctrl.mScrollOffsetX;
    }

    public static int getScrollOffsetY(PDFViewCtrl ctrl) {
        return ctrl.mScrollOffsetY;
    }

    public static int getLastScrollY(PDFViewCtrl ctrl) {
        return ctrl.mLastScrollY;
    }

    public static int getPendingRenderCount(PDFViewCtrl ctrl) {
        return ctrl.mPendingRenderCount;
    }

    /**
     * Returns the value it stored so that the call can be used as an expression.
     */
    public static int setNewPage(PDFViewCtrl ctrl, int page) {
        ctrl.mNewPage = page;
        return page;
    }

    public static int setOldPage(PDFViewCtrl ctrl, int page) {
        ctrl.mOldPage = page;
        return page;
    }

    public static int setProgressCounter(PDFViewCtrl ctrl, int counter) {
        ctrl.mProgressCounter = counter;
        return counter;
    }

    public static DrawingCallback getDrawingCallback(PDFViewCtrl ctrl) {
        return ctrl.mDrawingCallback;
    }

    public static int setLastScrollX(PDFViewCtrl ctrl, int scrollX) {
        ctrl.mLastScrollX = scrollX;
        return scrollX;
    }

    public static int setLastScrollY(PDFViewCtrl ctrl, int scrollY) {
        ctrl.mLastScrollY = scrollY;
        return scrollY;
    }

    private static boolean isEven(int value) {
        // Bit test instead of % 2, which also gives the right answer for negative values: -3 & 1
        // is 1, so -3 is odd.
        return (value & 1) == 0;
    }

    public static int setScrollOffsetY(PDFViewCtrl ctrl, int offsetY) {
        ctrl.mScrollOffsetY = offsetY;
        return offsetY;
    }

    public static int getCanvasWidth(PDFViewCtrl ctrl) {
        return ctrl.mCanvasWidth;
    }

    public static int getCanvasHeight(PDFViewCtrl ctrl) {
        return ctrl.mCanvasHeight;
    }

    public static PageLayoutHelper getPageLayoutHelper(PDFViewCtrl ctrl) {
        return ctrl.mPageLayoutHelper;
    }

    public static Lock getRenderLock(PDFViewCtrl ctrl) {
        return ctrl.mRenderLock;
    }

    public static boolean isImageSmoothing(PDFViewCtrl ctrl) {
        return ctrl.mImageSmoothing;
    }

    public static boolean isRenderingAllowed(PDFViewCtrl ctrl) {
        return ctrl.isRenderingAllowed();
    }

    public static int getViewWidth(PDFViewCtrl ctrl) {
        return ctrl.mViewWidth;
    }

    public static int getViewHeight(PDFViewCtrl ctrl) {
        return ctrl.mViewHeight;
    }

    /**
     * Reads all lines of the stream into one string, without line separators,
     * and closes the stream.
     *
     * @param stream the stream to read
     * @return the content read, or an empty string if the stream is null
     */
    public static String readStream(InputStream stream) {
        // A null stream gives an empty string rather than an exception.
        if (stream == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Uses the platform default charset, so bytes that are not valid in that charset may
            // be read differently than expected.
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so the lines are joined with nothing between
                // them: "a\nb" becomes "ab".
                builder.append(line);
            }
        } catch (IOException e) {
            // A read error is only printed; whatever was read before it is still returned, so a
            // partial result cannot be told apart from a full one.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the wrapped stream.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Closing the stream a second time has no further effect, and this still closes
                // the stream when the reader was never created.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    public static UpdateHandler getUpdateHandler(PDFViewCtrl ctrl) {
        return ctrl.mUpdateHandler;
    }
}
