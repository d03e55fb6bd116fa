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
import com.soldebex.pdf.cache.GlobalCache;
import com.soldebex.sdf.SDFDoc;
import java.util.Vector;
import android.annotation.TargetApi;
import com.soldebex.common.Matrix2D;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.content.ContentResolver;
import android.graphics.Color;
import android.net.Uri;
import com.soldebex.filters.Filter;
import com.soldebex.pdf.FeatureFlags;
import com.soldebex.sdf.Obj;
import com.soldebex.sdf.ObjSet;
import java.io.File;
import java.io.FileNotFoundException;
import com.soldebex.sdf.SecurityHandler;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;
import android.view.InputDevice;
import com.soldebex.pdf.usage.UsageTracker;
import android.webkit.URLUtil;
import java.text.Bidi;
import java.util.Iterator;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.widget.VideoView;
import java.io.ByteArrayOutputStream;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.view.PointerIcon;
import java.util.LinkedList;
import java.util.Queue;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.os.Debug;
import com.soldebex.pdf.pool.RectPool;
import com.soldebex.sdf.DictIterator;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * This class is used to display a PDF document.
 */
public class PDFViewCtrl extends ViewGroup {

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

        public final void purge() {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                ctrl.purgeMemoryDueToOOM();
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
     * A listener for document loading.
     */
    public interface DocumentLoadListener {
        /**
         * Called when the PDF file has finished loading.
         */
        void onDocumentLoaded();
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
    private final AtomicInteger mRequestId = new AtomicInteger();
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private boolean mConversionFinished;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private final PeriodicHandler mPeriodicHandler = new PeriodicHandler(this);
    private final RenderingHandler mRenderingHandler = new RenderingHandler(this);
    private final UpdateHandler mUpdateHandler = new UpdateHandler(this);
    private final DocumentLoadHandler mDocumentLoadHandler = new DocumentLoadHandler(this);
    private final ZoomHandler mZoomHandler = new ZoomHandler();
    private final SingleTapHandler mSingleTapHandler = new SingleTapHandler(this);
    private final LongPressHandler mLongPressHandler = new LongPressHandler(this);
    private final PageChangeHandler mPageChangeHandler = new PageChangeHandler(this);
    private final ConversionHandler mConversionHandler = new ConversionHandler();
    private final ThumbHandler mThumbHandler = new ThumbHandler(this);
    private final RenderRequestHandler mRenderRequestHandler = new RenderRequestHandler(this);
    private final DownloadHandler mDownloadHandler = new DownloadHandler(this);
    private final TextSearchProgressHandler mTextSearchProgressHandler = new TextSearchProgressHandler(this);
    private final TextSearchHandler mTextSearchHandler = new TextSearchHandler(this);
    private final ScrollHandler mScrollHandler = new ScrollHandler();
    private final LayoutHandler mLayoutHandler = new LayoutHandler();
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
        return ctrl.computeHorizontalScrollOffset();
    }

    public static int computeOffsetY(PDFViewCtrl ctrl) {
        return ctrl.computeVerticalScrollOffset();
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
        return ctrl.computeHorizontalScrollExtent();
    }

    public static int computeExtentY(PDFViewCtrl ctrl) {
        return ctrl.computeVerticalScrollExtent();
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

        // No error report is still queued.
        public final boolean isHandled() {
            return !hasMessages(0);
        }
    }

    public static ToolManager getToolManager2(PDFViewCtrl ctrl) {
        return ctrl.toolManager;
    }

    public static CanvasHelper getCanvasHelper(PDFViewCtrl ctrl) {
        return ctrl.canvasHelper;
    }

    public static SparseArray<android.graphics.Rect> getPageRects(PDFViewCtrl ctrl) {
        return ctrl.mPageRects;
    }

    public static long nativeDataOf(PDFViewCtrl ctrl) {
        return ctrl.getNativeData();
    }


    private ArrayList<TextSearchListener> textSearchListeners;

    private CopyOnWriteArrayList<OnCanvasSizeChangeListener> canvasSizeListeners;

    private CopyOnWriteArrayList<OnPageLayoutChangeListener> pageLayoutListeners;

    private List<Integer> cachedPageIds;
    private ArrayList<PageSlidingListener> pageSlidingListeners;
    private CopyOnWriteArrayList<DocumentLoadListener> documentLoadListeners2;
    private CopyOnWriteArrayList<DocumentDownloadListener> documentDownloadListeners;


    private long nativeHandle;
    private int defaultPageColor;
    private int bgColor;

    private CanvasHelper canvasHelper;
    private AnimationHelper animationHelper;

    private final Lock renderLock = new ReentrantLock();
    private boolean isZoomAnimating;

    private boolean isLayoutPending;

    private ToolManager toolManager;

    private int currentPage4;
    private int currentPage5;


    public static AnimationHelper getAnimationHelper(PDFViewCtrl ctrl) {
        return ctrl.animationHelper;
    }

    public static List getPageIds(PDFViewCtrl ctrl) {
        return ctrl.cachedPageIds;
    }

    public interface PageSlidingListener
    {
        void onScrollOffsetChanged(int offset, int doublePageOffset);
    }

    public interface UniversalDocumentConversionListener
    {
        void onConversionEvent(ConversionState state, int pageNum);
    }

    public interface PageChangeListener
    {
        void onPageChange(int old_page, int cur_page, PageChangeState state);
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
        if (hasEdgeEffects && !isContinuousPagePresentationMode(pagePresentationMode) && (canvasWidth == tilingRegionWidth || FlingAnimator.isScrollActive(layoutHelper))) {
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
            if (FlingAnimator.getPendingPage(layoutHelper) != -1) {
                setCurrentPage(FlingAnimator.getScrollOffsetX(this.layoutHelper));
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
                        listener.onScrollOffsetChanged(FlingAnimator.getSlideOffset(layoutHelper), FlingAnimator.getDoublePageSlideOffset(layoutHelper));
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
            FlingAnimator.setCurrentPage(this.layoutHelper, pageAtScrollPosition((s.getCurrX() + (this.canvasWidth / 2))));
        } else {
            if (z2) {
                FlingAnimator.setCurrentPage(this.layoutHelper, pageAtScrollPosition((s.getCurrY() + (this.canvasHeight / 2))));
            }
        }
        if (isVerticalMode(pagePresentationMode)) {
            // The page is only nudged when the tiling region is larger than the canvas on the
            // scrolling axis. Otherwise the whole region is visible and the target stands.
            if (tilingRegionHeight > this.canvasHeight) {
                if (FlingAnimator.isScrolling(this.layoutHelper)) {
                    FlingAnimator.setCurrentPage(this.layoutHelper, FlingAnimator.getPreviousPage(this.layoutHelper, FlingAnimator.getTargetPage(layoutHelper)));
                } else {
                    FlingAnimator.setCurrentPage(this.layoutHelper, FlingAnimator.getFollowingPage(this.layoutHelper, FlingAnimator.getTargetPage(layoutHelper)));
                }
            }
        } else {
            if (tilingRegionWidth > this.canvasWidth) {
                if (FlingAnimator.isPageBoundFlag(this.layoutHelper)) {
                    FlingAnimator.setCurrentPage(this.layoutHelper, FlingAnimator.getPreviousPage(this.layoutHelper, FlingAnimator.getTargetPage(layoutHelper)));
                } else {
                    FlingAnimator.setCurrentPage(this.layoutHelper, FlingAnimator.getFollowingPage(this.layoutHelper, FlingAnimator.getTargetPage(layoutHelper)));
                }
            }
        }
        // The current page is clamped into 1..pageCount. With 10 pages, a target of 0 becomes 1
        // and a target of 12 becomes 10.
        FlingAnimator.setCurrentPage(this.layoutHelper, Math.max(1, Math.min(FlingAnimator.getTargetPage(this.layoutHelper), getPageCount())));
        if (FlingAnimator.isFlingFlag(this.layoutHelper) && (!FlingAnimator.isAnimating(this.layoutHelper) || FlingAnimator.getTargetPage(this.layoutHelper) != FlingAnimator.getLastPage(this.layoutHelper))) {
            if (FlingAnimator.isDoubleTapping(this.layoutHelper)) {
                // The native current page is updated only during a double tap within a fling that
                // is not animating or has a target different from the last page.
                SetCurrentPage(nativeHandle, FlingAnimator.getTargetPage(this.layoutHelper));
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
                if (canvasHeight == tilingRegionHeight || FlingAnimator.isScrollActive(this.layoutHelper)) {
                    fastForwardFlag = 0;
                }
            } else {
                if (FlingAnimator.isScrollActive(this.layoutHelper)) {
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
                if(canvasHeight == tilingRegionHeight || FlingAnimator.isScrollActive(this.layoutHelper))
                {
                    x -= getScrollX();
                    v -= getScrollOffsetForCanvasId(cur_canvas_id);
                    has_edges = true;
                }
            }
            else
            {
                if(canvasWidth == tilingRegionWidth || FlingAnimator.isScrollActive(this.layoutHelper))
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
                if(canvasHeight == tilingRegionHeight || FlingAnimator.isScrollActive(this.layoutHelper))
                {
                    ret[0] += getScrollX();
                    ret[1] += getScrollOffsetForCanvasId(cur_canvas_id);
                    has_edges = true;
                }
            }
            else
            {
                if(canvasWidth == tilingRegionWidth || FlingAnimator.isScrollActive(this.layoutHelper))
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
    private static final int MSG_RENDERING_STARTED = 0;
    private static final int MSG_RENDERING_FINISHED = 1;

    private static boolean sInitialized;
    private boolean quickScaleEnabled;
    private PageViewMode pageViewMode;
    private ExternalAnnotManager externalAnnotManager;
    private int mScrollState;
    private final Lock annotationPainterLock = new ReentrantLock();
    private PointF mPageOrigin = new PointF(0.0F, 0.0F);
    private final Lock mDocLock = new ReentrantLock();
    private int mFirstVisiblePage = 0;
    private int mLastVisiblePage = 0;
    private int tilingRegionWidth = 0;
    private int canvasHeight2 = 0;
    private int mAutoScrollHandler = 0;
    private int lastPageOffset = 0;
    private boolean mAutoScroll = true;
    private boolean directionalLockEnabled = false;
    private boolean isContinuousMode = false;
    private SparseIntArray canvasScrollY = new SparseIntArray();
    private boolean isRenderingLocked;
    private final ViewState mViewState = new ViewState();
    private boolean mIsReady;
    private boolean isCachingEnabled;
    private PagePresentationMode pagePresentationMode;
    private boolean longPressEnabled;
    private PageRenderer pageRenderer;
    private CanvasManager mCanvasManager;
    private OverScroller scroller;
    private OverScroller mSnapScroller;
    private boolean hasEdgeEffects;
    private PageScroller layoutHelper;
    private PageCache mPageCache;
    private boolean isAnimationRunning;
    private long mLastRenderTime;

    /**
     * Holds the view weakly so pending messages do not keep a discarded view alive;
     * MSG_RENDERING_STARTED goes to onRenderingStarted, any other code to onRenderingFinished.
     */
    public static final class RenderingHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderingHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl pdfViewCtrl = ctrlRef.get();
            if (pdfViewCtrl != null) {
                if (PDFViewCtrl.getRenderingListener(pdfViewCtrl) != null) {
                    if (msg.what == MSG_RENDERING_STARTED) {
                        PDFViewCtrl.getRenderingListener(pdfViewCtrl).onRenderingStarted();
                    } else {
                        PDFViewCtrl.getRenderingListener(pdfViewCtrl).onRenderingFinished();
                    }
                }
            }
        }
    }

    public static final class RenderingHandler2 extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderingHandler2(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl pdfViewCtrl = ctrlRef.get();
            if (pdfViewCtrl != null) {
                pdfViewCtrl.requestRendering();
                // A rendering request is always issued; the tool manager is notified only when
                // rendering has finished.
                if (msg.what == MSG_RENDERING_FINISHED && PDFViewCtrl.getToolManager2(pdfViewCtrl) != null) {
                    PDFViewCtrl.getToolManager2(pdfViewCtrl).onRenderingFinished();
                }
            }
        }
    }

    /**
     * @hide
     **/
    public static class LinkInfo {
        private LinkInfo() {
            mX1 = 0.0;
            mX2 = 0.0;
            mY1 = 0.0;
            mY2 = 0.0;
            mUrl = "";
        }

        public Rect getRect() {
            try {
                return new Rect(mX1, mY1, mX2, mY2);
            } catch (PDFNetException e) {
            }
            return null;
        }

        public String getURL() {
            return mUrl;
        }

        private double mX1;
        private double mX2;
        private double mY1;
        private double mY2;
        private String mUrl;
    }

    /**
     * get the annot type when the cursor is over the annot in its edge or inside the annot.
     *
     * @param x, the x value of the point in the device buffer coordinate system(DC system).
     * @param y, the y value of the point in the device buffer coordinate system(DC system).
     * @return The type instance of the specified annot.
     */
    public int getAnnotTypeUnder(double x, double y) {
        try {
            return GetAnnotTypeUnder(nativeHandle, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when the native query throws; callers get this fixed type instead of an
        // exception.
        return 28;
    }

    /**
     * Gets the annotation whose bounding rect contains the specified hit box.
     *
     * @param clientX The pressed x coordinate on the screen
     * @param clientY The pressed y coordinate on the screen
     * @return The annotation located in the specified hit box, if the annot exists;
     */
    public Annot getAnnotationAt(int clientX, int clientY) {
        // Uses a default hit box of 15 by 7 around the touch point.
        return getAnnotationAt(clientX, clientY, 15.0, 7.0);
    }

    /**
     * Gets a list of annotations whose bounding rectangle intersects with the specified hit box.
     *
     * @param left   the left edge of the rectangle to check
     * @param top    the top edge of the rectangle to check
     * @param right  the right edge of the rectangle to check
     * @param bottom the bottom edge of the rectangle to check
     * @return every annotation whose bounding rectangle is included in
     * (<i>left</i>, <i>top</i>, <i>right</i>, <i>bottom</i>)
     */
    public ArrayList<Annot> getAnnotationListAt(int left, int top, int right, int bottom) {
        ArrayList<Annot> annotList = new ArrayList<Annot>();
        try {
            long[] annotPtrs = GetAnnotationListAt(nativeHandle, left, top, right, bottom);
            for (long ptr : annotPtrs) {
                Annot annot = new Annot(ptr, this);
                annotList.add(annot);
            }
        } catch (Exception e) {
        }
        return annotList;
    }

    /**
     * Gets a <code>CurvePainter</code> for the annotation with the given handle on the given canvas.
     *
     * @param canvasId The id of the canvas.
     * @param handle   The pointer to the Annot.
     * @return a copy of the annotation's <code>CurvePainter</code>, or null if there is none.
     */
    public CurvePainter getAnnotationPainter(int canvasId, long handle) {
        CurvePainter curvePainter = null;
        // Held while the page object is read and copied, so the returned painter is a copy no
        // later render can change.
        annotationPainterLock.lock();
        try {
            PageObject pageObject = pageRenderer.getPageObject(canvasId, handle, 1);
            if (pageObject == null) {
                return null;
            }
            if (pageObject.curvePainter == null) {
                return null;
            }
            curvePainter = CurvePainter.create(pageObject.curvePainter);
        } finally {
            annotationPainterLock.unlock();
        }
        return curvePainter;
    }

    /**
     * Gets the annotation on a page.
     *
     * @param page_number The page number.
     * @return the annotation on a page
     */
    public ArrayList<Annot> getAnnotationsOnPage(int page_number) {
        ArrayList<Annot> annotList = new ArrayList<Annot>();
        try {
            for (long ptr : GetAnnotationsOnPage(nativeHandle, page_number)) {
                Annot annot = new Annot(ptr, this);
                annotList.add(annot);
            }
        } catch (Exception e) {
        }
        return annotList;
    }

    /**
     * This function returns the height of the entire canvas.
     *
     * @return the height of the entire canvas.
     */
    public double getCanvasHeight() {
        return GetCanvasHeight(nativeHandle);
    }

    /**
     * This function returns the width of the entire canvas.
     *
     * @return the width of the entire canvas.
     */
    public double getCanvasWidth() {
        return GetCanvasWidth(nativeHandle);
    }

    /**
     * Returns the background color that is used in the client for the background color style.
     *
     * @return background color
     */
    public int getClientBackgroundColor() {
        return bgColor;
    }

    /**
     * Gets the postprocessing mode.
     *
     * @return the mode to postprocess the colors.
     */
    public int getColorPostProcessMode() throws PDFNetException {
        return GetColorPostProcessMode(nativeHandle);
    }

    /**
     * Gets the size of the content view in screen space.
     *
     * @param out a 2-element array in which this method will return the
     *            horizontal and vertical content sizes.
     */
    public void getContentSize(int[] out) {
        int nMinX = 0, nMaxX = 0, nMinY = 0, nMaxY = 0;
        // The whole view canvas is queried so every laid-out page rect is included; corners may be
        // unordered, hence min/max on both.
        double[] arrPageRects = getPageRects(0, 0, tilingRegionWidth, canvasHeight2);
        if (arrPageRects.length > 0) {
            nMinX = (int) Math.min(arrPageRects[1], arrPageRects[3]);
            nMaxX = (int) Math.max(arrPageRects[1], arrPageRects[3]);
            nMinY = (int) Math.min(arrPageRects[2], arrPageRects[4]);
            nMaxY = (int) Math.max(arrPageRects[2], arrPageRects[4]);
            int nLen = arrPageRects.length;
            for (int i = 5; i < nLen; i = i + 5) {
                nMinX = (int) Math.min(arrPageRects[i + 1], Math.min(arrPageRects[i + 3], nMinX));
                nMaxX = (int) Math.max(arrPageRects[i + 1], Math.max(arrPageRects[i + 3], nMaxX));
                nMinY = (int) Math.min(arrPageRects[i + 2], Math.min(arrPageRects[i + 4], nMinY));
                nMaxY = (int) Math.max(arrPageRects[i + 2], Math.max(arrPageRects[i + 4], nMaxY));
            }
        }
        int spacing[] = GetPageSpacing(nativeHandle);
        // Adds the page spacing on both sides; entries 2 and 3 of the spacing array give the
        // horizontal and vertical spacing used here.
        out[0] = nMaxX - nMinX + (2 * spacing[2]);
        out[1] = nMaxY - nMinY + (2 * spacing[3]);
    }

    /**
     * Gets the id of the current canvas.
     *
     * @return the id of the current canvas.
     */
    public int getCurCanvasId() {
        return GetCurCanvasId(nativeHandle);
    }

    /**
     * Gets the current mouse position on the canvas space.
     *
     * @return the current mouse position on the canvas space
     */
    public PointF getCurrentMousePosition() {
        mDocLock.lock();
        // Copied under the document lock so callers never see a half-updated origin.
        PointF curMousePos = new PointF(mPageOrigin.x, mPageOrigin.y);
        mDocLock.unlock();
        return curMousePos;
    }

    /**
     * Gets the current visible page that is shown on the screen.
     * <p>
     * 1 based
     *
     * @return The page number of the current page, starting from 1;
     *         0 if no document is loaded.
     */
    public int getCurrentPage() {
        if (mDoc == null) {
            return 0;
        }
        // While sliding, the animator's page is authoritative because the native view has not
        // settled yet.
        if (hasEdgeEffects && FlingAnimator.isSliding(layoutHelper)) {
            return FlingAnimator.getCurrentPage(layoutHelper);
        }
        // The native current page is used when scrolling has stopped, nothing has been drawn yet,
        // or the mode is neither continuous nor facing; only in-flight scrolls in those modes fall
        // back to the area-based guess below.
        if (scroller.isFinished() || !drawnFlag || !(isContinuousPagePresentationMode(pagePresentationMode) || isFacingPagePresentationMode(pagePresentationMode))) {
            return GetCurrentPage(nativeHandle);
        }

        int left = getScrollX();
        int top = getScrollY();
        int right = left + canvasWidth;
        int bottom = top + canvasHeight;

        // Compute the visible area of each page and use the page number with the
        // largest area as the current page.
        int curPage = 0;
        double curMax = 0;
        double[] rects = getPageRects(left, top, right, bottom);

        if (rects == null || rects.length == 0) {
            return GetCurrentPage(nativeHandle);
        }

        // Page rects come as groups of five doubles: page number, x1, y1, x2, y2.
        int len = rects.length / 5;
        for (int i = 0; i < len; i++) {
            // Get the intersection between the view port rect and the page rect
            double x1 = rects[5 * i + 1];
            double y1 = rects[5 * i + 2];
            double x2 = rects[5 * i + 3];
            double y2 = rects[5 * i + 4];
            if (x1 < left)
                x1 = left;
            if (y1 < top)
                y1 = top;
            if (x2 > left + canvasWidth) {
                x2 = left + canvasWidth;
            }
            if (y2 > top + canvasHeight) {
                y2 = top + canvasHeight;
            }
            // Compute the visible area of the page
            double pct = (y2 - y1) * (x2 - x1);
            // Rect corners may come in either order, so the area sign is dropped; a page with no
            // visible overlap can still give a nonzero value here.
            if (pct < 0) {
                pct = -pct;
            }
            if (pct > curMax) {
                curMax = pct;
                curPage = (int) rects[5 * i];
            }
        }
        // Clamps a page number beyond the document's range back to the last page.
        if (curPage > getPageCount()) curPage = getPageCount();
        return curPage;
    }

    /**
     * Gets the device transform of the viewer.
     *
     * @return the device transform matrix.
     */
    public Matrix2D getDeviceTransform() {
        return Matrix2D.__Create(GetDeviceTransform(nativeHandle, -1));
    }

    /**
     * Getter for directional lock enabled variable. Returns whether scrolling
     * is restricted to one direction at a time.
     *
     * @return true if scrolling is directionally-locked, false otherwise
     */
    public boolean getDirectionalLockEnabled() {
        return directionalLockEnabled;
    }

    public int getDisplayCutoutBottom() {
        return mLastVisiblePage;
    }

    public int getDisplayCutoutTop() {
        return mFirstVisiblePage;
    }

    /**
     * Gets the current PDFDoc of the viewer.
     *
     * @return the current PDFDoc of the viewer.
     */
    public PDFDoc getDoc() {
        return mDoc;
    }

    /**
     * Returns external annotation manager
     *
     * @return external annotation manager
     * @throws PDFNetException PDFNet exception
     */
    public ExternalAnnotManager getExternalAnnotManager() throws PDFNetException, NullPointerException {
        // Throws rather than returning null so callers cannot silently act without a manager.
        if (externalAnnotManager == null) {
            throw new NullPointerException("ExternalAnnotManager is not set");
        }
        return externalAnnotManager;
    }

    /**
     * Gets the position of the horizontal scroll bar.
     *
     * @return the horizontal scroll bar offset
     */
    public int getHScrollPos() {
        if (isMaintainZoomEnabled()) {
            return getHScrollOffset();
        } else {
            return getScrollX();
        }
    }

    /**
     * Gets the Link at a specified screen point.
     *
     * @param x The x coordinate on the screen
     * @param y The y coordinate on the screen
     * @return the link at a specified screen point
     */
    public LinkInfo getLinkAt(int x, int y) throws PDFNetException {
        if (isValid()) {
            return GetLinkAt(nativeHandle, x, y);
        }
        return null;
    }

    /**
     * Returns whether long press is enabled.
     *
     * @return true if long press is enabled, false if disabled
     */
    public boolean getLongPressEnabled() {
        return longPressEnabled;
    }

    /**
     * Get the information of the next redo action.
     *
     * @return the information of the next redo action that the <b>redo()</b> method will do.
     */
    public String getNextRedoInfo() throws PDFNetException {
        // An external annotation manager, when set, owns the undo/redo history instead of the
        // native view.
        if (externalAnnotManager != null) {
            return externalAnnotManager.getNextRedoInfo();
        }
        return GetNextRedoInfo(nativeHandle);
    }

    /**
     * Get the information of the next undo action.
     *
     * @return the information of the next undo action that the <b>undo()</b> method will do.
     */
    public String getNextUndoInfo() throws PDFNetException {
        if (externalAnnotManager != null) {
            return externalAnnotManager.getNextUndoInfo();
        }
        return GetNextUndoInfo(nativeHandle);
    }

    /**
     * Gets the OCG context that is used for rendering on the viewer.<p>
     * 
     * @return the Context instance associated with the viewer's OCG context
     */
    public com.soldebex.pdf.ocg.Context getOCGContext() throws PDFNetException {
        return com.soldebex.pdf.ocg.Context.__Create(GetOCGContext(nativeHandle), this);
    }

    /**
     * @return The page box used for rendering.
     */
    public int getPageBox() throws PDFNetException {
        return GetPageBox(nativeHandle);
    }

    /**
     * Gets the current page count.
     *
     * @return the page count of the document loaded into the viewer
     */
    public int getPageCount() {
        return GetPagesCount(nativeHandle);
    }

    /**
     * Gets the page number when the user touches the screen from x, y coordinates.
     *
     * @param x The x coordinate on the screen
     * @param y The y coordinate on the screen
     * @return the page number when the user touches the screen from x, y coordinates
     */
    public int getPageNumberFromScreenPt(double x, double y) {
        return GetPageNumberFromScreenPt(nativeHandle, x, y);
    }

    /**
     * @return the presentation mode of the document
     * @see PagePresentationMode
     */
    public PagePresentationMode getPagePresentationMode() {
        // Vertical modes are kept only on the Java side, so they are returned from the field;
        // other modes come from the native view.
        if (pagePresentationMode != null &&
                (pagePresentationMode == PagePresentationMode.SINGLE_VERT ||
                        pagePresentationMode == PagePresentationMode.FACING_VERT ||
                        pagePresentationMode == PagePresentationMode.FACING_COVER_VERT)) {
            return pagePresentationMode;
        }

        return PagePresentationMode.valueOf(GetPagePresentationMode(nativeHandle));
    }

    /**
     * Gets the bounding rectangle of an annotation in page space.
     *
     * @param pageObj The annotation
     * @param page    The page number
     * @return bounds The rectangle in page space.
     */
    public Rect getPageRectForAnnot(Annot pageObj, int page) throws PDFNetException {
        Rect screenRect = getScreenRectForAnnot(pageObj, page);

        double[] coord = convScreenPtToPagePt(screenRect.getX1(), screenRect.getY1(), page);
        double x1 = coord[0];
        double y1 = coord[1];

        coord = convScreenPtToPagePt(screenRect.getX2(), screenRect.getY2(), page);
        double x2 = coord[0];
        double y2 = coord[1];

        // Screen-to-page conversion can flip axes, so the corners are reordered into a normalized
        // rect.
        double minX = (x1 < x2) ? x1 : x2;
        double maxX = (x1 > x2) ? x1 : x2;
        double minY = (y1 < y2) ? y1 : y2;
        double maxY = (y1 > y2) ? y1 : y2;

        return new Rect(minX, minY, maxX, maxY);
    }

    /**
     * @return the reference PageViewMode
     * @see PageViewMode
     * @hide
     */
    public PageViewMode getPageRefViewMode() {
        return PageViewMode.valueOf(GetPageRefViewMode(nativeHandle));
    }

    /**
     * Gets the rotation value.
     *
     * @return the page rotation.
     */
    public int getPageRotation() {
        return GetRotation(nativeHandle);
    }

    /**
     * Returns a copy of the canvas transform used while pages are sliding.
     *
     * @return matrix to compensate when page is sliding
     */
    public Matrix getPageSlidingCanvasTransform() {
        Matrix matrix = new Matrix();
        matrix.set(mInverseMatrix);
        return matrix;
    }

    /**
     * @return the PageViewMode
     * @see PageViewMode
     * @hide
     */
    public PageViewMode getPageViewMode() {
        return PageViewMode.valueOf(GetPageViewMode(nativeHandle));
    }

    /**
     * Returns the postprocessed color.
     *
     * @param c The color to be postprocessed.
     * @return the postprocessed <b>ColorPt</b> according to the value of Color Post Process Mode.
     */
    public ColorPt getPostProcessedColor(ColorPt c) {
        return new ColorPt(GetPostProcessedColor(nativeHandle, c.__GetHandle()));
    }

    /**
     * Get a preferred view mode.
     *
     * @return a preferred view mode
     */
    public PageViewMode getPreferredViewMode() {
        return pageViewMode;
    }

    /**
     * Returns whether progressive rendering is enabled.
     *
     * @return true if progressive rendering is enabled, false otherwise
     */
    public boolean getProgressiveRendering() {
        return isCachingEnabled;
    }

    /**
     * Returns whether quick scaling is enabled.
     *
     * @return true if quick scale is supported and enabled, false otherwise
     */
    @TargetApi(19)
    public boolean getQuickScaleEnabled() {
        return quickScaleEnabled;
    }

    /**
     * Gets whether a PDF, which the layout is from right to left, is displayed.
     *
     * @return true if right to left language is displayed.
     */
    public boolean getRightToLeftLanguage() {
        return isAnimationRunning;
    }

    /**
     * Gets the ScreenRect region within the specified pageNum.
     *
     * @param annot The annot.
     * @param pageNum    The page number.
     * @return The rectangle in device space.
     */
    public Rect getScreenRectForAnnot(Annot annot, int pageNum) throws PDFNetException {
        return new Rect(GetScreenRectForAnnot(nativeHandle, annot.handle, pageNum));
    }

    /**
     * Gets the scroll offset requested for the provided page as determined by a page view mode.
     * @param page the requested page
     * @return the scroll offset for the given page
     */
    public int getScrollOffsetForCanvasId(int page) {
        PagePresentationMode pagePresentationMode = getPagePresentationMode();
        boolean isVertical = isVerticalMode(pagePresentationMode);
        // right-to-left layout only applies to horizontal modes
        boolean isRTL = !isVertical && isAnimationRunning;

        int pageCount = getPageCount();
        if (isContinuousMode) {
            // pad the last page so that facing pairs come out even
            int lastPage = pageCount;
            // FACING_COVER puts page 1 alone, so an even page count leaves the last page unpaired;
            // FACING pairs from page 1, so an odd count does. Either way one slot is added.
            if ((pagePresentationMode == PagePresentationMode.FACING_COVER ||
                    pagePresentationMode == PagePresentationMode.FACING_COVER_VERT) &&
                    isEven(pageCount)) {
                lastPage = pageCount + 1;
            } else if ((pagePresentationMode == PagePresentationMode.FACING ||
                    pagePresentationMode == PagePresentationMode.FACING_VERT) &&
                    !isEven(pageCount)) {
                lastPage = pageCount + 1;
            }

            // Single modes advance one page per canvas, facing modes two.
            int step = (pagePresentationMode == PagePresentationMode.SINGLE ||
                    pagePresentationMode == PagePresentationMode.SINGLE_VERT) ?
                    1 : 2;
            if (!isFlingAllowed() && !isRenderingLocked) {
                int separation = (int) FlingAnimator.getPageSpacing(layoutHelper);
                long[] pageSizes = getAllCanvasPixelSizes();
                // Without canvas sizes no offsets can be built, so the first offset is reported.
                if (pageSizes == null || pageSizes.length == 0) {
                    return 0;
                }
                // Sized pageCount + 2 so that a padded last page in facing modes still has a slot.
                mThumbBuffer = new int[pageCount + 2];
                mThumbBuffer[0] = 0;

                // account for offset of first in pair
                int startPage = 1;
                if (pagePresentationMode == PagePresentationMode.FACING ||
                        pagePresentationMode == PagePresentationMode.FACING_VERT) {
                    startPage = 2;
                }

                // sizes are three entries apart; walk them backwards for right-to-left
                int pageIndex = 1, pageIndexStep = 3;
                if (isRTL) {
                    pageIndex = pageSizes.length - 2;
                    pageIndexStep = -3;
                }

                int startOffset = 0;
                // Each entry holds the running sum of canvas sizes plus separation, so entry i is
                // where the canvas after i starts: with sizes 800 and 820 and separation 10,
                // entries come out 810 and 1640.
                for (int i = startPage; i <= lastPage; i += step, pageIndex += pageIndexStep) {
                    startOffset += (int) pageSizes[pageIndex] + separation;
                    mThumbBuffer[i] = startOffset;
                }

                // Marks the offset table as built so later calls reuse it instead of re-reading
                // all canvas sizes.
                isRenderingLocked = true;
            }
            int[] offsets = mThumbBuffer;
            if (offsets != null && offsets.length != 0) {
                if (isRTL) {
                    int last = (pagePresentationMode == PagePresentationMode.FACING_COVER)
                            ? lastPage - 1 : lastPage;
                    // Right-to-left lookups count back from the last (padded) slot, so the first
                    // page gets the largest offset; the index is clamped into the buffer's bounds
                    // so out-of-range pages never throw.
                    return offsets[Math.min(offsets.length - 1, Math.max(0, last - page))];
                }
                // Left-to-right lookups use page minus step, so in SINGLE page 1 reads slot 0
                // (offset 0) and in facing modes page 2 reads slot 0 as well; the index is clamped
                // to the buffer's bounds.
                return offsets[Math.min(offsets.length - 1, Math.max(0, page - step))];
            }
            return 0;
        } else {
            int newPage = page;
            if (isRTL) {
                int base;
                if (getPagePresentationMode() == PagePresentationMode.FACING) {
                    if (!isEven(pageCount)) {
                        pageCount++;
                    }
                    base = 2;
                } else {
                    if (getPagePresentationMode() == PagePresentationMode.FACING_COVER && isEven(pageCount)) {
                        pageCount++;
                    }
                    base = 1;
                }
                // In right-to-left single-canvas modes the page order is mirrored before the
                // offset is computed: with 5 pages in FACING the count is padded to 6 and page 5
                // maps to 2 + (6 - 5) = 3.
                newPage = base + (pageCount - page);
            }

            if (pagePresentationMode == PagePresentationMode.SINGLE ||
                    pagePresentationMode == PagePresentationMode.SINGLE_VERT) {
                int stepSize = (isVertical ? canvasHeight : canvasWidth);
                int pagesBefore = newPage - 1;
                // Page n is preceded by n - 1 full canvases, each followed by one page spacing.
                float pagesOffset = stepSize * pagesBefore;
                return (int) (FlingAnimator.getPageSpacing(layoutHelper) * pagesBefore + pagesOffset);
            } else if (pagePresentationMode == PagePresentationMode.FACING ||
                    pagePresentationMode == PagePresentationMode.FACING_VERT) {
                int stepSize = (isVertical ? canvasHeight : canvasWidth);
                // FACING pairs are (1,2), (3,4), ...; page 4 gives 4 / 2 - 1 = 1 pair before it,
                // one canvas plus one spacing from the start.
                int pairsBefore = newPage / 2 - 1;
                return (int) (FlingAnimator.getPageSpacing(layoutHelper) * pairsBefore + stepSize * pairsBefore);
            } else if (pagePresentationMode == PagePresentationMode.FACING_COVER ||
                    pagePresentationMode == PagePresentationMode.FACING_COVER_VERT) {
                int stepSize = (isVertical ? canvasHeight : canvasWidth);
                // FACING_COVER shows page 1 alone and then (2,3), (4,5), ...; page 4 gives (4 + 1)
                // / 2 - 1 = 1 pair before it.
                int pairsBefore = (newPage + 1) / 2 - 1;
                return (int) (FlingAnimator.getPageSpacing(layoutHelper) * pairsBefore + stepSize * pairsBefore);
            } else {
                // Any other mode has no per-page scroll offset here.
                return 0;
            }
        }
    }

    /**
     * @hide
     */
    public int getScrollXOffsetInTools(int canvasId) {
        if (isContinuousMode) {
            if (FlingAnimator.isSliding(layoutHelper)) {
                int targetPage = FlingAnimator.getCurrentCanvasId(layoutHelper);
                if (targetPage == adjustPageForFacing(canvasId)) {
                    return FlingAnimator.getSlidingScrollX(layoutHelper);
                } else {
                    // Other canvases are placed relative to the sliding one, so their offset is
                    // the slide position less the target canvas's start offset.
                    return FlingAnimator.getSlidingScrollX(layoutHelper) -
                            getScrollOffsetForCanvasId(targetPage);
                }
            }
        }
        return 0;
    }

    /**
     * @hide
     */
    public int getScrollYOffsetInTools(int canvasId) {
        if (isContinuousMode) {
            if (FlingAnimator.isSliding(layoutHelper)) {
                int targetPage = FlingAnimator.getCurrentCanvasId(layoutHelper);
                int adjustedPage = adjustPageForFacing(canvasId);
                int yOffset = 0;
                if (adjustedPage == targetPage) {
                    yOffset = FlingAnimator.getSlidingScrollY(layoutHelper);
                } else if (adjustedPage < targetPage) {
                    double[] arr = mPageMatrices.get(adjustedPage);
                    if (arr != null) {
                        // A canvas before the target is shown scrolled to its bottom, never a
                        // negative offset when the canvas is shorter than the view.
                        yOffset = Math.max(0, getRectsPageNumber(arr) - canvasHeight);
                    }
                }

                if (adjustedPage != targetPage) {
                    // A stored per-canvas scroll position takes priority over the computed one;
                    // Integer.MIN_VALUE marks "not stored", so a real stored value of MIN_VALUE
                    // cannot be told apart from none.
                    int canvasScrollYAtPage = canvasScrollY.get(adjustedPage, Integer.MIN_VALUE);
                    if (canvasScrollYAtPage != Integer.MIN_VALUE) {
                        return canvasScrollYAtPage;
                    }
                }

                return yOffset;
            }
        }
        return 0;
    }

    /**
     * Gets the Selection which is currently a range.
     *
     * @param range USE_SELECTION_BEGIN_PAGE_NUMBER: Return the selection
     *              based on the selection range's begin page number.<br>
     *              USE_SELECTION_END_PAGE_NUMBER: Return the selection
     *              based on the selection range's end page number.
     * @return the Selection which is currently a range.
     * @see #getSelectionBeginPage()
     * @see #getSelectionEndPage()
     */
    public Selection getSelection(int range) {
        return new Selection(GetSelection(nativeHandle, range), this, (byte) 0);
    }

    /**
     * Returns the current selection's begin page number.
     *
     * @return the current selection's begin page number.
     * @see #getSelectionEndPage()
     * @see #getSelection(int)
     */
    public int getSelectionBeginPage() {
        return GetSelectionBeginPage(nativeHandle);
    }

    /**
     * Returns the current selection's end page number.
     *
     * @return the current selection's end page number.
     * @see #getSelectionBeginPage()
     * @see #getSelection(int)
     */
    public int getSelectionEndPage() {
        return GetSelectionEndPage(nativeHandle);
    }

    /**
     * @hide
     */
    public int getSlidingScrollX() {
        if (FlingAnimator.isSliding(layoutHelper)) {
            return FlingAnimator.getSlidingScrollX(layoutHelper);
        } else {
            return 0;
        }
    }

    /**
     * @hide
     */
    public int getSlidingScrollY() {
        if (FlingAnimator.isSliding(layoutHelper)) {
            return FlingAnimator.getSlidingScrollY(layoutHelper);
        } else {
            return 0;
        }
    }

    /**
     * Requests the thumbnail of the specified page number asynchronously.
     *
     * @param pageNum The page number of the requested thumbnail.
     */
    public void getThumbAsync(int pageNum) throws PDFNetException {
        if (isValid()) {
            GetThumbAsync(nativeHandle, pageNum, mLastRenderTime);
        }
    }

    /**
     * @return the toolManager which currently handles the event stream to be
     * passed to the appropriate tool.
     * @see ToolManager
     */
    public ToolManager getToolManager() {
        return toolManager;
    }

    /**
     * Gets the position of the vertical scroll bar.
     *
     * @return the vertical scroll bar offset
     */
    public int getVScrollPos() {
        if (isMaintainZoomEnabled()) {
            return getVScrollOffset();
        } else {
            return getScrollY();
        }
    }

    /**
     * Gets the view canvas height.
     *
     * @return the view canvas height
     */
    public int getViewCanvasHeight() {
        return canvasHeight2;
    }

    /**
     * Gets the view canvas width.
     *
     * @return the view canvas width
     */
    public int getViewCanvasWidth() {
        return tilingRegionWidth;
    }

    /**
     * Gets the visible pages of the work area.
     *
     * @return the visible pages of the work area
     */
    public int[] getVisiblePages() {
        return GetVisiblePages(nativeHandle);
    }

    /**
     * Gets the visible pages of the work area during a page transition.
     *
     * @return the visible pages of the work area during a page transition
     * @see #getVisiblePages()
     */
    public int[] getVisiblePagesInTransition() {
        if (FlingAnimator.isSliding(layoutHelper)) {

            // Outside continuous mode, when the canvas and tiling sizes differ, stored scroll
            // positions are used instead of the view's scroll.
            int x = canvasWidth != tilingRegionWidth && !isContinuousMode ?
                    mAutoScrollHandler : getScrollX();
            int y = canvasHeight != canvasHeight2 && !isContinuousMode ?
                    lastPageOffset : getScrollY();

            int curPage = (isVerticalMode(pagePresentationMode)) ?
                    getPageAtScrollOffset(y) : getPageAtScrollOffset(x);

            int lowerPage = FlingAnimator.getPreviousPage(layoutHelper, curPage);
            int upperPage = FlingAnimator.getNextPage(layoutHelper, curPage);

            ArrayList<Integer> arr = new ArrayList<Integer>();

            // Pages for the previous, current and next positions are merged in that order with
            // duplicates dropped, so canvases on either side of a slide are kept.
            for (int element : getPagesToRender(lowerPage)) {
                if (!arr.contains(element)) {
                    arr.add(element);
                }
            }

            for (int element : getPagesToRender(curPage)) {
                if (!arr.contains(element)) {
                    arr.add(element);
                }
            }

            for (int element : getPagesToRender(upperPage)) {
                if (!arr.contains(element)) {
                    arr.add(element);
                }
            }

            int[] pages = new int[arr.size()];
            int i = 0;
            for (Integer page : arr) {
                pages[i++] = page;
            }
            return pages;
        } else {
            return GetVisiblePages(nativeHandle);
        }
    }

    /**
     * Gets the zoom level for which the contents in the view control are
     * scaled. 1 equals 100% zoom-factor.
     *
     * @return the zoom value as a proportion
     */
    public double getZoom() {
        return GetZoom(nativeHandle);
    }

    /**
     * Returns whether zoom is enabled.
     *
     * @return true if zoom is enabled, false otherwise
     */
    public boolean getZoomEnabled() {
        return mAutoScroll;
    }

    /**
     * @param viewMode the <code>PageViewMode</code>.
     * @return zoom corresponding to the provided view mode.
     * @hide
     */
    public double getZoomForViewMode(PageViewMode viewMode) throws PDFNetException {
        if (viewMode == PageViewMode.FIT_PAGE ||
                viewMode == PageViewMode.FIT_WIDTH ||
                viewMode == PageViewMode.FIT_HEIGHT) {
            return GetRefZoom(nativeHandle, viewMode.getValue());
        } else {
            // Only fit modes have a reference zoom; any other mode is rejected.
            throw new PDFNetException("", 0L,
                    "PDFViewCtrl",
                    "getZoomForViewMode",
                    "viewMode must be one of PageViewMode.FIT_PAGE, " +
                            "PageViewMode.FIT_WIDTH, or PageViewMode.FIT_HEIGHT");
        }
    }

    /**
     * Move the view to the first page of the document.
     *
     * @return true if the first page is reached and there is no error, false otherwise
     * @see #gotoLastPage()
     * @see #gotoNextPage()
     */
    public boolean gotoFirstPage() {
        // The first argument selects the target: -2 first, -1 previous, 1 next, 2 last.
        return gotoPage(-2, 0, false);
    }

    /**
     * Move the view to the last page of the document.
     *
     * @return true if the last page is reached and there is no error, false otherwise
     * @see #gotoFirstPage()
     * @see #gotoNextPage()
     */
    public boolean gotoLastPage() {
        return gotoPage(2, 0, false);
    }

    /**
     * Move the view to the next page, relative to the current one, in the document
     *
     * @return true if the requested page is reached and there is no error, false otherwise
     * @see #gotoFirstPage()
     * @see #gotoLastPage()
     */
    public boolean gotoNextPage() {
        return gotoPage(1, 0, false);
    }

    /**
     * Move the view to the previous page, relative to the current one, in the document.
     *
     * @return true if the requested page is reached and there is no error, false otherwise
     * @see #gotoFirstPage()
     * @see #gotoLastPage()
     */
    public boolean gotoPreviousPage() {
        return gotoPage(-1, 0, false);
    }
    private boolean mDoubleTapHandled;
    private boolean mInDoubleTapGesture;
    private boolean mQuickScaling;
    private boolean mScrolling;
    private PointF mQuickScaleFocus;
    private GestureAction mGestureAction;
    private float mAccumDx;
    private float mAccumDy;
    private float mAccumScale;
    private int mCounter;
    private final Lock mLock = new ReentrantLock();
    private Set<Long> mHiddenAnnots = new HashSet<>();
    private int mHorizontalCanvasOffset = 0;
    private int mVerticalCanvasOffset = 0;
    private boolean mMaintainZoom = false;
    private boolean mUndoRedoEnabled = false;
    private boolean mAnnotationLayerEnabled = false;
    private boolean mZoomingInAddingAnnotationEnabled = true;
    private boolean mSnapEnabled;
    private boolean mActive;
    private boolean mStarted;
    private boolean mFlingInterrupted;
    private int mOffset;
    private boolean mStylusScaleEnabled;
    private int mSpacing;
    private OverScroller mAnimScroller;
    private OverScroller mAdjustScroller;
    private FlingAnimator mFlingAnimator;
    private com.soldebex.pdf.RenderSupport mRenderSupport;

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
	private static final String logTag = "PDFViewCtrl";

	// draws coloured outlines around the cached buffer rects
	static boolean debugLogging = false;

	// reports draw errors through logWrapperMessage
	static boolean debugLogging2 = false;

	private Paint debugPaintBase = null;
	private Paint debugPaintOne = null;
	private Paint debugPaintTwo = null;
	private Paint debugPaintThree = null;

	private static boolean debugEnabled = false;

	private Set<Long> hiddenAnnotIds = new HashSet<>();

	private int horizontalScrollOffset = 0;
	private int horizontalScrollOffset2 = 0;
	private int firstPageOffsetX = 0;

	private int verticalScrollOffset = 0;

	private android.graphics.Rect mRectA = new android.graphics.Rect();
	private android.graphics.Rect tileRect = new android.graphics.Rect();
	private android.graphics.Rect canvasRect = new android.graphics.Rect();
	private android.graphics.Rect localClipRect = new android.graphics.Rect();
	private android.graphics.Rect mRectE = new android.graphics.Rect();
	private RectF mRectFA = new RectF();
	private RectF destRectF = new RectF();
	private RectF mRectFC = new RectF();

	private OverScroller flingScroller;

	private OverScroller zoomScroller;

	private boolean flagR;

	private Matrix drawMatrix;

	private RectF bufferRectF;

	private PageRenderer.RenderedPage[] cacheSlots;

	private Paint bitmapPaint ;

	private Bitmap cachedBitmap;

	private final CanvasDelegate canvasDelegate = new CanvasDelegate();

	private final RefreshHandler layoutHelper2 = new RefreshHandler();

	private DocumentConversionManager canvasController;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDraw(Canvas c) {
		// Tracks whether annotationPainterLock is held so the finally block releases it only when
		// an exception escaped before the explicit unlock further down; a normal pass unlocks
		// early and clears this flag.
		boolean holdingLock = false;

		try {
			if (mDoc == null) {
				return;
			}

			annotationPainterLock.lock();
			holdingLock = true;

			boolean pageVerticallyScrolling = isVerticalMode(pagePresentationMode);

			int currSelectedPage = getCurCanvasId();

			int currentX = getScrollX();
			int currentY = getScrollY();

			// In single-page scroll mode the scroll position is made relative to the current
			// page's offset along the scroll axis. In continuous mode that offset is read again
			// every frame because the current page can change.
			if (isSinglePageScroll()) {
				if (pageVerticallyScrolling) {
					if (isContinuousMode) {
						verticalScrollOffset = getScrollOffsetForCanvasId(currSelectedPage);
					}
					currentY -= verticalScrollOffset;
				} else {
					if (isContinuousMode) {
						horizontalScrollOffset2 = getScrollOffsetForCanvasId(currSelectedPage);
					}
					currentX -= horizontalScrollOffset2;
				}
			}

			int showingProgressPage = animationHelper.getState();
			// State 2 shows the progress indicator and drops the cached rects of every page in
			// cachedPageIds, recycling them to the pool so those pages are not drawn from stale
			// buffer data.
			if (showingProgressPage == 2) {
				canvasController.showProgressIndicator();

				// Release the cached rects of the progress pages
				for (int id : cachedPageIds) {
					android.graphics.Rect rect = mPageRects.get(id, null);
					if (rect != null) {
						LayoutHelper.FeatureFlags.getInstance().recycle(rect);
						mPageRects.remove(id);
					}
				}
			}

			if (!isFlingAllowed()) {
				// The RefreshHandler message is queued only when none is pending, so repeated
				// frames do not flood its queue.
				if (!flagR && !layoutHelper2.hasMessages(0)) {
					layoutHelper2.sendEmptyMessage(0);
				}
			}

			int rectCount = 0;

			PageRenderer.RenderedPage page = pageRenderer.getPage(currSelectedPage);

			// Outside continuous modes the current page must be present. If the renderer has none,
			// it is loaded synchronously and fetched again; it may still be null after that.
			boolean needsOnePageToDraw = page == null && !isContinuousPagePresentationMode(pagePresentationMode);

			if (needsOnePageToDraw) {
				int pageId = getCurCanvasId();
				if (pageRenderer.getPage(pageId) == null) {
					pageRenderer.loadPage(pageId);
				}

				page = pageRenderer.getPage(currSelectedPage);
			}

			if (page != null) {
				cacheSlots[0] = page;
				rectCount = 1;
			}

			boolean tilesDrawn = false;

			// While the fling animator is active, the target page and its neighbours are drawn
			// directly and the per-rect loop below is skipped through tilesDrawn. If nothing was
			// drawn, the progress page is hidden.
			if (FlingAnimator.isActive(layoutHelper)) {
				int pageForwardX = FlingAnimator.getPage(layoutHelper);
				if (FlingAnimator.followsCurrentPage(layoutHelper)) {
					if (pageVerticallyScrolling) {
						pageForwardX = getCurrentPageY();
					} else {
						pageForwardX = getCurrentPageX();
					}
				}

				boolean drewSomething = drawFullResTiles(c, pageForwardX, !flagR);
				if (!pageRenderer.isSuspended()) {
					drawThumbnail(c, pageForwardX);
				}

				if (FlingAnimator.hasNextPage(layoutHelper, pageForwardX, pageForwardX)) {
					int nextPage = FlingAnimator.getNextPage(layoutHelper, pageForwardX);
					drewSomething |= drawFullResTiles(c, nextPage, !flagR);
					if (!pageRenderer.isSuspended()) {
						drawThumbnail(c, nextPage);
					}
				}

				if (FlingAnimator.hasPreviousPage(layoutHelper, pageForwardX, pageForwardX)) {
					int previousPage = FlingAnimator.getPreviousPage(layoutHelper, pageForwardX);
					drewSomething |= drawFullResTiles(c, previousPage, !flagR);
					if (!pageRenderer.isSuspended()) {
						drawThumbnail(c, previousPage);
					}
				}

				if (!drewSomething) {
					DocumentConversionManager.setProgressPageVisible(canvasController, false);
				}

				tilesDrawn = true;
			}

			int coveredX = 0;
			int coveredY = 0;
			if (isSinglePageScroll()) {
				if (isVerticalMode(pagePresentationMode)) {
					if (isContinuousMode) {
						verticalScrollOffset = getScrollOffsetForCanvasId(currSelectedPage);
					}
					coveredY = verticalScrollOffset;
				} else {
					if (isContinuousMode) {
						horizontalScrollOffset2 = getScrollOffsetForCanvasId(currSelectedPage);
					}
					coveredX = horizontalScrollOffset2;
				}
			}

			if (flagR) {
				drawPageTiles(c, currentX, currentY, currentX, currentY, false);
				mPageRects.clear();
			}

			// State 1 skips the tile loop because the progress-page thumbnails drawn further down
			// cover the view.
			if (showingProgressPage == 1) {
				rectCount = 0;
			}

			for (int i = 0; i < rectCount; i++) {
				page = cacheSlots[i];
				boolean pageTilesDrawn;

				if (pageRenderer.isSuspended() || tilesDrawn) {
					pageTilesDrawn = true;
				} else {

					mRectA.set(currentX, currentY, currentX
							+ canvasWidth, currentY + canvasHeight);

					// With flagR set, the draw offset is the negative scroll, so tiles land in
					// canvas coordinates that start at the visible region's origin.
					if (flagR) {
						coveredX = -currentX;
						coveredY = -currentY;
					}

					double[] pageRenderRects =
							getPageRects(mRectA.left, mRectA.top, mRectA.right, mRectA.bottom);

					int rectCount2 = pageRenderRects.length;
					pageTilesDrawn = false;
					// getPageRects returns a flat array of five doubles per entry: canvas id, then
					// left, top, right, bottom. The step of 5 relies on that layout, and a length
					// that is not a multiple of 5 would read past the end.
					for (int j = 0; j < rectCount2; j += 5) {

						int lCanvasId = (int) pageRenderRects[j];

						// The rectangle on the render buffer to draw.
						int rl = (int) (pageRenderRects[j + 1] + 0.5);
						int rt = (int) (pageRenderRects[j + 2] + 0.5);
						int rr = (int) (pageRenderRects[j + 3] + 0.5);
						int rb = (int) (pageRenderRects[j + 4] + 0.5);
						tileRect.set(rl, rt, rr, rb);

						canvasRect.set(tileRect);

						// Cut out the margin
						if (tileRect.intersect(mRectA)) {
							// localClipRect is the visible part of the tile rect moved into the
							// page's own coordinates by subtracting the unclipped origin, which is
							// the space tile.x and tile.y are in.
							localClipRect.set(tileRect.left - canvasRect.left,
									tileRect.top - canvasRect.top,
									tileRect.right - canvasRect.left,
									tileRect.bottom - canvasRect.top);

							// Compares the visible area with the area covered by full-resolution
							// tiles. If tiles cover less, the page still has gaps and is filled by
							// drawPageTiles; otherwise, with flagR set, the page rect is cached in
							// mPageRects.
							int tileArea = (tileRect.width()) * (tileRect.height());
							int drawnArea = 0;

							for (Tile tile : pageRenderer.getTiles(lCanvasId, 0)) {
								mRectE.set(tile.x, tile.y, tile.x
										+ tile.width, tile.y + tile.height);

								if (mRectE.intersect(localClipRect)) {
									// Overlapping tiles are each counted, so drawnArea can exceed
									// tileArea. Counting it as full coverage in that case is
									// acceptable because the test is only "tileArea > drawnArea".
									drawnArea += mRectE.width() * mRectE.height();
									drawTile(c, tile, coveredX, coveredY);
								}
							}

							// Annotation tiles are drawn over the page tiles whenever their id is
							// not in hiddenAnnotIds. mRectE is set here but not used for a
							// visibility test, so every non-hidden annotation tile of the page is
							// drawn.
							for (Tile tile : pageRenderer.getAnnotTiles(lCanvasId)) {
								mRectE.set(tile.x, tile.y, tile.x
										+ tile.width, tile.y + tile.height);

								if (!hiddenAnnotIds.contains(tile.id)) {
									drawTile(c, tile, coveredX, coveredY);
								}
							}

							if (tileArea > drawnArea) {
								pageTilesDrawn = true;
							} else {
								if (flagR) {

									// Rects come from the FeatureFlags pool and are returned
									// through recycle when released; mPageRects.clear() drops them
									// without returning them.
									final android.graphics.Rect r = LayoutHelper.FeatureFlags.getInstance().obtain();

									// These rects need to be relative to the visible region
									r.set(canvasRect.left - mRectA.left, canvasRect.top
											- mRectA.top, canvasRect.right - mRectA.left,
											canvasRect.bottom - mRectA.top);

									mPageRects.put(lCanvasId, r);
								}
							}
						}
					}
				}

				if (!flagR && pageTilesDrawn && !tilesDrawn) {
					// Fill the areas the tiles do not cover
					drawPageTiles(c, currentX, currentY, currentX, currentY, true);
				}
			}

			if (page == null) {
				drawPageTiles(c, currentX, currentY, currentX, currentY, false);
			}

			// We don't draw the thumbnail in the view space
			if (!flagR) {
				if (showingProgressPage == 1) {
					// renderLock is reentrant, so the nested lock around cachedBitmap inside this
					// block is safe for the same thread.
					renderLock.lock();
					try {
						bitmapPaint.setFilterBitmap(true);

						SparseArray<RectF> progressPageRects = animationHelper.getProgressPageRects();
						// Draws each progress page's thumbnail, or a filled rect if it has none,
						// scaled into its destination. Then, if a cached rect exists for that
						// page, the matching part of cachedBitmap is drawn over it.
						for (int i = 0; i < progressPageRects.size(); i += 1) {
							int currPage2 = animationHelper.getProgressPageRects().keyAt(i);
							destRectF.set(progressPageRects.get(currPage2));

							Bitmap thumb = getPageThumbnail(currPage2, mRectFA);
							if (thumb != null) {
								c.drawBitmap(thumb, null, destRectF, bitmapPaint);
							} else {
								c.drawRect(destRectF.left, destRectF.top, destRectF.right, destRectF.bottom, bitmapPaint);
							}

							android.graphics.Rect r = mPageRects.get(currPage2);
							if (r != null) {
								mRectFC.set(r);
								drawMatrix.setRectToRect(mRectFC, destRectF, Matrix.ScaleToFit.CENTER);

								c.save();
								try {
									c.clipRect(destRectF.left, destRectF.top, destRectF.right, destRectF.bottom);

									renderLock.lock();
									try {
										if (cachedBitmap != null) {
											c.drawBitmap(cachedBitmap, drawMatrix, bitmapPaint);
										}
									} finally {
										renderLock.unlock();
									}

									if (debugLogging) {
										Paint currPaint = debugPaintBase;
										if (currPage2 % 4 == 1) {
											currPaint = debugPaintOne;
										}
										if (currPage2 % 4 == 2) {
											currPaint = debugPaintTwo;
										}
										if (currPage2 % 4 == 3) {
											currPaint = debugPaintThree;
										}
										c.drawRect(destRectF, currPaint);
									}
								} finally {
									c.restore();
								}
							}
						}

						bitmapPaint.setFilterBitmap(false);
						// Invalidating here keeps redrawing every frame while state 1 lasts.
						invalidateView();
					} finally {
						renderLock.unlock();
					}

				} else {
					// The first normal frame after a double-tap zoom animation tells the tool
					// manager once, then clears the flag.
					if (isZoomAnimating) {
						isZoomAnimating = false;
						if (toolManager != null) {
							toolManager.onDoubleTapZoomAnimationEnd();
						}
					}

					renderLock.lock();
					try {
						if (cachedBitmap != null && mPageRects.size() > 0) {
							int sx = getScrollX();
							int sy = getScrollY();
							RectF visibleRegion = new RectF(sx, sy, sx + canvasWidth, sy + canvasHeight);

							int singleRegionTop = 0;
							int singleRegionLeft = 0;
							boolean bufferVisible = true;
							if (isSinglePageScroll()) {
								if (isVerticalMode(pagePresentationMode)) {
									singleRegionTop = getScrollOffsetForCanvasId(currentPage4);
								} else {
									singleRegionLeft = getScrollOffsetForCanvasId(currentPage4);
								}

								RectF singleScrollBufferRect = new RectF(singleRegionLeft, singleRegionTop,
										singleRegionLeft + tilingRegionWidth, singleRegionTop + canvasHeight2);

								// In single-page scroll the cached buffer is drawn only if the
								// tiling region for currentPage4 overlaps the visible area.
								bufferVisible = RectF.intersects(singleScrollBufferRect, visibleRegion);
							}

							if (bufferVisible) {
								boolean dragOccurred = tilesDrawn
										&& (isContinuousMode || FlingAnimator.isDragging(layoutHelper)
										|| FlingAnimator.isFlinging(layoutHelper) || FlingAnimator.isSettling(layoutHelper));

								int dX = 0;
								int dY = 0;
								if (dragOccurred) {
									// During a drag, fling or settle, the buffer is shifted by the
									// animator's offset. In continuous mode the single-page region
									// origin is subtracted so the shift stays relative to that
									// region.
									dX = FlingAnimator.getOffsetX(layoutHelper) - (isContinuousMode ? singleRegionLeft : 0);
									dY = FlingAnimator.getOffsetY(layoutHelper) - (isContinuousMode ? singleRegionTop : 0);
								}

								// The visible region in buffer coordinates
								int bigLeft = sx - singleRegionLeft;
								int bigTop = sy - singleRegionTop;
								int bigRight = bigLeft + canvasWidth;
								int bigBottom = bigTop + canvasHeight;
								double[] bigRects = getPageRects(bigLeft, bigTop, bigRight, bigBottom);

								if (bigRects != null) {
									int bigRectsLength = bigRects.length;
									boolean tilesNotVisible = true;
									for (int i = 0; i < bigRectsLength; i += 5) {
										int currCanvasId = (int) bigRects[i];

										android.graphics.Rect rect = mPageRects.get(currCanvasId);
										if (rect == null) {
											continue;
										}

										mTempRectF.set(rect);

										// The buffer rect is brought back from region-relative
										// coordinates by adding the region origin, then shifted by
										// the drag offset. With left = 100, singleRegionLeft = 0
										// and dX = 20 it starts at x = 80.
										bufferRectF.set((float) bigRects[i + 1] + singleRegionLeft - dX,
												(float) bigRects[i + 2] + singleRegionTop - dY,
												(float) bigRects[i + 3] + singleRegionLeft - dX,
												(float) bigRects[i + 4] + singleRegionTop - dY);

										drawMatrix.setRectToRect(mTempRectF,
												bufferRectF, Matrix.ScaleToFit.CENTER);

										c.save();
										try {
											if (isSinglePageScroll()) {
												// The buffer rect is clipped to the single-page
												// tiling region. An empty intersection is only
												// logged, and drawing goes on with the clipped rect.
												if (!bufferRectF.intersect(new RectF(singleRegionLeft, singleRegionTop, singleRegionLeft + tilingRegionWidth, singleRegionTop + canvasHeight2))) {
													Log.e("DRAW", "these should intersect");
												}
											}

											c.clipRect(bufferRectF.left, bufferRectF.top, bufferRectF.right, bufferRectF.bottom);

											renderLock.lock();
											try {
												if (cachedBitmap != null) {
													c.drawBitmap(cachedBitmap, drawMatrix, bitmapPaint);
												}
											} finally {
												renderLock.unlock();
											}
											if (debugLogging) {
												Paint currPaint = debugPaintBase;
												if (currCanvasId % 4 == 1) {
													currPaint = debugPaintOne;
												}
												if (currCanvasId % 4 == 2) {
													currPaint = debugPaintTwo;
												}
												if (currCanvasId % 4 == 3) {
													currPaint = debugPaintThree;
												}
												c.drawRect(bufferRectF, currPaint);
											}
										} finally {
											c.restore();
										}

										// Stays true only if no cached rect drawn in this pass
										// overlaps the visible region. mPageRects is then emptied
										// so stale rects are not scaled and redrawn on later
										// frames.
										tilesNotVisible &= !RectF.intersects(visibleRegion, bufferRectF);
									}

									if (tilesNotVisible) {
										// none of the cached rects is visible
										mPageRects.clear();
									}
								}
							}
						}
					} finally {
						renderLock.unlock();
					}
				}
			}

			if (hasEdgeEffects) {
				boolean invalidated = false;
				// Edge effects are drawn only in non-continuous modes. The cross-axis offset
				// passed depends on the scroll direction.
				if (!isContinuousPagePresentationMode(pagePresentationMode)) {
					if (toolManager != null) {
						if (isVerticalMode(pagePresentationMode)) {
							invalidated = toolManager.onDrawEdgeEffects(c, getScrollX(), horizontalScrollOffset);
						} else {
							invalidated = toolManager.onDrawEdgeEffects(c, firstPageOffsetX, getScrollY());
						}
					}
				}

				if (invalidated) {
					invalidateView();
				}
			}

			// The painter lock is released before toolManager.onDraw so tool drawing runs without
			// holding it; holdingLock is cleared right after so the finally block does not unlock
			// a second time.
			annotationPainterLock.unlock();
			holdingLock = false;

			if (toolManager != null) {
				// Tool drawing happens when flings are not allowed or flagR is set. With flagR the
				// canvas is translated by the negative scroll so the tools draw in view
				// coordinates.
				if (!isFlingAllowed() || flagR) {
					boolean inflated = false;
					if (flagR) {
						inflated = true;
						c.save();
						c.translate(-getScrollX(), -getScrollY());
					}

					toolManager.onDraw(c, mInverseMatrix);

					if (inflated) {
						c.restore();
					}
				}
			}
		} catch (Exception e) {
			// Exceptions with no message are swallowed silently. The finally block still releases
			// the painter lock.
			if (e.getMessage() != null) {
				if (debugLogging2) {
					logWrapperMessage(4, "OnDraw Error: " + e.getMessage(), getCallerLineNumber(true));
				} else {
					Log.e("PDFNet", "onDraw Error: " + e.getMessage());
				}
			}

		} finally {
			if (holdingLock) {
				annotationPainterLock.unlock();
			}
		}
	}
    private boolean centeredPinchZoom;
    private boolean longPressSuppressed;
    private PageViewMode canvasViewMode;
    // First and last page shown when a pinch starts
    private int scaleFirstPage;
    private int scaleLastPage;
    // Last pointer position reported by a generic motion event
    private PointF hoverPoint = new PointF(0.0F, 0.0F);
    private final Lock hoverLock = new ReentrantLock();
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int contentOffsetX = 0;
    private int canvasScrollOffsetX = 0;
    private int contentOffsetY = 0;
    private int canvasScrollOffsetY = 0;
    // Scroll and animation requested for the next layout pass
    private int pendingScrollX = 0;
    private int pendingScrollY = 0;
    private boolean pendingAnimate = false;
    private boolean multiCanvasMode = false;
    private final LayoutHandler layoutHandler = new LayoutHandler();
    private boolean renderOnFling;
    private boolean scaleInProgress;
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
    // Keep a reference of the last page view mode, for zoom limit reference mode after view mode change
    private PageViewMode lastPageViewMode;
    private com.soldebex.pdf.ViewExtension viewExtension;
    private boolean pageSlidingEnabled;
    private PageSlider pageSlider;
    private com.soldebex.pdf.ViewAnimation viewAnimation;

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

    public static final class PostSingleTapHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public PostSingleTapHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && PDFViewCtrl.getToolManager2(ctrl) != null) {
                PDFViewCtrl.getToolManager2(ctrl).onPostSingleTapConfirmed();
            }
        }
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

    /**
     * An interface for receiving notifications when the canvas has been resized.
     */
    public interface OnCanvasSizeChangeListener {
        /**
         * Called when the PDFViewCtrl canvas size changes.
         */
        void onCanvasSizeChanged();
    }

    public interface OnPageLayoutChangeListener {
        /**
         * Called when the page layout changes.
         */
        void onPageLayoutChanged();
    }

    public interface DocumentDownloadListener {
        void onDownloadEvent(DownloadState status, int page_num, int start_byte,
                             int end_byte, String url);
    }

    private PointF mScrollPoint;
    private boolean mIsDebugDraw;

    private boolean fling; // Set while purgeMemory() is running.

    // event flags
    private boolean scaled;
    private boolean flingActive;
    private boolean doubleTapInProgress;
    private boolean pinching;
    private boolean documentLoadPending;

    // copy of the last down event, kept for the long press handler
    private MotionEvent lastDownEvent;

    private boolean mAnimating;
    private boolean mLayoutDirty;
    private UniversalDocumentConversionListener conversionListener;
    private boolean documentReady;
    private boolean documentOpened;
    private Object customEvent;

    private boolean mDrawingEnabled = false;

    private int mRenderToken;
    private int mRenderTokenLimit;


    /**
     * A class containing advanced options for http request
     */
    public static class HTTPRequestOptions {
        private ObjSet objSet;
        Obj dict;
        public HTTPRequestOptions() {
            try {
                objSet = new ObjSet();
                dict = objSet.createDict();
            }
            catch (PDFNetException e) {
                System.err.println("Error Occurred when creating HTTPRequestOptions.");
            }
        }

        public void addHeader(String key, String value) throws PDFNetException {
            dict.putText(key, value);
        }

        public void restrictDownloadUsage(boolean isRestrict) throws PDFNetException {
            dict.putBool("MINIMAL_DOWNLOAD", isRestrict);
        }

        public void skipByteRangeTest(boolean isSkip) throws PDFNetException {
            dict.putBool("SKIP_BYTE_RANGE_TEST", isSkip);
        }

        public void useRemoteFileSize(long remoteFileSize) throws PDFNetException {
            dict.putNumber("FORCE_REMOTE_SIZE", remoteFileSize);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        if (null == mDoc) {
            return true;
        }
        if (!documentReady) {
            return true;
        }

        // Runs a pending zoom message now instead of letting it fire later, so that work finishes
        // before this new touch is handled.
        if (mZoomHandler.hasMessages(0)) {
            mZoomHandler.removeMessages(0);
            mZoomHandler.dispatchMessage(mZoomHandler.obtainMessage(0));
        }

        // A queued custom event is likewise dispatched at once, so it is never delivered after a
        // newer touch.
        if (customEventHandler.hasMessages(0)) {
            customEventHandler.removeMessages(0);
            customEventHandler.dispatchMessage(customEventHandler.obtainMessage(0));
        }

        // stylus-specific action codes
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && !mIsDebugDraw) {
            // Stylus events with these action codes are passed straight to the tool manager as
            // down, move and up. They are skipped while mIsDebugDraw is set.
            if (event.getAction() == 211) {
                if (toolManager != null) {
                    toolManager.onDown(event);
                }
            } else if (event.getAction() == 213) {
                if (toolManager != null) {
                    toolManager.onMove(event, event, -1, -1);
                }
            } else if (event.getAction() == 212) {
                if (toolManager != null) {
                    toolManager.onUp(event, PriorEventMode.OTHER);
                }
            }
        }

        // The gesture detector gets the event first. A move that it does not consume is then
        // forwarded to the tool manager.
        boolean gestureResult = gestureDetector.onTouchEvent(event);
        if (!gestureResult && event.getAction() == MotionEvent.ACTION_MOVE) {
            if (toolManager != null) {
                toolManager.onMove(event, event, -1, -1);
            }
        }

        // another pointer went down
        if (event.getPointerCount() > 1 && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            if (toolManager != null) {
                toolManager.onPointerDown(event);
            }
        }

        // This is cleared before the checks below. If it becomes true again while this event is
        // handled, any pending long press is cancelled.
        mLayoutDirty = false;

        boolean isCreatingAnnotation = toolManager != null && toolManager.isCreatingAnnotation();

        // Quick scale, which is a double-tap-then-drag zoom, is turned off while an annotation is
        // being created, so the drag goes to the annotation tool instead of zooming.
        scaleDetector.setQuickScaleEnabled(quickScaleEnabled && !isCreatingAnnotation);

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Is the event above or below the scroll point?
            if(mScrollPoint != null) {
                float currentY = event.getY();
                // A move above the stored scroll point sets mAnimating. A move at or below it
                // clears the flag.
                if (currentY < mScrollPoint.y) {
                    mAnimating = true;
                    if (debugLogging) {
                        Log.d(logTag, "scale: ABOVE");
                    }
                } else {
                    mAnimating = false;
                    if (debugLogging) {
                        Log.d(logTag, "scale: BELOW");
                    }
                }
            }
        }

        scaleDetector.setStylusScaleEnabled(mIsDebugDraw);
        boolean scaleResult = scaleDetector.onTouchEvent(event);

        // start the long press handler
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // a new down event so remove any pending long clicks first
            longPressHandler.removeMessages(1);

            // A copy is stored because the framework recycles the original event after dispatch.
            // The long press handler reads this copy later.
            lastDownEvent = MotionEvent.obtain(event);

            // The long press fires 500 ms after the down time unless a later up, a consumed
            // gesture or a dirty layout removes it. For example, a down at 10000 ms fires at 10500
            // ms.
            longPressHandler.sendEmptyMessageAtTime(1,
                    event.getDownTime() + 500L);

        } else if (event.getAction() == MotionEvent.ACTION_UP || gestureResult || mLayoutDirty) {
            // remove any pending long clicks
            longPressHandler.removeMessages(1);
        }

        // A non-short-circuit OR is used, so both detectors have already seen the event. The event
        // counts as handled if either one used it.
        gestureResult = gestureResult | scaleResult;

        if (event.getAction() == MotionEvent.ACTION_UP){

            mScrollDirection = ScrollOrientation.UNKNOWN;

            // Order matters here: a pending document load wins over pinch, which wins over double
            // tap, which wins over fling. Only the first matching state is reported to onUp, and
            // each branch resets its own flags.
            if (documentLoadPending) {
                onUp(event, PriorEventMode.SCROLLING);

                // Reset this.
                documentLoadPending = false;
                pinching = false;
            } else if (pinching && scaled) {
                onUp(event, PriorEventMode.PINCH);

                // Reset this.
                pinching = false;
            }
            else if( doubleTapInProgress ){
                doubleTapInProgress = false;
                onUp(event, PriorEventMode.DOUBLE_TAP);
            }
            else if (flingActive) {
                onUp(event, PriorEventMode.FLING);
            }
            else {
                onUp(event, PriorEventMode.OTHER);
            }

        }

        return gestureResult;
    }

    public boolean onUp(MotionEvent e, PriorEventMode priorEventMode) {
        // While a layout helper fling is active, the up is reported as PAGE_SLIDING whatever mode
        // the caller passed in.
        boolean useLayoutHelper = FlingAnimator.isActive(layoutHelper) && mDoc != null;
        boolean handledByLayoutHelper = false;

        // if a fling is going on then let the layout helper control it
        if (useLayoutHelper) {
            handledByLayoutHelper = layoutHelper.onFling2(0, 0);
            priorEventMode = PriorEventMode.PAGE_SLIDING;
        }

        // When there is no tool manager, consumption depends only on whether the layout helper
        // handled the fling.
        boolean consumeTouch = (toolManager != null) ? toolManager.onUp(e, priorEventMode) : handledByLayoutHelper;

        // A scroll that nobody consumed needs a fresh render of the newly exposed area.
        if (!consumeTouch && priorEventMode == PriorEventMode.SCROLLING) {
            requestRendering();
        }

        // This always reports the touch as handled, whatever the tool manager returned.
        return true;
    }

    /**
     * Open a document using the specified universal document filter object.
     *
     * @param filter A secondary filter that is constructed from an external data source.
     * @param conversionOptions The optional conversion options for advanced configuration of document conversion.
     */
    public DocumentConversion openNonPDFFilter(SecondaryFileFilter filter, ConversionOptions conversionOptions) throws PDFNetException{
        DocumentConversion conversion;

        // The filter is kept in a field, so the data source stays referenced while the conversion
        // uses it.
        mDocumentConversionFilter = filter;
        conversion = Convert.universalConversion(filter, conversionOptions);
        this.openUniversalDocument(conversion);

        this.addUniversalDocumentConversionListener(this.conversionListener);

        return conversion;
    }

    /**
     * Open a document using the specified universal document URI object.
     *
     * @param targetUri The content URI that is constructed from an external data source, such as file:// or content://.
     * @param conversionOptions The optional conversion options for advanced configuration of document conversion.
     * @return the conversion, or null if the file does not exist
     */
    public DocumentConversion openNonPDFUri(Uri targetUri, ConversionOptions conversionOptions) throws PDFNetException, FileNotFoundException{
        DocumentConversion conversion;

        if(ContentResolver.SCHEME_CONTENT.equals(targetUri.getScheme())){
            mDocumentConversionFilter = new SecondaryFileFilter(this.getContext(), targetUri);
            conversion = Convert.universalConversion(mDocumentConversionFilter, conversionOptions);
        }
        else {
            String path = targetUri.getPath();

            final File file = new File(path);
            // A missing file returns null instead of throwing. Callers must check for null.
            if (!file.exists()) {
                return null;
            }

            conversion = Convert.universalConversion(path, conversionOptions);
        }

        this.openUniversalDocument(conversion);

        this.addUniversalDocumentConversionListener(this.conversionListener);

        return conversion;
    }

    /**
     * Opens and returns a PDFDoc based on the given SecondaryFileFilter
     * @param secFile The SecondaryFileFilter to open
     * @param password (optional) Password of the given pdf.
     * @return PDFDoc
     * @throws PDFNetException
     */
    public PDFDoc openPDFFilter(SecondaryFileFilter secFile, String password)
            throws PDFNetException {
        PDFDoc doc = new PDFDoc(secFile);
        openWithPassword(doc, password);
        return doc;
    }

    /**
     * Opens and returns a PDFDoc based on the given Uri
     * @param uri The uri to open
     * @param password (optional) Password of the given pdf.
     * @return PDFDoc
     * @throws PDFNetException
     */
    public PDFDoc openPDFUri(Uri uri, String password)
            throws PDFNetException, FileNotFoundException {
        return openPDFUri(uri, password, null, null);
    }

    /**
     * Closes any currently open document and opens the given universal document conversion.
     *
     * @param conversion The conversion to open.
     */
    public void openUniversalDocument(DocumentConversion conversion) throws PDFNetException {
        // Render tokens are reset before the old document is closed, so counts from the previous
        // document do not carry over.
        mRenderToken = 0;
        mRenderTokenLimit = 0;

        // Close any already opened document
        closeDoc();
        try
        {
            OpenUniversalDocumentNoDoc(nativeHandle, conversion.__GetHandle());
            canvasController.conversion = conversion;
            documentOpened = true;
        }
        catch (Exception e)
        {
            // An open failure is not rethrown. It is reported to the download listeners as FAILED,
            // with the exception message in the url slot, and documentOpened stays unchanged.
            if (documentDownloadListeners != null) {
                for (DocumentDownloadListener listener : documentDownloadListeners) {
                    listener.onDownloadEvent(DownloadState.FAILED,
                            0, 0, 0, e.getMessage());
                }
            }
        }

        // Do a layout pass here.
        requestLayout();
    }

    /**
     * Opens provided URL.
     *
     * @param url Url of the document to open
     * @param username Username
     * @param password Password
     */
    public void openUrlAsync(String url,
                             String username,
                             String password,
                             HTTPRequestOptions opts) throws PDFNetException {
        mRenderToken = 0;
        mRenderTokenLimit = 0;

        // Close any already opened document
        closeDoc();
        try
        {
            // A null opts value is sent to native code as a 0 handle. Null credentials become
            // empty strings before the native call.
            long httpOptsHandle = opts == null ? 0 : opts.dict.__GetHandle();
            if (username == null) {
                username = "";
            }
            if (password == null) {
                password = "";
            }
            OpenURL(nativeHandle, url, username, password, httpOptsHandle);
            documentOpened = true;
        }
        catch (Exception e)
        {
            if (documentDownloadListeners != null) {
                for (DocumentDownloadListener listener : documentDownloadListeners) {
                    listener.onDownloadEvent(DownloadState.FAILED,
                            0, 0, 0, e.getMessage());
                }
            }
        }
    }

    /**
     * This sets mDrawingEnabled to true, and requestRendering skips work while that flag is set,
     * so rendering stays off until resume clears it.
     */
    public void pause() {
        mDrawingEnabled = true;

        if (toolManager != null) {
            toolManager.onPause();
        }
        releaseResources();
    }

    public void postCustomEvent(Object object) {
        // Only the latest object posted is delivered. An earlier pending message is dropped, and
        // customEvent is overwritten.
        if (customEventHandler.hasMessages(0)) {
            customEventHandler.removeMessages(0);
        }
        customEvent = object;
        customEventHandler.sendEmptyMessage(0);
    }

    public void prepareAnnotsForMouse(int pageNum) {
        // Uses the default values 15.0 and 7.0 for the other two arguments.
        prepareAnnotsForMouse(pageNum, 15.0, 7.0);
    }

    public void prepareWords(int pageNumber) {
        try {
            PrepareWords(nativeHandle, pageNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void purgeMemory() {
        // fling stays true for the whole purge and is cleared in finally, even if a step throws.
        fling = true;

        ImageCache cache = ImageCache.getInstance();
        // The cache is disabled while it is cleared, so nothing is added back during the purge. It
        // is always re-enabled in finally.
        cache.setEnabled(false);
        cache.clear();

        FeatureFlags featureFlags = FeatureFlags.getInstance();
        featureFlags.clear();

        try {
            // Rendering is cancelled before native memory is purged.
            cancelRendering();
            PurgeMemory(nativeHandle);

            // Lock access to cachedBitmap while clearing it
            renderLock.lock();
            cachedBitmap = null;
            renderLock.unlock();
        } finally {
            cache.setEnabled(true);
            fling = false;
        }
    }

    /**
     * Clears cached bitmaps and schedules an update to release memory.
     */
    public void purgeMemoryDueToOOM() {
        // Unlike purgeMemory, this does not cancel rendering or purge native memory right away. It
        // clears the caches and leaves the rest to the scheduled update.
        ImageCache cache = ImageCache.getInstance();
        cache.setEnabled(false);
        cache.clear();
        cache.setEnabled(true);

        FeatureFlags featureFlags = FeatureFlags.getInstance();
        featureFlags.clear();

        if(updateHandler != null){
            updateHandler.scheduleUpdate();
        }
    }


    public String redo() throws PDFNetException {
        // When an external annotation manager is set, it owns the redo history and native redo is
        // bypassed.
        if (externalAnnotManager != null) {
            return externalAnnotManager.redo();
        }
        return Redo(nativeHandle);
    }

    public void refreshAndUpdate(ViewChangeCollection changes) throws PDFNetException {
        RefreshAndUpdate(nativeHandle, changes.handle);
    }

    public void removeDocumentDownloadListener(DocumentDownloadListener listener) {
        if (documentDownloadListeners != null) {
            documentDownloadListeners.remove(listener);
        }
    }

    public void removeDocumentLoadListener(DocumentLoadListener listener) {
        if (documentLoadListeners2 != null) {
            documentLoadListeners2.remove(listener);
        }
    }

    /**
     * Removes an {@link OnCanvasSizeChangeListener} from the PDFViewCtrl.
     */
    public void removeOnCanvasSizeChangeListener(OnCanvasSizeChangeListener listener) {
        if (canvasSizeListeners != null) {
            canvasSizeListeners.remove(listener);
        }
    }

    /**
     * Removes an {@link OnPageLayoutChangeListener} from the PDFViewCtrl.
     */
    public void removeOnPageLayoutChangeListener(OnPageLayoutChangeListener listener) {
        if (pageLayoutListeners != null) {
            pageLayoutListeners.remove(listener);
        }
    }

    public void removePageChangeListener(PageChangeListener listener) {
        if (pageChangeListeners != null) {
            pageChangeListeners.remove(listener);
        }
    }

    /**
     * Removes a {@link PageSlidingListener}.
     */
    public void removePageSlidingListener(PageSlidingListener listener) {
        if (pageSlidingListeners != null) {
            pageSlidingListeners.remove(listener);
        }
    }

    public void removeTextSearchListener(TextSearchListener listener) {
        if (textSearchListeners != null) {
            textSearchListeners.remove(listener);
        }
    }

    public void removeThumbAsyncListener(ThumbAsyncListener listener) {
        if (mThumbAsyncListeners != null) {
            mThumbAsyncListeners.remove(listener);
        }
    }

    public void removeUniversalDocumentConversionListener(UniversalDocumentConversionListener listener) {
        if (mConversionListeners != null) {
            mConversionListeners.remove(listener);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void requestRendering() {
        // Nothing is rendered after the document is closed (handle 0) or while paused.
        if (nativeHandle != 0 && !mDrawingEnabled) {
            try {
                RequestRender(nativeHandle);
            } catch (Exception e) {
                Log.e("PDFNet", "RR1 " + e.getMessage());

                // On a first failure, memory is purged and the render is tried once more. A second
                // failure is only logged.
                purgeMemory();

                try {
                    RequestRender(nativeHandle);
                } catch (Exception e2) {
                    if (e2.getMessage() != null) {
                        Log.e("PDFNet", "RR2 " + e2.getMessage());
                    }
                }
            }
        }
    }

    public void resume() {
        mDrawingEnabled = false;

        // A layout that was deferred while paused is carried out now.
        if (layoutPending) {
            requestLayout();
        }

        if (nativeHandle != 0 && mDoc != null) {
            requestRendering();
        }

        if (toolManager != null) {
            toolManager.onResume();
        }
    }

    // Allows the client app to abandon all local edits cached in
    // memory, reverting state to the last save of the document.
    public void revertAllChanges() throws PDFNetException {
        RevertAllChanges(nativeHandle);
    }

    public void rotateClockwise() {
        RotateClockwise(nativeHandle);
    }

    public void rotateCounterClockwise() {
        RotateCounterClockwise(nativeHandle);
    }

    @Override
    public void scrollBy(int x, int y) {
        try {
            OnScroll(nativeHandle, x, y, false);
        } catch (Exception ignored) {}
        // In continuous mode, the per-canvas offset is stored on the axis of the current
        // presentation. In single-page scroll it is added to the view scroll position.
        if (isContinuousMode) {
            if (isVerticalMode(pagePresentationMode)) {
                verticalScrollOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            } else {
                horizontalScrollOffset2 = getScrollOffsetForCanvasId(getCurCanvasId());
            }
        }
        if (isSinglePageScroll()) {
            super.scrollTo(getHScrollOffset() + horizontalScrollOffset2, getVScrollOffset() + verticalScrollOffset);
        } else {
            super.scrollTo(getHScrollOffset(), getVScrollOffset());
        }
        // Unlike scrollTo, this renders only when the scroller is finished and no document load is
        // pending.
        if (scroller.isFinished() && !documentLoadPending && !isFlingAllowed()) {
            requestRendering();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        try {
            // The native side takes a delta, so the absolute target is turned into an offset from
            // the current scroll position.
            OnScroll(nativeHandle, x - getHScrollOffset(), y - getVScrollOffset(), false);
        } catch (Exception ignored) {}
        if (isContinuousMode) {
            if (isVerticalMode(pagePresentationMode)) {
                verticalScrollOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            } else {
                horizontalScrollOffset2 = getScrollOffsetForCanvasId(getCurCanvasId());
            }
        }
        if (isSinglePageScroll()) {
            super.scrollTo(getHScrollOffset() + horizontalScrollOffset2, getVScrollOffset() + verticalScrollOffset);
        } else {
            super.scrollTo(getHScrollOffset(), getVScrollOffset());
        }
        if (!isFlingAllowed()) {
            requestRendering();
        }
    }

    /**
     * Sets the structured text selection on the page depending on the first and last point.
     *
     * @param x1    x coordinate of the first point
     * @param y1    y coordinate of the first point
     * @param x2    x coordinate of the last point
     * @param y2    y coordinate of the last point
     * @return true if there is anything selected
     */
    public boolean select(double x1, double y1, double x2, double y2) {
        return Select(nativeHandle, x1, y1, x2, y2);
    }

    public void selectAll() {
        SelectAll(nativeHandle);
    }

    public boolean selectAndJumpWithHighlights(Highlights h) {
        boolean found = selectWithHighlights(h);
        if (found) {

            int hscroll, vscroll;

            // Scroll offsets are refreshed only in non-continuous modes before jumping to the
            // selection.
            if (!isContinuousPagePresentationMode(pagePresentationMode)) {
                updateScrollOffsets();
            }

            hscroll = getHScrollOffset();
            vscroll = getVScrollOffset();

            scrollTo(hscroll, vscroll);
            invalidate();
        }
        return found;
    }

    public boolean selectByRect(double posx1, double posy1, double posx2, double posy2) {
        return SelectByRect(nativeHandle, posx1, posy1, posx2, posy2);
    }

    /**
     * Sets the structured text selection on the page depending on the first and last point.
     * Uses smart snapping.
     *
     * @param x1    x coordinate of the first point
     * @param y1    y coordinate of the first point
     * @param x2    x coordinate of the last point
     * @param y2    y coordinate of the last point
     * @return true if there is anything selected
     */
    public boolean selectByStructWithSmartSnapping(double x1, double y1, double x2, double y2) {
        return SelectByStructWithSmartSnapping(nativeHandle, x1, y1, x2, y2);
    }

    /**
     * Sets the structured text selection on the page depending on the first and last point.
     * Uses snapping.
     *
     * @param x1 x coordinate of the first point
     * @param y1 y coordinate of the first point
     * @param x2 x coordinate of the last point
     * @param y2 y coordinate of the last point
     * @param snap_screen_coords Whether the given coordinates should be snapped.
     * @param lock_x_axis Whether the direction of the selection is locked to the x-axis.
     * @return true if anything is selected
     */
    public boolean selectByStructWithSnapping(double x1, double y1, double x2, double y2, boolean snap_screen_coords, boolean lock_x_axis) {
        return SelectByStructWithSnapping(nativeHandle, x1, y1, x2, y2, snap_screen_coords, lock_x_axis);
    }

    public boolean selectWithHighlights(Highlights hlts) {
        return SelectByHighlights(nativeHandle, hlts.handle);
    }

    public boolean selectWithSelection(Selection sel) {
        return SelectBySelection(nativeHandle, Selection.getHandle(sel));
    }

    public void setActionCompletedListener(ActionCompletedListener mActionCompletedListener) {
        this.mActionCompletedListener = mActionCompletedListener;
    }

    /**
     * Sets rendering to use anti aliasing.
     *
     * @param enabled true for enabled; false for disabled
     */
    public void setAntiAliasing(boolean enabled) throws PDFNetException{
        SetAntiAliasing(nativeHandle, enabled);
        update( true );
    }


    public void setBuiltInPageSlidingAnimationDuration(int ms) {
        mPageSlidingDuration = ms;
    }

    /**
     * Enables or disables built in page sliding.
     *
     * @param enabled true for enabled
     */
    public void setBuiltInPageSlidingEnabled(boolean enabled) {
        isVerticalScroll = enabled;
        hasEdgeEffects = enabled;
    }

    /**
     * Sets the built in page sliding state. Only applies when built in page sliding is enabled.
     *
     * @param state the new state
     */
    public void setBuiltInPageSlidingState(boolean state) {
        if (isVerticalScroll)
            hasEdgeEffects = state;
    }

    public void setBuiltInPageSlidingThreshSpeed(int threshSpeed) {
        mPageSlidingThreshSpeed = threshSpeed;
    }

    public void setBuiltInZoomAnimationDuration(int duration) {
        mLayoutPass = duration;
    }

    /**
     * Sets rendering to use caching.
     *
     * @param enabled true for enabled; false for disabled
     */
    public void setCaching(boolean enabled) throws PDFNetException{
        SetCaching(nativeHandle, enabled);
    }

    /**
     * Sets background/outer page color and updates the view.
     *
     * @param red Red component of the background color.
     * @param green Green component of the background color.
     * @param blue Blue component of the background color.
     * @param isInvisible If true, the background is fully transparent; otherwise it is opaque.
     */
    public void setClientBackgroundColor(int red, int green, int blue, boolean isInvisible) throws PDFNetException {
        int pixel = Color.argb(isInvisible ? 0 : 0xFF, red, green, blue);
        // Native code and the paints are updated only when the packed color actually changes.
        // isInvisible gives alpha 0, otherwise alpha 255.
        if (bgColor != pixel) {
            byte r = (byte) Color.red(pixel);
            byte g = (byte) Color.green(pixel);
            byte b = (byte) Color.blue(pixel);
            byte a = (byte) Color.alpha(pixel);
            SetBackgroundColor(nativeHandle, r, g, b, a);
            bgColor = pixel;
            setBackgroundColor(bgColor);
            bgPaint.setColor(bgColor);
            invalidate();
            update();
        }
    }

    public void setColorPostProcessColors(int text_color, int background_color) throws PDFNetException {
        SetColorPostProcessColors(nativeHandle, text_color, background_color);
        defaultPageColor = text_color;
        bitmapPaint.setColor(defaultPageColor);
        update();
    }

    /**
     * Sets a reference to a resource that contains the color mapping information.
     *
     * @param color_post_process_map_resource Reference to a color map resource.
     */
    public void setColorPostProcessMapFile(Filter color_post_process_map_resource) throws PDFNetException {
        SetColorPostProcessMapFile(nativeHandle, color_post_process_map_resource.__GetHandle());
        // give the color mode a reasonable background color
        defaultPageColor = -5422;
        bitmapPaint.setColor(-5422);
        update();
    }

    /**
     * Sets the color post process mode.
     *
     * @param mode The color post process mode.
     */
    public void setColorPostProcessMode(int mode) throws PDFNetException {
        // Setting the current mode again does nothing, so there is no update.
        if (mode != getColorPostProcessMode()) {
            SetColorPostProcessMode(nativeHandle, mode);
            // give the color mode a reasonable page and background color
            switch (mode) {
                case 3:
                    // use the inverse of the page color
                    int c = currentPage5;
                    int a = Color.alpha(c);
                    int r = 255 - Color.red(c);
                    int g = 255 - Color.green(c);
                    int b = 255 - Color.blue(c);
                    defaultPageColor = Color.argb(a, r, g, b);
                    bitmapPaint.setColor(defaultPageColor);
                    break;
                case 0:
                    // reset background color back to the page color
                    defaultPageColor = currentPage5;
                    bitmapPaint.setColor(defaultPageColor);
                    break;
            }
            update();
        }
    }

    /**
     * Sets the current page.
     *
     * @param currentPage The page that will become the current page.
     * @return {@code true} if successful; {@code false} if the current page could not
     * be set.
     */
    public boolean setCurrentPage(int currentPage) {
        // Navigation goes through gotoPage with false as the third argument.
        return gotoPage(0, currentPage, false);
    }

    /**
     * Enable/disable console debugging
     *
     * @param enabled Enables or disables debug logging. Pass true to enable.
     */
    public void setDebug(boolean enabled) {
        debugLogging = enabled;
        debugLogging2 = enabled;
        // Debug is enabled if either debug flag is set.
        debugEnabled = enabled || debugLogging2;
    }

    public void setDefaultPageColor(int red, int green, int blue) throws PDFNetException {
        // Page colors set through this overload are always fully opaque.
        final int alpha = 0xFF;
        int pixel = Color.argb(alpha, red, green, blue);
        setDefaultPageColor(pixel);
    }

    /**
     * Enable/disable directional locking when panning.
     *
     * @param locked true if directional locking is enabled.
     */
    public void setDirectionalLockEnabled(boolean locked) {
        directionalLockEnabled = locked;
    }

    /**
     * Set the cutout bounds for display cutout/notch avoiding layout.
     */
    public void setDisplayCutout(int minLeftPadding, int minRightPadding) {
        // Cutout changes are ignored while a layout is pending.
        if (layoutPending) return;

        mFirstVisiblePage = minLeftPadding;
        mLastVisiblePage = minRightPadding;
        // The page spacing uses the larger of the two paddings. For example, left 40 and right 24
        // give a spacing of 40.
        setPageSpacing(handlerDoc, conversionSequence, errorSeq,
                Math.max(minLeftPadding, minRightPadding));
    }

    /**
     * Set the pixel density of the canvas (in dots per inch).
     *
     * @param devicePixelDensityX Horizontal pixels per inch
     * @param devicePixelDensityY Vertical pixels per inch
     */
    public void setDevicePixelDensity(double devicePixelDensityX,
                                      double devicePixelDensityY) {
        SetDevicePixelDensity(nativeHandle, devicePixelDensityX,
                devicePixelDensityY);
    }

    private PasswordDialog passwordDialog;
    private int viewState;
    private final Lock stateLock = new ReentrantLock();

    // Page spacing: horizontal, vertical and left margin
    private int handlerDoc = 3;
    private int conversionSequence = 3;
    private int errorSeq = 0;
    private int mMaxScrollX = 0;
    private int firstPageOffsetY = 0;

    /**
     * Lock guarding access to the document.
     */
    private final Lock docLock = new ReentrantLock();

    private int nextLayoutAdjustX = 0;
    private int nextLayoutAdjustY = 0;
    private boolean nextLayoutAdjustFlag = false;
    private boolean viewFlag;
    private boolean redrawRequested;

    public interface ErrorReportListener {
        void onErrorReportEvent(String message);
    }

    private double minZoom;
    private double maxZoom;
    private double baseZoom;
    private double mZoomLimitY;
    private double baseZoomAlt;
    private double mZoomLimitH;
    private PageViewMode defaultPageViewMode;

    private int layoutCounter;

    private boolean interactionEnabled;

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
    private static boolean checkOnCreate;
    private static int checkResult;
    private int lastWidth;
    private int lastHeight;
    private final AtomicInteger pendingRequests;
    private final AtomicBoolean pendingFlag;
    private long jsCallbackHandle;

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
        zoomScroller = new OverScroller(context);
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

    private boolean mLayoutReady;
    private boolean drawnFlag = true;
    private boolean hasCanvas = false;
    private boolean redrawPending = false;
    private boolean scrollPending;
    private boolean zoomPending;
    private Paint borderPaint;
    private Paint bgPaint;
    private Paint boundsPaint;
    private Paint lineDebugPaint;
    private Paint emptyPaint;
    private Paint borderPaint2;
    private Paint mPaintHighlight;
    private Paint bluePaint;
    private Paint textPaint;
    private boolean controlReadyNotified = false;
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
                if (Flinger.isScrollActive(PDFViewCtrl.getFlinger(PDFViewCtrl.this))) {
                    return true;
                }
                return PDFViewCtrl.this.onDoubleTap(e);
            }

            @Override
            public final boolean onDoubleTapEvent(MotionEvent e) {
                if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                    return false;
                }
                if (Flinger.isScrollActive(PDFViewCtrl.getFlinger(PDFViewCtrl.this))) {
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
                if (Flinger.isScrollActive(PDFViewCtrl.getFlinger(PDFViewCtrl.this))) {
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
                if (Flinger.isScrollActive(PDFViewCtrl.getFlinger(PDFViewCtrl.this))) {
                    return true;
                }
                return PDFViewCtrl.this.onSingleTapUp(e);
            }
        }, null, true);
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
    private final UpdateHandler updateHandler = new UpdateHandler(this);
    private final RenderingHandler mFlingHandler = new RenderingHandler(this);
    private final LongPressHandler longPressHandler = new LongPressHandler(this);
    private final RenderRequestHandler mPageHandler = new RenderRequestHandler(this);
    private final CustomEventHandler customEventHandler = new CustomEventHandler(this);
    private final DownloadHandler mAnimHandler = new DownloadHandler(this);
    private final ThumbHandler mPresentationHandler = new ThumbHandler(this);
    private final ActionHandler linkHelper = new ActionHandler(this);
    private final TextSearchProgressHandler mMeasureHandler = new TextSearchProgressHandler(this);
    private SparseArray<double[]> mPageMatrices = new SparseArray<double[]>();
    private boolean progressiveRendering;
    private int progressiveDelay;
    private int progressiveInterval;
    private boolean touchDown;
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
    private CopyOnWriteArrayList<DocumentDownloadListener> downloadListeners;
    private RenderingListener mRenderingListener = null;
    private UniversalDocumentProgressIndicatorListener mProgressIndicatorListener = null;
    private boolean layoutPending = false;
    private ErrorReportListener errorListener = null;
    private PageViewMode refViewMode;
    private int secondaryPageColor;
    private boolean pageColorEnabled;
    private boolean pageBorderEnabled;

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
            return FlingAnimator.isScrollActive(layoutHelper) || isContinuousMode || canvasHeight == canvasHeight2;
        }
        return FlingAnimator.isScrollActive(layoutHelper) || isContinuousMode || canvasWidth == tilingRegionWidth;
    }

    // Checks whether the page extent matches in both directions, or a scroll is running.
    private boolean isPageAligned() {
        if (isContinuousPagePresentationMode(pagePresentationMode)) {
            return false;
        }
        // Requires both canvas dimensions to match the page extents, unless a scroll animation is
        // in progress.
        return (canvasWidth == tilingRegionWidth && canvasHeight == canvasHeight2) || FlingAnimator.isScrollActive(layoutHelper);
    }

    private int getHScrollOffset() {
        // Rounds half up for positive positions, so 12.5 becomes 13. Negative positions are
        // truncated toward zero after adding 0.5, so -0.7 becomes 0.
        return (int) (GetHScrollPos(nativeHandle) + 0.5);
    }

    private int getVScrollOffset() {
        return (int) (GetVScrollPos(nativeHandle) + 0.5);
    }

    private static boolean sDebug;
    private GestureType scrollMode;
    private Thread findTextThread;
    private Bitmap bitmap;
    private PointF point = new PointF(0.0F, 0.0F);
    private int firstPageOffset = 0;
    private int horizontalScrollOffset3 = 0;
    private int verticalScrollOffset2 = 0;
    private RectF animStartRect = new RectF();
    private RectF animEndRect = new RectF();
    private boolean isScrolling;
    private boolean isTouching;
    private boolean renderingStarted;
    private int pageBackgroundColor;

    /**
     * The enumeration defines how a PDFViewCtrl can be viewed.
     */
    public enum PagePresentationMode {
        /**
         * Display the document one page at a time.
         */
        SINGLE(1),
        /**
         * Display the document's pages continuously.
         */
        SINGLE_CONT(2),
        /**
         * Display the document two pages at a time.
         */
        FACING(3),
        /**
         * Display the document's pages two at a time, continuously.
         */
        FACING_CONT(4),
        /**
         * Display the document two pages at a time, with a cover page.
         */
        FACING_COVER(5),
        /**
         * Display the document's pages two at a time, continuously, with a cover page.
         */
        FACING_COVER_CONT(6),
        /**
         * Display the document one page at a time and pages are scrolled vertically.
         */
        SINGLE_VERT(7),
        /**
         * Display the document two pages at a time and pages are scrolled vertically.
         */
        FACING_VERT(8),
        /**
         * Display the document two pages at a time, with a cover page, and pages are scrolled vertically.
         */
        FACING_COVER_VERT(9);

        private final int value;

        PagePresentationMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        static private SparseArray<PagePresentationMode> modesByValue = new SparseArray<PagePresentationMode>(9);
        static {
            for (PagePresentationMode type: PagePresentationMode.values()) {
                modesByValue.put(type.value, type);
            }
        }

        public static PagePresentationMode valueOf(int i) {
            return modesByValue.get(i);
        }
    }

    public static final class CustomEventHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ref;

        public CustomEventHandler(PDFViewCtrl viewCtrl) {
            ref = new WeakReference<>(viewCtrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl viewCtrl = ref.get();
            if (viewCtrl != null) {
                if (getToolManager2(viewCtrl) != null) {
                    getToolManager2(viewCtrl).onCustomEvent(getSyncLock(viewCtrl));
                }
            }
        }
    }

    /**
     * The possible outcomes from calling {@link PDFViewCtrl#findText(String, boolean, boolean, boolean, boolean, int)}
     */
    public enum TextSearchResult {
        /**
         * Indicates that the searched string was not found.
         */
        NOT_FOUND(0),
        /**
         * Indicates that the searched string was found.
         */
        FOUND(1),
        /**
         * Indicates that search was canceled.
         */
        CANCELED(-1),
        /**
         * Indicates that input string is invalid.
         */
        INVALID_INPUT(2);

        private final int value;

        TextSearchResult(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    // Defines how annotations should be manipulated when an annotation manager is active.
    public enum AnnotationManagerMode {
        /**
         * Allow the user to undo and redo other users' annotations.
         */
        ADMIN_UNDO_OTHERS(1),
        /**
         * Allow the user to only undo and redo their own annotations.
         */
        ADMIN_UNDO_OWN(2);

        private final int value;

        AnnotationManagerMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        static private final SparseArray<AnnotationManagerMode> modesByValue = new SparseArray<AnnotationManagerMode>(2);
        static {
            for (AnnotationManagerMode type: AnnotationManagerMode.values()) {
                modesByValue.put(type.value, type);
            }
        }

        public static AnnotationManagerMode valueOf(int i) {
            return modesByValue.get(i);
        }
    }

    // Recomputes the cached scroll offsets for the current page presentation mode.
    private void updateScrollOffsets() {
        boolean isVerticalMode = isVerticalMode(pagePresentationMode);
        PagePresentationMode p_mode = getPagePresentationMode();
        int canvasId = getPageCount();
        if (isContinuousMode) {
            // Offsets are left as they are while there is no canvas or the scroll direction is
            // locked to one axis.
            if (!isFlingAllowed()) return;
            int firstRef = 0;
            int finalRef = canvasId + 1;
            if (p_mode == PagePresentationMode.FACING || p_mode == PagePresentationMode.FACING_VERT) {
                // In continuous FACING mode the scroll extent is measured to a canvas id past the
                // last page, rounded so the final spread is complete: with 5 pages, 5 + 1 = 6 is
                // even, so the id is 8; with 4 pages, 5 is odd, so the id is 6.
                finalRef = isEven(canvasId + 1) ? (canvasId + 3) : (canvasId + 2);
            } else if (p_mode == PagePresentationMode.FACING_COVER || p_mode == PagePresentationMode.FACING_COVER_VERT) {
                // FACING_COVER takes the opposite rounding because the cover sits alone: with 5
                // pages the id is 7, with 4 pages it is 7 as well.
                finalRef = isEven(canvasId + 1) ? (canvasId + 2) : (canvasId + 3);
                // With a cover page the leading reference id is -1 rather than 0, so while an
                // animation runs the horizontal offset is measured from before the cover.
                firstRef = -1;
            }
            if (isVerticalMode) {
                lastPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                firstPageOffsetX = getScrollOffsetForCanvasId(finalRef);
            } else {
                firstPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                horizontalScrollOffset = isAnimationRunning ? getScrollOffsetForCanvasId(firstRef) : getScrollOffsetForCanvasId(finalRef);
            }
        } else {
            if (isVerticalMode) {
                // When the canvas height differs from the tiling height the view is between
                // layouts, so the vertical offsets are reset to zero and the copies below are not
                // refreshed.
                if (canvasHeight != canvasHeight2) {
                    firstPageOffsetX = 0;
                    lastPageOffset = 0;
                    return;
                }
            } else {
                // The horizontal counterpart of the check above; a width mismatch zeroes the
                // horizontal offsets and returns early.
                if (canvasWidth != tilingRegionWidth) {
                    firstPageOffset = 0;
                    horizontalScrollOffset = 0;
                    return;
                }
            }
            if (p_mode == PagePresentationMode.SINGLE) {
                // Total width of all pages laid side by side: with 3 pages, 1000 px wide and 10 px
                // spacing, 3 * 1000 + 10 * 2 = 3020. With 0 pages the spacing term goes negative.
                horizontalScrollOffset = (int) (canvasWidth * (canvasId) + LayoutHelper.getPageSpacing(layoutHelper) * (canvasId - 1));
                firstPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            } else if (p_mode == PagePresentationMode.FACING) {
                // Facing pages pair up, so the count of spreads is the page count divided by two,
                // rounded up: 5 pages give 3 spreads.
                horizontalScrollOffset = (int) (canvasWidth * (int) Math.ceil(canvasId / 2.0)
                        + LayoutHelper.getPageSpacing(layoutHelper) * (int) (Math.ceil(canvasId / 2.0) - 1));
                firstPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            } else if (p_mode == PagePresentationMode.FACING_COVER) {
                // The cover adds one slot before pairing: 5 pages become (5 + 1) / 2 = 3 spreads,
                // 4 pages become ceil(2.5) = 3.
                horizontalScrollOffset = (int) (canvasWidth * (int) Math.ceil((canvasId + 1) / 2.0)
                        + LayoutHelper.getPageSpacing(layoutHelper) * (int) (Math.ceil((canvasId + 1) / 2.0) - 1));
                firstPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            } else if (p_mode == PagePresentationMode.SINGLE_VERT) {
                firstPageOffsetX = (int) (canvasHeight * canvasId + LayoutHelper.getPageSpacing(layoutHelper) * (canvasId - 1));
                lastPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            } else if (p_mode == PagePresentationMode.FACING_VERT) {
                firstPageOffsetX = (int) (canvasHeight * (int) Math.ceil(canvasId / 2.0)
                        + LayoutHelper.getPageSpacing(layoutHelper) * (int) (Math.ceil(canvasId / 2.0) - 1));
                lastPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            } else if (p_mode == PagePresentationMode.FACING_COVER_VERT) {
                firstPageOffsetX = (int) (canvasHeight * (int) Math.ceil((canvasId + 1) / 2.0)
                        + LayoutHelper.getPageSpacing(layoutHelper) * (int) (Math.ceil((canvasId + 1) / 2.0) - 1));
                lastPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            }
            // Keep copies of the freshly computed offsets; getCurrentPageX and getCurrentPageY
            // read these copies while the canvas size is out of step with the tiling size.
            if (isVerticalMode) {
                verticalScrollOffset = firstPageOffsetX;
                verticalScrollOffset2 = lastPageOffset;
            } else {
                horizontalScrollOffset2 = horizontalScrollOffset;
                horizontalScrollOffset3 = firstPageOffset;
            }
        }
    }

    private int getCurrentPageX() {
        // Outside continuous mode, while the canvas width disagrees with the tiling width, the
        // saved offset is used instead of the live scroll position.
        int viewX = (canvasWidth != tilingRegionWidth && !isContinuousMode) ? horizontalScrollOffset3 : getScrollX();
        // The current page is the one under the horizontal centre of the view: at scroll 2000 with
        // a 1000 px canvas, the probe point is 2500.
        int center = viewX + canvasWidth / 2;
        return getPageAtScrollOffset(center);
    }

    private int getCurrentPageY() {
        // The same as getCurrentPageX, using the vertical saved offset and the view height.
        int viewY = (canvasHeight != canvasHeight2 && !isContinuousMode) ? verticalScrollOffset2 : getScrollY();
        int center = viewY + canvasHeight / 2;
        return getPageAtScrollOffset(center);
    }

    /**
     * Converts canvas coordinates to page coordinates.
     *
     * @param canvas_pt_x The canvas point X coordinate to convert.
     * @param canvas_pt_y The canvas point Y coordinate to convert.
     * @param pageNum The page number.
     * @return The converted point (as a double array {x, y}).
     */
    public double[] convCanvasPtToPagePt(double canvas_pt_x, double canvas_pt_y, int pageNum) {
        return ConvCanvasPtToPagePt(nativeHandle, canvas_pt_x, canvas_pt_y, pageNum);
    }

    /**
     * Converts canvas coordinates to screen coordinates.
     *
     * @param canvas_pt_x The canvas point X coordinate to convert.
     * @param canvas_pt_y The canvas point Y coordinate to convert.
     * @param pageNum The page number.
     * @return The converted point (as a double array {x, y}).
     */
    public double[] convCanvasPtToScreenPt(double canvas_pt_x, double canvas_pt_y, int pageNum) {
        return ConvCanvasPtToScreenPt(nativeHandle, canvas_pt_x, canvas_pt_y, pageNum);
    }

    /**
     * Converts page coordinates to canvas coordinates.
     *
     * @param page_pt_x The page point X coordinate to convert.
     * @param page_pt_y The page point Y coordinate to convert.
     * @param pageNum The page number.
     * @return The converted point (as a double array {x, y}).
     */
    public double[] convPagePtToCanvasPt(double page_pt_x, double page_pt_y, int pageNum) {
        return ConvPagePtToCanvasPt(nativeHandle, page_pt_x, page_pt_y, pageNum);
    }

    /**
     * Converts screen coordinates to canvas coordinates.
     *
     * @param screen_pt_x The screen point X coordinate to convert.
     * @param screen_pt_y The screen point Y coordinate to convert.
     * @param pageNum The page number.
     * @return The converted point (as a double array {x, y}).
     */
    public double[] convScreenPtToCanvasPt(double screen_pt_x, double screen_pt_y, int pageNum) {
        return ConvScreenPtToCanvasPt(nativeHandle, screen_pt_x, screen_pt_y, pageNum);
    }

    /**
     * Converts screen coordinates to page coordinates.
     *
     * @param screen_pt_x The screen point X coordinate to convert.
     * @param screen_pt_y The screen point Y coordinate to convert.
     * @param pageNum The page number.
     * @return The converted point (as a double array {x, y}).
     */
    public double[] convScreenPtToPagePt(double screen_pt_x, double screen_pt_y, int pageNum) {
        return ConvScreenPtToPagePt(nativeHandle, screen_pt_x, screen_pt_y, pageNum);
    }

    /**
     * Enables use of external annotation manager.
     *
     * @param undoRedoManagerId The undo manager id.
     * @param adminUndo Annotation manager mode.
     * @throws PDFNetException The method failed.
     */
    public ExternalAnnotManager enableExternalAnnotManager(String undoRedoManagerId, AnnotationManagerMode adminUndo) throws PDFNetException {
        ExternalAnnotManager externalAnnotManager = new ExternalAnnotManager(GetExternalAnnotManager(nativeHandle, undoRedoManagerId, adminUndo.getValue()));
        this.externalAnnotManager = externalAnnotManager;
        return externalAnnotManager;
    }

    /**
     * Asynchronously search for a string of text.
     *
     * @param searchString The string to search for.
     * @param caseSensitive Whether the search is case sensitive.
     * @param wholeWord Whether the search be limited to whole word matches.
     * @param searchUp If true search bottom-up; otherwise search top-down.
     * @param bidiPending True if is bidi search pending.
     * @param pageNumStart Starts searching from the specified page.
     */
    public void findText(String searchString, boolean caseSensitive, boolean wholeWord, boolean searchUp, boolean bidiPending, int pageNumStart) {
        StringBuilder displayString = new StringBuilder(searchString);
        // Strings with right-to-left runs are rebuilt so that each RTL run has its characters
        // reversed, while the order of the runs is kept.
        if (Bidi.requiresBidi(searchString.toCharArray(), 0, searchString.length())) {
            Bidi bi = new Bidi(searchString, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
            displayString = new StringBuilder();
            for (int i = 0; i < bi.getRunCount(); i++) {
                String run = searchString.substring(bi.getRunStart(i), bi.getRunLimit(i));
                // check if this part is currently RTL or not
                if (bi.getRunLevel(i) % 2 == 1) {
                    // detected RTL, need to reverse string
                    run = new StringBuffer(run).reverse().toString();
                }
                displayString.append(run);
            }
        }
        final String searchStringReversed = displayString.toString();
        // Any running search is cancelled before a new one starts, so results from the two
        // searches do not overlap.
        cancelFindText();

        if (mDoc != null) {
            synchronized (this) {
                // Bumped under the object lock on every new search.
                ++lastPageNum;
            }
            if (textSearchListener != null) {
                textSearchListener.onTextSearchStart();
            }
            if (textSearchListeners != null) {
                for (Iterator<TextSearchListener> i = textSearchListeners.iterator(); i.hasNext();) {
                    i.next().onTextSearchStart();
                }
            }
            final PDFViewCtrl thiz = this;
            // This helper thread polls every 50 ms while renders are still pending, messaging the
            // scroll-state handler each time; it ends once the pending count reaches zero or it is
            // interrupted.
            findTextThread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        while (getPendingRenderCount(thiz) > 0) {
                            Thread.sleep(50);
                            getScrollStateHelper(thiz).sendEmptyMessage(0);
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            });
            findTextThread.start();
            try {
                // The search runs asynchronously; results reach the listeners through callbacks,
                // not through this call.
                FindTextAsync(nativeHandle, searchStringReversed, caseSensitive, wholeWord, searchUp, bidiPending, pageNumStart);
            } catch (Exception ignored) {
                // The bidi-pending flag is recorded only when starting the search throws.
                synchronized (this) {
                    isBidiPending = bidiPending;
                }
            }
        } else { // (mDoc == null).
            // With no document open, every listener gets INVALID_INPUT right away and
            // onTextSearchStart is never sent.
            if (textSearchListener != null) {
                textSearchListener.onTextSearchEnd(TextSearchResult.INVALID_INPUT);
            }
            if (textSearchListeners != null) {
                for (Iterator<TextSearchListener> i = textSearchListeners.iterator(); i.hasNext();) {
                    i.next().onTextSearchEnd(TextSearchResult.INVALID_INPUT);
                }
            }
        }
    }

    /**
     * Gets the annotation at a given screen-coordinate and page.
     *
     * @param pageNumber The page number.
     * @param excludeTypes Exclude the specified annotation types.
     * @param x The x-coordinate of the annotation.
     * @param y The y-coordinate of the annotation.
     * @return The annotation at the specified screen point and page.
     */
    public Annot getAnnotationAt(int pageNumber, int excludeTypes, double x, double y) {
        if (mDoc == null) return null;
        // Callers pass density-independent coordinates; the lookup works in pixels.
        x = dpToPx((float) x);
        y = dpToPx((float) y);
        try {
            // Any failure, including a missing annotation, yields null rather than an exception.
            return new Annot(GetAnnotationAt(nativeHandle, pageNumber, excludeTypes, x, y), this);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Gets the device transformation.
     *
     * @param pageNumber The page number.
     * @return The screen transformation for the given page.
     */
    public Matrix2D getDeviceTransform(int pageNumber) {
        long handle = GetDeviceTransform(nativeHandle, pageNumber);
        return Matrix2D.__Create(handle);
    }

    /**
     * Goes to the next page.
     * Animation is only applied when the page presentation mode is not continuous.
     * @param animate to animate the scroll
     */
    public void gotoNextPage(boolean animate) {
        // Animated page turns run through the layout helper only in non-continuous modes with
        // single-page scrolling; every other case steps one page through gotoPage.
        if (animate && !isContinuousPagePresentationMode(pagePresentationMode) && isSinglePageScroll()) {
            int mShortAnimationDuration = getResources().getInteger(
                    android.R.integer.config_shortAnimTime);
            LayoutHelper.animateToPage(layoutHelper, LayoutHelper.getNextPageFor(layoutHelper, getCurCanvasId()), mShortAnimationDuration);
        } else {
            gotoPage(1, 0, animate);
        }
    }

    /**
     * Goes to the previous page.
     * Animation is only applied when the page presentation mode is not continuous.
     * @param animate to animate the scroll
     */
    public void gotoPreviousPage(boolean animate) {
        if (animate && !isContinuousPagePresentationMode(pagePresentationMode) && isSinglePageScroll()) {
            int mShortAnimationDuration = getResources().getInteger(
                    android.R.integer.config_shortAnimTime);
            LayoutHelper.animateToPage(layoutHelper, LayoutHelper.getPrevPageFor(layoutHelper, getCurCanvasId()), mShortAnimationDuration);
        } else {
            gotoPage(-1, 0, animate);
        }
    }

    /**
     * Checks if rendering is complete.
     *
     * @return True if rendering is complete; otherwise false.
     */
    public boolean isFinishedRendering(boolean partialRenderComplete) {
        try {
            return IsFinishedRendering(nativeHandle, partialRenderComplete);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Attempt to open a URI of the PDF.
     *
     * @param uri The Uniform Resource Identifier.
     * @param password The password for the PDF, or null if no password.
     * @param customHeaders The custom header for the PDF, or null if no header.
     * @param options The HTTP request options.
     * @return The valid PDF document associated with this uri, or null.
     * @throws PDFNetException The method failed.
     * @throws FileNotFoundException The method failed.
     */
    public PDFDoc openPDFUri(Uri uri, String password, String customHeaders, HTTPRequestOptions options) throws PDFNetException, FileNotFoundException {
        if (uri == null) return null;

        String uriString = uri.toString();
        // Content URIs go through a file filter; if creating the document fails the filter is
        // closed here so it is not leaked, and the error is rethrown.
        if ("content".equals(uri.getScheme())) {
            // open document from URI (content provider)
            SecondaryFileFilter filter = null;
            PDFDoc doc = null;
            try {
                filter = new SecondaryFileFilter(getContext(), uri);
                doc = new PDFDoc(filter);
            } catch (Throwable e) {
                if (filter != null) {
                    filter.close();
                }
                throw e;
            }

            openWithPassword(doc, password);
            return doc;
        } else if (URLUtil.isHttpUrl(uriString) || URLUtil.isHttpsUrl(uriString)) {
            // HTTP and HTTPS documents load asynchronously, so this branch falls through and
            // returns null.
            openUrlAsync(uriString, customHeaders, password, options);
        } else {
            // open document from URI (file)
            String path = uri.getPath();
            // Anything else is treated as a local file path.
            PDFDoc doc = new PDFDoc(path);
            openWithPassword(doc, password);
            return doc;
        }

        return null; // the remote resource is retrieved asynchronously
    }

    /**
     * Calculate text and non-text annotations under a mouse point. Call this method before calling
     * the annotation handler.
     *
     * @param pageNumber The page number.
     * @param mouseX The x-coordinate of the mouse.
     * @param mouseY The y-coordinate of the mouse.
     */
    public void prepareAnnotsForMouse(int pageNumber, double mouseX, double mouseY) {
        try {
            mouseX = dpToPx((float) mouseX);
            mouseY = dpToPx((float) mouseY);
            PrepareAnnotsForMouse(nativeHandle, pageNumber, mouseX, mouseY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Define a selection rectangle on a page.
     *
     * @param vertex1_x An (x,y) coordinates of one of the four vertext on a selection rectangle.
     * @param vertex1_y An (x,y) coordinates of one of the four vertext on a selection rectangle.
     * @param vertex1_page_number A page number of the selection rectangle.
     * @param vertex2_x An (x,y) coordinates of one of the four vertext on a selection rectangle.
     * @param vertex2_y An (x,y) coordinates of one of the four vertext on a selection rectangle.
     * @param vertex2_page_number A page number of the selection rectangle.
     */
    public boolean select(double vertex1_x, double vertex1_y, int vertex1_page_number, double vertex2_x, double vertex2_y, int vertex2_page_number) {
        return Select(nativeHandle, vertex1_x, vertex1_y, vertex1_page_number, vertex2_x, vertex2_y, vertex2_page_number);
    }

    /**
     * Sets the background color.
     *
     * @param color The default background color.
     * @throws PDFNetException The method failed.
     */
    public void setDefaultPageColor(int color) throws PDFNetException {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // The colour is rebuilt from its own channels, and only RGB is passed down; alpha is kept
        // only in the Java-side copy.
        color = Color.argb(Color.alpha(color), r, g, b);
        // Nothing is sent or redrawn when the colour is unchanged.
        if (defaultPageColor != color) {
            SetDefaultPageColor(this.nativeHandle, (byte) r, (byte) g, (byte) b);
            this.defaultPageColor = color;
            this.pageBackgroundColor = color;
            bitmapPaint.setColor(color);
            update(); // refresh pdf content as whole
        }
    }

    /**
     * Sets the page view mode with a pivot point.
     *
     * @param pageRefViewMode The page view mode.
     * @param x The x-coordinate of the pivot point.
     * @param y The y-coordinate of the pivot point.
     * @param animate Whether the swap should be animated or not.
     */
    public void setPageViewMode(final PageViewMode pageRefViewMode, int x, int y, boolean animate) {
        if (!animate) {
            setPageViewMode(pageRefViewMode);
        } else {
            final float zoomCenterX = x;
            final float zoomCenterY = y;

            // Order matters: the anchors and tile rects are saved before the mode changes, then
            // the view scrolls back to the anchor and the end rects are measured in the new mode.
            animationHelper.setEnabled(true);
            if (isContinuousMode) {
                if (isVerticalMode(pagePresentationMode)) {
                    // In continuous mode the saved offset is refreshed from the current canvas
                    // before the start rects are captured.
                    lastPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                } else {
                    firstPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                }
            }
            updateTileRects2(lastPageOffset);
            saveScrollAnchor(zoomCenterX, zoomCenterY);
            saveZoomAnchor(zoomCenterX, zoomCenterY);
            // Cached page ids from the old layout are dropped so they are not reused after the
            // mode change.
            cachedPageIds.clear();
            setPageViewMode(pageRefViewMode);

            scrollToCurrentCanvasPoint();
            updateTileRects(lastPageOffset);
            updateCanvasRects();

            boolean isContinuous = isContinuousPagePresentationMode(pagePresentationMode);
            boolean isVert = isVerticalMode(pagePresentationMode);
            // In non-continuous modes the end rects are in view space; adding the scroll offset
            // along the paging axis moves them into the same space as the start rects.
            if (!isContinuous) {
                if (isVert) {
                    animEndRect.top += getScrollY();
                    animEndRect.bottom += getScrollY();
                } else {
                    animEndRect.left += getScrollX();
                    animEndRect.right += getScrollX();
                }
                for (int i = 0; i < endRects.size(); ++i) {
                    RectF rect = endRects.valueAt(i);
                    if (isVert) {
                        rect.top += getScrollY();
                        rect.bottom += getScrollY();
                    } else {
                        rect.left += getScrollX();
                        rect.right += getScrollX();
                    }

                }
            }

            if (toolManager != null) {
                toolManager.onDoubleTapZoomAnimationBegin();
            }

            animationHelper.startAnimation(animStartRect, animEndRect, fullResRects, endRects);
            // Set after the animation starts so the zoom-animation state is not reported early.
            isZoomAnimating = true;
        }
    }

    /**
     * Sets progressive rendering.
     *
     * @param isCachingEnabled Whether progressive rendering is enabled.
     * @param widthThreshold The new width value; ignored if not positive.
     * @param heightThreshold The new height value; ignored if not positive.
     */
    public void setProgressiveRendering(boolean isCachingEnabled, int widthThreshold, int heightThreshold) {
        this.isCachingEnabled = isCachingEnabled;
        if (this.isCachingEnabled) {
            // A non-positive threshold keeps the previous value; thresholds change only while
            // caching is enabled.
            cachingThresholdWidth = widthThreshold <= 0 ? cachingThresholdWidth : widthThreshold;
            cachingThresholdHeight = heightThreshold <= 0 ? cachingThresholdHeight : heightThreshold;
        }
    }

    /**
     * Updates the viewer.
     *
     * @param only_update_annots If true only visible annotations would be updated.
     * @throws PDFNetException The method failed.
     */
    public void update(boolean only_update_annots) throws PDFNetException {
        Update(this.nativeHandle, only_update_annots);
    }

    public static int setCanvasId(PDFViewCtrl ctrl, int canvasId) {
        ctrl.mRenderTokenLimit = canvasId;
        return canvasId;
    }

    public static boolean setPendingLayout(PDFViewCtrl ctrl, boolean pendingLayout) {
        ctrl.documentLoadPending = pendingLayout;
        return pendingLayout;
    }

    public static String getSelectionAsUnicode(long nativeHandle) {
        return SelectionGetAsUnicode(nativeHandle);
    }

    public static String getSelectionAsHtml(long nativeHandle) {
        return SelectionGetAsHtml(nativeHandle);
    }

    public static boolean setSelecting(PDFViewCtrl ctrl, boolean selecting) {
        ctrl.currentPage = selecting;
        return selecting;
    }

    public static boolean markRenderingStarted(PDFViewCtrl ctrl, boolean started) {
        // The flag is always set to true and the argument is ignored; the same holds for the
        // setters below that return true.
        ctrl.renderingStarted = true;
        return true;
    }

    public static boolean markAnnotsChanged(PDFViewCtrl ctrl, boolean mark) {
        ctrl.mLayoutDirty = true;
        return true;
    }

    private void invalidateView() {
        postInvalidateOnAnimation();
    }

    public static RenderingHandler getRenderHandler(PDFViewCtrl ctrl) {
        return ctrl.mRenderingHandler;
    }

    public static boolean setAnimating(PDFViewCtrl ctrl, boolean animating) {
        ctrl.fling = true;
        return true;
    }

    private double getReferenceZoom() {
        if (lastPageViewMode == PageViewMode.FIT_PAGE || lastPageViewMode == PageViewMode.FIT_WIDTH || lastPageViewMode == PageViewMode.FIT_HEIGHT) {
            return GetRefZoom(nativeHandle, lastPageViewMode.getValue());
        }
        return GetRefZoom(nativeHandle, getPageRefViewMode().getValue());
    }

    private double getFitReferenceZoom() {
        if (pageViewMode == PageViewMode.FIT_PAGE || pageViewMode == PageViewMode.FIT_WIDTH || pageViewMode == PageViewMode.FIT_HEIGHT) {
            return GetRefZoom(nativeHandle, pageViewMode.getValue());
        }
        return 1;
    }

    // Removes all pending callbacks and messages from the handlers.
    private void removeAllCallbacks() {
        mRenderingHandler.removeCallbacksAndMessages(null);
        layoutHelper2.removeCallbacksAndMessages(null);
        mPageHandler.removeCallbacksAndMessages(null);
        longPressHandler.removeCallbacksAndMessages(null);
        mFlingHandler.removeCallbacksAndMessages(null);
        mZoomHandler.removeCallbacksAndMessages(null);
        customEventHandler.removeCallbacksAndMessages(null);
        mMeasureHandler.removeCallbacksAndMessages(null);
        mPageChangeHandler.removeCallbacksAndMessages(null);
        mAnimHandler.removeCallbacksAndMessages(null);
        layoutHandler.removeCallbacksAndMessages(null);
        canvasDelegate.removeCallbacksAndMessages(null);
        mPresentationHandler.removeCallbacksAndMessages(null);
        linkHelper.removeCallbacksAndMessages(null);
    }

    private void scrollToCurrentCanvasPoint() {
        // Converts the saved page-space anchor back to the screen and scrolls vertically by the
        // drift, so the anchor stays at its earlier screen y.
        double[] newScreenPt = convPagePtToScreenPt(anchorPageX, anchorPageY, anchorPageNumber);
        scrollBy(0, (int) ((float) newScreenPt[1] - anchorScreenY));
    }

    /**
     * Executes the action.
     *
     * @param action The action to execute.
     * @throws PDFNetException An error as occurred while executing the action.
     */
    public void executeAction(ActionParameter action) throws PDFNetException {
        // Trigger an action, and then restore the viewer's current position
        int pageNum = getCurrentPage();
        Obj actionObj = action.getAction().getSDFObj();
        // Tracks visited objects so a cyclic action chain is not followed forever.
        HashSet<Long> visitedObjs = new HashSet<>();
        double newZoom;
        double oldZoom = getZoom();

        ExecuteAction(nativeHandle, action.a);
        // The view position is restored only when the action has a chain to follow.
        if (hasActionChain(actionObj, visitedObjs)) {
            // Continuous mode keeps the zoom from before the action; other modes take the zoom the
            // action set.
            newZoom = isContinuousMode ? oldZoom : getZoom();

            // get the PDF coordinate of the top-left of the screen
            double pdfx = 0.0;
            double pdfy = 0.0;
            int oldPageNum;
            // The top-left of the screen is read on the first visible page; with no visible pages
            // the page number is -1 and the scroll position is not restored.
            int[] pages = GetVisiblePages(nativeHandle);
            if (pages.length > 0) {
                oldPageNum = pages[0];
            } else {
                oldPageNum = -1;
            }
            if (oldPageNum > 0) {
                double[] curpdf = convScreenPtToPagePt(0, 0, oldPageNum);
                pdfx = curpdf[0];
                pdfy = curpdf[1];
            }

            int newPageNum = getCurrentPage();
            if (newPageNum != pageNum)
                setCurrentPage(newPageNum);

            // restore zoom
            double minZoomLimit;
            double maxZoomLimit;
            // In RELATIVE mode the limits scale with a base zoom, so a minimum of 0.5 on a base of
            // 2.0 gives 1.0; otherwise the limits are absolute.
            if (zoomLimitMode == ZoomLimitMode.RELATIVE) {
                if (isContinuousMode) {
                    minZoomLimit = minZoom * baseZoomAlt;
                } else {
                    minZoomLimit = minZoom * baseZoom;
                }
            } else {
                minZoomLimit = minZoom;
            }
            if (zoomLimitMode == ZoomLimitMode.RELATIVE) {
                if (isContinuousMode) {
                    maxZoomLimit = maxZoom * mZoomLimitH;
                } else {
                    maxZoomLimit = maxZoom * mZoomLimitY;
                }
            } else {
                maxZoomLimit = maxZoom;
            }
            // Clamps the new zoom into the limits: with limits 1.0 to 8.0, a zoom of 10 becomes 8.
            newZoom = newZoom < minZoomLimit ? minZoomLimit : (newZoom > maxZoomLimit ? maxZoomLimit : newZoom);

            setZoom(newZoom);
            // restore scroll-position
            if (oldPageNum > 0) {
                double[] newScreenPt = convPagePtToScreenPt(pdfx, pdfy, oldPageNum);
                // Scrolling puts the same PDF point back at the top-left of the screen, shifted by
                // the current scroll offsets.
                scrollTo((int) newScreenPt[0] + getHScrollOffset(), (int) newScreenPt[1] + getVScrollOffset());
            }

            // The base zoom is refreshed after the restore so that later relative limits use the
            // new layout.
            baseZoom = getReferenceZoom();
            mZoomLimitY = clampZoom(baseZoom);
        }
    }

    /**
     * Updates a certain region of the viewer.
     *
     * @param dirty The rectangle region of the viewer to be updated
     * @throws PDFNetException The method failed.
     */
    public void update(Rect dirty) throws PDFNetException {
        Update(this.nativeHandle, dirty.a);
    }

    public static PageChangeState setPageChangeState(PDFViewCtrl ctrl, PageChangeState state) {
        ctrl.mPageChangeState = state;
        return state;
    }

    public static double[] getSelectionQuads(long nativeHandle) {
        return SelectionGetQuads(nativeHandle);
    }

    public static boolean setQuadsPending(PDFViewCtrl ctrl, boolean quadsPending) {
        ctrl.flingActive = true;
        return true;
    }

    public static boolean setAbortDrawing(PDFViewCtrl ctrl, boolean abortDrawing) {
        ctrl.isInitialized = abortDrawing;
        return abortDrawing;
    }

    private boolean isScrollModeLocked() {
        return scrollMode == GestureType.HORIZONTAL_SCROLL || scrollMode == GestureType.VERTICAL_SCROLL;
    }

    private boolean isFlingAllowed() {
        // Flinging needs a canvas and is blocked while scrolling is locked to one axis.
        return hasCanvas && !isScrollModeLocked();
    }

    private OverScroller getActiveScroller() {
        // Vertical modes use one scroller and horizontal modes the other.
        return isVerticalMode(pagePresentationMode) ? zoomScroller : flingScroller;
    }
	private SparseIntArray canvasScrollX = new SparseIntArray();
	private boolean hasPendingEvent;

	public static boolean updatePageTiles(PDFViewCtrl pdfViewCtrl, long l, int i, int j) {
		return pdfViewCtrl.updatePageTiles(l, i, j);
	}

	private boolean isDownloaderCorrectDoc(long l) {
        try {
			return this.DownloaderIsCorrectDoc(this.nativeHandle, l);
        }
        catch (Exception ex) {
			return false;
        }
	}

	private double[] getPageRects(int canvasId) {
		return this.GetPageRectsOnCanvas(this.nativeHandle, canvasId);
	}

	private void refreshCanvasLayout() {
        // Clears all per-canvas saved scroll positions and re-reads the tiling region size from
        // the native side before the renderer and listeners see the new layout.
        this.isRenderingLocked = false;
        this.canvasScrollX.clear();
        this.canvasScrollY.clear();
        this.tilingRegionWidth = this.GetTilingRegionWidth(this.nativeHandle);
        this.canvasHeight2 = this.GetTilingRegionHeight(this.nativeHandle);
        this.pageRenderer.resetForCanvas(getCurCanvasId());
        this.canvasHelper.reset();
        // Scroll offsets are only recomputed when the view is not continuous, or when fling is not
        // allowed.
        if (!this.isContinuousMode || !this.isFlingAllowed()) {
        	this.updateScrollOffsets();
        }
        if (canvasSizeListeners != null) {
        	for (OnCanvasSizeChangeListener listener : canvasSizeListeners) {
            	listener.onCanvasSizeChanged();
            }
        }
	}

	public static boolean setRenderPending(PDFViewCtrl pdfViewCtrl, boolean z) {
		pdfViewCtrl.hasPendingEvent = z;
		return z;
	}
	
	private void releaseResources() {
		try {
			// Download listeners get FAILED with "cancelled" before the native document is closed,
			// so a pending download never reports success afterwards.
			if (documentOpened) {
				CopyOnWriteArrayList<DocumentDownloadListener> listeners;
				if ((listeners = documentDownloadListeners) != null) {
					for (DocumentDownloadListener listener : listeners) {
						listener.onDownloadEvent(DownloadState.FAILED, 0, 0, 0, "cancelled");
					}
				}
				CloseDoc(this.nativeHandle);
				documentOpened = false;
			}
			cancelAllThumbRequests();
			cancelRendering();
			cancelFindText();
			closeTool();
			// Any exception during cleanup is swallowed, so releaseResources never throws.
			removeAllCallbacks();
		}
		catch (Exception ex) {
		
		}
	}
	
	public void docLockRead(LockRunnable runnable) throws Exception {
		// locked stays false if docLockRead throws. That way the unlock runs only after the lock
		// was really taken, even when the runnable throws.
		boolean locked = false;
		try {
			docLockRead();
			locked = true;
			runnable.run();
		} finally {
			if (locked) {
				docUnlockRead();
			}
		}
	}
	
	public void update(Annot annot, int repaint) throws PDFNetException {
		this.Update(this.nativeHandle, annot.impl, repaint);
	}
	
	public static UniversalDocumentConversionListener getConversionListener(
			PDFViewCtrl pdfViewCtrl) {
		return pdfViewCtrl.conversionListener;
	}
	
	public static double[] getCanvasPageRects(PDFViewCtrl pdfViewCtrl, int canvasId) {
		return pdfViewCtrl.getPageRects(canvasId);
	}
	
	private void updateCanvasRects() {
		float z = (float) this.getZoom();
		float sX = this.anchorCanvasX * z;
		float sY = this.anchorCanvasY * z;
		float vScrollOffset = 0.0f;
		float hScrollOffset = 0.0f;
		float screenScrollOffSetX = 0.0f;
		float screenScrollOffSetY = 0.0f;
		float scrollX = (float)this.getScrollX();
		float scrollY = (float)this.getScrollY();

		if (this.isSinglePageScroll()) {
			if (isVerticalMode(pagePresentationMode)) {
				if (isContinuousMode) {
					verticalScrollOffset = getScrollOffsetForCanvasId(getCurCanvasId());
				}
				scrollY -= verticalScrollOffset;
			}
			else {
				if (isContinuousMode) {
					horizontalScrollOffset2 = getScrollOffsetForCanvasId(getCurCanvasId());
				}
				scrollX -= horizontalScrollOffset2;
			}
		}
		if (scrollX <= 0f || scrollY <= 0f) {
			double[] s = this.convCanvasPtToScreenPt(0, 0);
			vScrollOffset = (float)s[1];
			hScrollOffset = (float)s[0];
			if (scrollX <= 0f && hScrollOffset > 0f) {
				screenScrollOffSetX = hScrollOffset;
			}
			if (scrollY <= 0f && vScrollOffset > 0f) {
				screenScrollOffSetY = vScrollOffset;
			}
		}
		
		sX += screenScrollOffSetX;
		sY += screenScrollOffSetY;
		
		// diff is the ratio of the new zoom to mPageOffsetX. The end rect is scaled about the
		// anchor screen point by this ratio.
		float diff = z / this.mPageOffsetX;
		
		float aX = sX - diff * this.anchorScreenX;
		float aY = sY - diff * this.anchorScreenY;
		float bX = ScaleMath.Anchored.farEdge(this.canvasWidth, this.anchorScreenX, diff, sX);
		float bY = ScaleMath.Anchored.farEdge(this.canvasHeight, this.anchorScreenY, diff, sY);
		
		float ppX = 0.0f;
		float ppY = 0.0f;
		
		// In continuous modes past the first page, the anchor's page point is re-projected onto
		// the canvas. The end rect is shifted by how far the page moved.
		if (this.currentPageAtAnchor > 1 && this.isContinuousPagePresentationMode(this.pagePresentationMode)) {
			double[] ppdr = this.convPagePtToCanvasPt(this.anchorPageX, this.anchorPageY, this.anchorPageNumber);
			ppX = (this.anchorCanvasX - (float)ppdr[0]) * z;
			ppY = (this.anchorCanvasY - (float)ppdr[1]) * z;
		}
		
		RectF startRect = animStartRect;
		RectF endRectD = animEndRect;
		
		startRect.set((float)this.getScrollX(), (float)this.getScrollY(), (float)(this.getScrollX() + this.canvasWidth), (float)(this.getScrollY() + this.canvasHeight));
		endRectD.set(aX - ppX, aY - ppY, bX - ppX, bY - ppY);
	}

	private int getPageAtScrollOffset(int scrollOffset) {
        PagePresentationMode mode = getPagePresentationMode();
        boolean isVertical = isVerticalMode(mode);
        boolean isYFlipped = !isVertical && isAnimationRunning;
        int pageCount = getPageCount();
        int pageNum;

        if (isContinuousMode) {
            int firstCanvas = 1;
            int lastCanvas;
            int lastPage;
            int add;
            int multiplier;

            if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT) {
                // Two pages per canvas, rounded up. For example, 5 pages give 3 canvases.
                lastCanvas = (pageCount + 1) / 2;
                // lastPage is the page count rounded up to odd. It is only used to mirror ids
                // while flipped.
                lastPage = isEven(pageCount) ? pageCount + 1 : pageCount;
                add = 2;
                multiplier = 2;
            }
            else if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
                // The cover page sits alone on the first canvas. For example, 4 pages give 3
                // canvases (1, 2-3, 4).
                lastCanvas = ((pageCount + 2) / 2);
                lastPage = isEven(pageCount) ? pageCount + 1 : pageCount;
                add = 1;
                multiplier = 2;
            }
            else {
                lastCanvas = pageCount;
                lastPage = pageCount;
                add = 1;
                multiplier = 1;
            }

            // binary search for the first canvas whose scroll offset lies beyond the given one
            while (firstCanvas != lastCanvas) {
                // Halves [firstCanvas, lastCanvas] until they meet. It ends at the lowest canvas
                // index whose scroll offset is greater than scrollOffset. If no canvas lies
                // beyond, it ends at lastCanvas.
                int middleCanvas = (firstCanvas + lastCanvas) / 2;
                // Maps a canvas index to the canvas id that holds its pages. In FACING, index 1
                // gives 1*2+2 = 4. In FACING_COVER, index 1 gives 1*2+1 = 3. In single modes,
                // index k gives k+1.
                int currentCanvas = (middleCanvas * multiplier) + add;
                if (isYFlipped) {
                    // While the animation is running in a horizontal mode, canvas order is
                    // reversed, so the id is mirrored against lastPage before its offset is read.
                    currentCanvas = (lastPage - currentCanvas + 1);
                }
                int offset = getScrollOffsetForCanvasId(currentCanvas);
                if (offset <= scrollOffset) {
                    firstCanvas = middleCanvas + 1;
                }
                else {
                    lastCanvas = middleCanvas;
                }
            }
            // Turns the resulting canvas index back into a page number. FACING gives index*2
            // (index 3 gives page 6). FACING_COVER gives index*2-1 (index 3 gives page 5). Single
            // modes give the index itself.
            pageNum = ((firstCanvas * multiplier) - ((2 - add) * (multiplier - 1)));
            if (isYFlipped) {
                pageNum = lastPage - pageNum + 1;
            }
        }
        else {
            // The added 0.5 rounds the offset to the nearest pixel before the division truncates
            // it to a canvas index.
            float scrollOffsetF = (float) scrollOffset + 0.5f;
            pageNum = getCurCanvasId();
            if (mode == PagePresentationMode.SINGLE || mode == PagePresentationMode.SINGLE_VERT) {
                // In single-page modes, the canvas index is the offset divided by the canvas size.
                // The result is clamped to [1, page count] so it cannot pass either end.
                int canvasId = (int) (scrollOffsetF / (isVertical ? canvasHeight : canvasWidth + LayoutHelper.getPageSpacing(layoutHelper)));
                pageNum = Math.max(1, Math.min(canvasId + 1, getPageCount()));
            }
            else if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT) {
                int lastPage = (isEven(getPageCount()) ? getPageCount() : getPageCount() + 1);
                // In FACING, canvas index n maps to (n+1)*2. An offset inside the first canvas
                // gives 2. The result is clamped to [2, lastPage], where lastPage is the page
                // count rounded up to even.
                int canvasId = ((int) (scrollOffsetF / (isVertical ? canvasHeight : canvasWidth + LayoutHelper.getPageSpacing(layoutHelper))) + 1) << 1;
                pageNum = Math.max(2, Math.min(canvasId, lastPage));
            }
            else if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
                int lastPage = (isEven(getPageCount()) ? getPageCount() + 1 : getPageCount());
                int canvasId = ((int) (scrollOffsetF / (isVertical ? canvasHeight : canvasWidth + LayoutHelper.getPageSpacing(layoutHelper))) + 1) << 1;
                // FACING_COVER canvases end on odd pages (1, 3, 5, ...), so one is subtracted from
                // the FACING value.
                canvasId--;
                pageNum = Math.max(1, Math.min(canvasId, lastPage));
            }
            if (isYFlipped) {
                int num = getPageCount();
                if (getPagePresentationMode() == PagePresentationMode.FACING) {
                    if (!isEven(num)) {
                        num++;
                    }
                    // Mirrors the page within the count rounded up to even. With 7 pages (num 8),
                    // page 2 becomes 8.
                    pageNum = num - pageNum + 2;
                }
                else if (getPagePresentationMode() == PagePresentationMode.FACING_COVER) {
                    if (isEven(num)) {
                        num++;
                    }
                    pageNum = num - pageNum + 1;
                }
                else {
                    pageNum = num - pageNum + 1;
                }
            }
        }
        return pageNum;
	}

	private void takeSnapshot() {
		try {
			renderLock.lock();
			try {
				Bitmap bitmap = cachedBitmap;
				// The bitmap is only replaced when its size no longer matches the view. The old
				// one goes back to the cache, and a cached one of the right size is used before a
				// new one is allocated.
				if (bitmap == null || bitmap.getWidth() != canvasWidth || cachedBitmap.getHeight() != canvasHeight) {
					ImageCache cache = ImageCache.getInstance();
					cache.addBitmap(cachedBitmap);
					Bitmap reused = cache.getBitmap(canvasWidth, canvasHeight);
					cachedBitmap = reused == null ? Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888) : reused;
				}
				if (captureSnapshot(cachedBitmap)) {
					isLayoutPending = false;
					snapshotCanvasId = getCurCanvasId();
					if (mPageRects.size() == 0) {
						Log.e("DRAW", "Error, we got a snapshot, but rects are empty");
					}
				} else {
					Log.e("DRAW", "Error, couldn't take a snapshot");
					// A failed snapshot, or running out of memory, schedules a redraw to try
					// again.
					redrawScheduler.schedule();
				}
			} finally {
				renderLock.unlock();
			}
		}
		catch (OutOfMemoryError oom) {
			if (debugLogging2) {
				logWrapperMessage(4, "No snapshot due to out of memory", getLineNumber(true));
			} else {
				Log.e("PDFNet", "No snapshot due to out of memory");
			}
			redrawScheduler.schedule();
		}
		catch (Exception ex) {
		
		}
	}

	private void applyPageChange(int page) {
		setCurrentPage(page);
		LayoutHelper.setTargetPage(layoutHelper, page);
		LayoutHelper.setPendingScroll(layoutHelper, -1);
		LayoutHelper.commitPageChange(layoutHelper);
		if (isContinuousMode) {
			if (isVerticalMode(pagePresentationMode)) {
				// The furthest vertical scroll is the tiling region height less the view height.
				// Horizontally, the limit is the current canvas's page width less the view width,
				// floored at 0.
				int maxY = canvasHeight2 - canvasHeight;
				int maxX = Math.max(0, getRectWidth(getPageRects(LayoutHelper.getCurrentCanvasId(layoutHelper))) - canvasWidth);
				// Moving back to an earlier canvas lands at its far end. Moving forward lands at
				// its start, so the page joins the one just left.
				if (LayoutHelper.getPreviousCanvasId(layoutHelper) > LayoutHelper.getCurrentCanvasId(layoutHelper)) {
					scrollTo(maxX, maxY);
				} else if (LayoutHelper.getPreviousCanvasId(layoutHelper) < LayoutHelper.getCurrentCanvasId(layoutHelper)) {
					scrollTo(0, 0);
				}
				// Integer.MIN_VALUE marks a canvas with no saved scroll position.
				// refreshCanvasLayout clears all saved positions.
				int saved = canvasScrollX.get(LayoutHelper.getCurrentCanvasId(layoutHelper), Integer.MIN_VALUE);
				if (LayoutHelper.getPreviousCanvasId(layoutHelper) != LayoutHelper.getCurrentCanvasId(layoutHelper)) {
					if (saved != Integer.MIN_VALUE) {
						scrollTo(saved, getVScrollOffset());
						return;
					}
				} else if (LayoutHelper.isRestorePending(layoutHelper)) {
					LayoutHelper.setRestorePending(layoutHelper, false);
					if (saved != Integer.MIN_VALUE) {
						// The saved absolute scroll is made relative to the canvas by subtracting
						// that canvas's scroll offset.
						scrollTo(saved, LayoutHelper.getSavedScrollY(layoutHelper) - getScrollOffsetForCanvasId(LayoutHelper.getPreviousCanvasId(layoutHelper)));
						return;
					}
					int canvasId = pageNumberToCanvasId(LayoutHelper.getPreviousCanvasId(layoutHelper));
					scrollTo(LayoutHelper.getSavedPage(layoutHelper) >= canvasId ? maxX : 0,
							LayoutHelper.getSavedScrollY(layoutHelper) - getScrollOffsetForCanvasId(LayoutHelper.getPreviousCanvasId(layoutHelper)));
					return;
				}
			} else {
				int maxX = tilingRegionWidth - canvasWidth;
				int maxY = Math.max(0, getRectHeight(getPageRects(LayoutHelper.getCurrentCanvasId(layoutHelper))) - canvasHeight);
				// While the animation is running, horizontal moves use mirrored edges. Going back
				// lands at the bottom-left, going forward at the top-right.
				if (isAnimationRunning) {
					if (LayoutHelper.getPreviousCanvasId(layoutHelper) > LayoutHelper.getCurrentCanvasId(layoutHelper)) {
						scrollTo(0, maxY);
					} else if (LayoutHelper.getPreviousCanvasId(layoutHelper) < LayoutHelper.getCurrentCanvasId(layoutHelper)) {
						scrollTo(maxX, 0);
					}
				} else if (LayoutHelper.getPreviousCanvasId(layoutHelper) > LayoutHelper.getCurrentCanvasId(layoutHelper)) {
					scrollTo(maxX, maxY);
				} else if (LayoutHelper.getPreviousCanvasId(layoutHelper) < LayoutHelper.getCurrentCanvasId(layoutHelper)) {
					scrollTo(0, 0);
				}
				int saved = canvasScrollY.get(LayoutHelper.getCurrentCanvasId(layoutHelper), Integer.MIN_VALUE);
				if (LayoutHelper.getPreviousCanvasId(layoutHelper) != LayoutHelper.getCurrentCanvasId(layoutHelper)) {
					if (saved != Integer.MIN_VALUE) {
						scrollTo(getHScrollOffset(), saved);
						return;
					}
				} else if (LayoutHelper.isRestorePending(layoutHelper)) {
					LayoutHelper.setRestorePending(layoutHelper, false);
					if (saved != Integer.MIN_VALUE) {
						scrollTo(LayoutHelper.getSavedScrollX(layoutHelper) - getScrollOffsetForCanvasId(LayoutHelper.getPreviousCanvasId(layoutHelper)), saved);
						return;
					}
					int canvasId = pageNumberToCanvasId(LayoutHelper.getPreviousCanvasId(layoutHelper));
					int y = LayoutHelper.getSavedPage(layoutHelper) >= canvasId ? maxY : 0;
					scrollTo(LayoutHelper.getSavedScrollX(layoutHelper) - getScrollOffsetForCanvasId(LayoutHelper.getPreviousCanvasId(layoutHelper)), y);
				}
			}
		}
	}
	
	private int pageNumberToCanvasId(int pageNumber) {
        PagePresentationMode mode = this.getPagePresentationMode();
        int canvasId = pageNumber;
        if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT) {
            // FACING canvases are keyed by their even page. FACING_COVER canvases are keyed by
            // their odd page. For example, page 3 maps to 4 in FACING and stays 3 in FACING_COVER.
            canvasId = isEven(pageNumber) ? pageNumber : pageNumber + 1;
        }
        else if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
            canvasId = isEven(pageNumber) ? pageNumber + 1 : pageNumber;
        }
        return canvasId;
	}

	private ArrayList<Integer> getPagesToRender(int canvasId) {
        PagePresentationMode mode = getPagePresentationMode();
        ArrayList<Integer> pagesToRender = new ArrayList<>();
        if (mode == PagePresentationMode.SINGLE || mode == PagePresentationMode.SINGLE_VERT) {
            // The page is clamped to [1, page count], so an id past the end still names a real
            // page.
            pagesToRender.add(Math.max(1, Math.min(canvasId, getPageCount())));
        }
        else if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_COVER
                || mode == PagePresentationMode.FACING_VERT || mode == PagePresentationMode.FACING_COVER_VERT) {
            // Get last page on the current canvas
            int page = Math.max(1, Math.min(canvasId, getPageCount()));
            pagesToRender.add(page);
            // Put the preceding page first when it differs
            page = Math.max(1, Math.min(canvasId - 1, getPageCount()));
            // For canvas 1, both clamps give page 1. The check stops the same page from being
            // listed twice.
            if (page != pagesToRender.get(pagesToRender.size() - 1)) {
                // The left page is put first, so the list is always in ascending page order.
                pagesToRender.add(0, page);
            }
        }
        return pagesToRender;
	}

	/**
	 * @param x The x screen coordinate
	 * @param y The y screen coordinate
	 * @param zoom The new zoom
	 * @param animate Animate the zoom change
	 */
	public boolean setZoom(final int x, final int y, final double zoom, boolean animate) {
		if (!animate) {
			return setZoom(x, y, zoom);
		}
		return zoomAtPoint(x, y, zoom);
	}
	
	/**
	 * Sets the zoom at the given point and refreshes the canvas layout.
	 *
	 * @param x The x screen coordinate
	 * @param y The y screen coordinate
	 * @param zoom The new zoom
	 */
	public boolean setZoom(int x, int y, double zoom) {
		double z = this.limitZoom(zoom);
		boolean result = this.SetZoom(this.nativeHandle, x, y, z, false);
		this.refreshCanvasLayout();
		// Scrolling to the native offsets after relayout keeps the view's scroll in line with the
		// new zoom.
		this.scrollTo(this.getHScrollOffset(), this.getVScrollOffset());
		return result;
	}

	public boolean smartZoom(int x, int y, boolean animate) {
		if (!animate) {
			return smartZoom(x, y);
		}
		this.animationHelper.setAnimating(true);
        if (isVerticalMode(pagePresentationMode)) {
            if (isContinuousMode) {
                this.verticalScrollOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            }
        }
        else {
            if (isContinuousMode) {
                this.horizontalScrollOffset2 = getScrollOffsetForCanvasId(getCurCanvasId());
            }
        }
        updateTileRects2(this.verticalScrollOffset);
		this.computeZoomAnchor((float)x, (float)y);
		this.saveZoomAnchor((float)x, (float)y);
		this.cachedPageIds.clear();
		boolean zoomChanged = smartZoom(x, y);
		if (zoomChanged) {
			scrollToCurrentCanvasPoint();
			updateTileRects(this.verticalScrollOffset);
			updateCanvasRects();
			
			// In non-continuous modes, the target rects are shifted by the canvas scroll offsets
			// so they are in the same space as the start rect.
			if (!this.isContinuousPagePresentationMode(this.pagePresentationMode)) {
				
				RectF af = this.animEndRect;
				af.left += (float)this.horizontalScrollOffset2;
				af.right += (float)this.horizontalScrollOffset2;
				af.top += (float)this.verticalScrollOffset;
				af.bottom += (float)this.verticalScrollOffset;
				
				for (int i = 0; i < this.endRects.size(); i++) {
					RectF rectF = this.endRects.valueAt(i);
					rectF.left += (float)this.horizontalScrollOffset2;
					rectF.right += (float)this.horizontalScrollOffset2;
					rectF.top += (float)this.verticalScrollOffset;
					rectF.bottom += (float)this.verticalScrollOffset;
				}
			}
			
			if (this.toolManager != null) {
				this.toolManager.onDoubleTapZoomAnimationBegin();
			}
			
			this.animationHelper.startZoom(this.animStartRect, this.animEndRect, this.fullResRects, this.endRects);
			this.isZoomAnimating = true;
		}
		return zoomChanged;
	}

	public boolean setZoom(double zoom, boolean animate) {
		if (!animate) {
			return setZoom(zoom);
		}
		// Zooms around the centre of the view.
		return zoomAtPoint((float)this.canvasWidth / 2f, (float)this.canvasHeight / 2.0f, zoom);
	}
	
	public void update(Field field) throws PDFNetException {
		this.UpdateField(this.nativeHandle, field.impl);
	}
	
	public void waitForRendering() {
		// Waits with a limit of 1500.
		this.waitForRendering(1500);
	}

	public static String getLogTag() {
		return logTag;
	}

	public static void setDocument(PDFViewCtrl pdfViewCtrl, PDFDoc pdfDoc, boolean z) throws PDFNetException {
		pdfViewCtrl.setDocInternal(pdfDoc, false);
	}

	// Opens the document behind the given native handle, or the current one if already set
	public static void openDocumentHandle(PDFViewCtrl pdfViewCtrl, long handle) throws PDFNetException {
		if (pdfViewCtrl.mDoc == null) {
			pdfViewCtrl.setDocInternal(PDFDoc.__Create(handle), true);
		} else {
			pdfViewCtrl.setDocInternal(pdfViewCtrl.mDoc, true);
		}
		
		// The document is still null after setting it, so opening has failed.
		if (pdfViewCtrl.mDoc == null) {
			throw new PDFNetException("Unknown", 0, PDFViewCtrl.class.getName(), "openURL()",
			                          "openURL(): unknow error, missing password?");
		}
		
		// The render token limit is set to the page count.
		pdfViewCtrl.mRenderTokenLimit = pdfViewCtrl.getPageCount();
	}
	
	public static void refreshView(PDFViewCtrl pdfViewCtrl) {
		pdfViewCtrl.refreshCanvasLayout();
		pdfViewCtrl.setHScrollPos(pdfViewCtrl.getHScrollOffset());
		pdfViewCtrl.setVScrollPos(pdfViewCtrl.getVScrollOffset());
		pdfViewCtrl.baseZoom = pdfViewCtrl.getReferenceZoom();
		pdfViewCtrl.mZoomLimitY = pdfViewCtrl.clampZoom(pdfViewCtrl.baseZoom);
		pdfViewCtrl.canvasHelper.reset();
		pdfViewCtrl.requestRendering();
	}

	public static boolean markNeedsRender(PDFViewCtrl pdfViewCtrl, boolean z) {
		pdfViewCtrl.isLayoutPending = true;
		return true;
	}

	public static void logWrapperMessage(int level, String message, int line) {
		try {
			PDFNetInternalTools.logMessage(level, "WRAPPER - " + android.os.Process.myTid() + " - " + line + ": " + message, "PDFViewCtrl.java", line);
		}
		catch (Exception ex) {
		
		}
	}
	
	public static boolean isVerticalMode(PDFViewCtrl pdfViewCtrl, PagePresentationMode mode) {
		return isVerticalMode(mode);
	}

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
    private SparseArray<RectF> fullResRects = new SparseArray<>();
    private SparseArray<RectF> endRects = new SparseArray<>();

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

    private static int sCanvasIdCounter;

    private android.graphics.Rect clipRect;
    private android.graphics.Rect dstRect;
    private CanvasScrollState scrollState;
    private boolean isRightToLeft;
    private int canvasWidth = 0, canvasHeight = 0;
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
                        DocumentConversionManager controller = this.canvasController;
                        // Only the page the controller tracks records a placeholder, so that page
                        // can later be swapped in over the plain rect.
                        if (pageNum == controller.progressPage) {
                            DocumentConversionManager.setProgressPageVisible(controller, true);
                            DocumentConversionManager.setProgressIndicatorPosition(this.canvasController, left, top, right, bottom);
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
                    "drawThumbnailForCanvas error for canvas " + canvasId + ": " + e);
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
            logWrapperMessage(1, "getAllowedMaxHeapSize: " + maxMemory, getCallerLineNumber(true));
        }
        // Heap in use is the total heap minus its free part. What remains is the maximum heap
        // minus that amount.
        long allocated = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        if (debugLogging2) {
            logWrapperMessage(1, "getAllocatedHeapSize: " + allocated, getCallerLineNumber(true));
        }
        long available = maxMemory - allocated;
        // Less than 10 MB (10485760 bytes) of headroom is reported as 0. Callers therefore see
        // either at least 10 MB or nothing.
        if (available < 10485760L) {
            available = 0L;
        }
        if (debugLogging2) {
            logWrapperMessage(1, "getAvailableHeapSize: " + available, getCallerLineNumber(true));
        }
        return available;
    }
    private android.graphics.Rect mRectF = new android.graphics.Rect();
    private android.graphics.Rect gapRect = new android.graphics.Rect();
    private int currentPage3;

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
                int mCurrentPage = FlingAnimator.getCurrentPageIndex(this.layoutHelper);
                if (this.isContinuousMode) {
                    if (canvasId == mCurrentPage) {
                        if (!isVerticalMode) {
                            offsetY = FlingAnimator.getPendingOffsetY(this.layoutHelper);
                            offsetX = 0;
                        } else {
                            offsetX = FlingAnimator.getCurrentPage3(this.layoutHelper);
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
                } else if ((FlingAnimator.isPageBoundX(this.layoutHelper) || FlingAnimator.isPageBoundY(this.layoutHelper) || FlingAnimator.isPageBoundFlag(this.layoutHelper)) && canvasId == mCurrentPage) {
                    offsetX = FlingAnimator.getCurrentPage3(this.layoutHelper);
                    offsetY = FlingAnimator.getPendingOffsetY(this.layoutHelper);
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
                    child.setVisibility(View.INVISIBLE);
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
                            if (previousPage != pageNumber && !this.isContinuousMode && (!FlingAnimator.isAnimating(this.layoutHelper) || getPagePresentationMode() != PagePresentationMode.FACING_COVER && getPagePresentationMode() != PagePresentationMode.FACING && getPagePresentationMode() != PagePresentationMode.FACING_COVER_VERT && getPagePresentationMode() != PagePresentationMode.FACING_VERT || Math.abs(previousPage - pageNumber) != 1)) {
                                this.baseZoom = getReferenceZoom();
                                this.mZoomLimitY = clampZoom(this.baseZoom);
                            }
                            this.mPageChangeState = PageChangeState.END;
                            this.layoutHelper2.removeMessages(0);
                            this.layoutHelper2.sendEmptyMessage(0);
                            FlingAnimator.clearFlingFlag(this.layoutHelper, false);
                            int turnedPage = getCurrentPage();
                            updateScrollOffsets();
                            if (this.toolManager != null) {
                                this.toolManager.onPageTurning(FlingAnimator.getScrollOffsetY(this.layoutHelper), turnedPage);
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

    /**
     * Draws one frame of page placeholders for the visible canvas window starting at (rectsX,
     * rectsY). When drawCachedPages is set, a cached thumbnail is scaled into each page rectangle.
     * A page with no thumbnail is filled with bitmapPaint instead. It also decides whether the
     * conversion progress indicator is shown, and where.
     */
    private void drawPageTiles(Canvas canvas, int sx, int sy, int rectsX, int rectsY, boolean drawCachedPages) {
        // The native result is a flat array of 5 doubles per page: page number, x1, y1, x2, y2. A
        // null result draws nothing and leaves the progress indicator state untouched.
        double[] rects = getPageRects(rectsX, rectsY, rectsX + canvasWidth, canvasHeight + rectsY);

        boolean busyDrawingTheProgressPage = false;

        if (rects != null) {
            int xOffset = 0;
            int yOffset = 0;
            int numPages = rects.length / 5;
            // In single-page scroll modes, page rectangles are relative to the current canvas. The
            // stored scroll offset is added along the scroll axis to place them in view
            // coordinates.
            if (isSinglePageScroll()) {
                if (isVerticalMode(pagePresentationMode)) {
                    if (isContinuousMode) {
                        // In continuous mode the offset is re-read for the current canvas id on
                        // every draw, so the cached field follows the native canvas.
                        verticalScrollOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                    }
                    yOffset = verticalScrollOffset;
                } else {
                    if (isContinuousMode) {
                        horizontalScrollOffset2 = getScrollOffsetForCanvasId(getCurCanvasId());
                    }
                    xOffset = horizontalScrollOffset2;
                }
            }
            for (int i = 0; i < numPages; ++i) {
                int pageNum = (int) rects[5 * i + 0];
                boolean didNotDraw = true;

                if (drawCachedPages) {
					RectF cropValuesRectFOut = new RectF();
					Bitmap thumbBitmap = getPageThumbnail(pageNum, cropValuesRectFOut);
                    if (thumbBitmap != null) {
                        int thumbWidth = thumbBitmap.getWidth();
                        int thumbHeight = thumbBitmap.getHeight();
						float cropLeftPx = cropValuesRectFOut.left;
						float cropTopPx = cropValuesRectFOut.top;
						float cropRightPx = cropValuesRectFOut.right;
						float cropBottomPx = cropValuesRectFOut.bottom;
                        float pageX = (float) rects[5 * i + 1];
                        float pageY = (float) rects[5 * i + 2];
                        float pageX2 = (float) rects[5 * i + 3];
                        float pageY2 = (float) rects[5 * i + 4];
                        float pageW = pageX2 - pageX;
                        float pageH = pageY2 - pageY;
                        // save/restore in the finally block keeps the page clip from leaking into
                        // later pages, even if a draw call throws.
                        canvas.save();
                        try {
                            canvas.clipRect(pageX + xOffset, pageY + yOffset, pageX2 + xOffset, pageY2 + yOffset, Region.Op.INTERSECT);

                            // Determine location of thumbnail on view without crop
                            float scaleW = pageW / (thumbWidth + cropLeftPx + cropRightPx);
                            float nonCroppedThumbX1 = pageX - (cropLeftPx * scaleW);
                            float nonCroppedThumbX2 = pageX2 + (cropRightPx * scaleW);
                            float scaleH = pageH / (thumbHeight + cropTopPx + cropBottomPx);
                            float nonCroppedThumbY1 = pageY - (cropTopPx * scaleH);
                            float nonCroppedThumbY2 = pageY2 + (cropBottomPx * scaleH);
                            float nonCroppedThumbW = nonCroppedThumbX2 - nonCroppedThumbX1;
                            float nonCroppedThumbH = nonCroppedThumbY2 - nonCroppedThumbY1;

                            // Determine where to place the thumbnail on the screen
                            float buffWndPgX1 = Math.max(sx, nonCroppedThumbX1);
                            float buffWndPgY1 = Math.max(sy, nonCroppedThumbY1);
                            float buffWndPgX2 = Math.min(sx + canvasWidth, nonCroppedThumbX2);
                            float buffWndPgY2 = Math.min(sy + canvasHeight, nonCroppedThumbY2);

                            // Prepare thumbnail mapping
                            mTempRectF.set(
                                    ((buffWndPgX1 - nonCroppedThumbX1) / nonCroppedThumbW) * thumbWidth,
                                    ((buffWndPgY1 - nonCroppedThumbY1) / nonCroppedThumbH) * thumbHeight,
                                    ((buffWndPgX2 - nonCroppedThumbX1) / nonCroppedThumbW) * thumbWidth,
                                    ((buffWndPgY2 - nonCroppedThumbY1) / nonCroppedThumbH) * thumbHeight);
                            bufferRectF.set(buffWndPgX1 + xOffset, buffWndPgY1 + yOffset, buffWndPgX2 + xOffset, buffWndPgY2 + yOffset);
                            // CENTER keeps the aspect ratio. If the source and destination ratios
                            // differ slightly because of rounding, the image is centred rather
                            // than stretched.
                            drawMatrix.setRectToRect(
                                    mTempRectF,
                                    bufferRectF,
                                    Matrix.ScaleToFit.CENTER);
                            // Filtering is turned on only for the scaled thumbnail draw and reset
                            // afterwards. The same paint is later used for the placeholder
                            // rectangles.
                            bitmapPaint.setFilterBitmap(true);
                            canvas.drawBitmap(thumbBitmap, drawMatrix, bitmapPaint);
                            bitmapPaint.setFilterBitmap(false);
                            if (debugLogging) {
                                canvas.drawRect(bufferRectF, mPaintHighlight);
                            }
                            didNotDraw = false;
                        } finally {
                            canvas.restore();
                        }
                    }
                }

                // Pages without a usable thumbnail get a flat placeholder rectangle. Only these
                // pages can host the conversion progress indicator.
                if (didNotDraw) {
                    float pageX = (float) rects[5 * i + 1] + xOffset;
                    float pageY = (float) rects[5 * i + 2] + yOffset;
                    float pageX2 = (float) rects[5 * i + 3] + xOffset;
                    float pageY2 = (float) rects[5 * i + 4] + yOffset;
                    canvas.drawRect(pageX, pageY, pageX2, pageY2, bitmapPaint);
                    if (pageNum == canvasController.progressPage) {
                        DocumentConversionManager.setProgressPageVisible(canvasController, true);
                        DocumentConversionManager.setProgressIndicatorPosition(canvasController, pageX, pageY, pageX2, pageY2);
                        busyDrawingTheProgressPage = true;
                    }
                }
            }
            // If the progress page was not drawn as a placeholder this frame, the indicator is
            // hidden. Otherwise it would stay at a stale position.
            if (!busyDrawingTheProgressPage) {
                DocumentConversionManager.setProgressPageVisible(canvasController, false);
            }
        }
    }

	/**
	 * Loads a new document into the control and makes the old one
	 * unavailable.
	 * @throws PDFNetException PDFNet Exception.
	 * @param doc The PDF document.
	 * @param isDocLoadedExternally Whether the document is already set in the native control.
	 */
	private void setDocInternal(PDFDoc doc, final boolean isDocLoadedExternally) throws PDFNetException {

		cancelRendering();

		annotationPainterLock.lock();
		try {
			pageRenderer.clear();
			canvasHelper.clear();
		} finally {
			annotationPainterLock.unlock();
		}

		// When the native control already holds the document, only the Java reference is updated
		// and SetDoc is skipped.
		if (!isDocLoadedExternally) {
            try {
                SetDoc(nativeHandle, doc.__GetHandle());

                mDoc = doc;
            } catch (Exception ex) {
                mDoc = null;
                invalidate();
                throw new PDFNetException("", 0L, "PDFViewCtrl.java", "setDocHelper", ex.getMessage());
            }
        } else {
            mDoc = doc;
        }

        // A null doc passed with isDocLoadedExternally ends here. A null doc passed without it
        // fails earlier on doc.__GetHandle() and is rethrown by the catch above.
        if (mDoc == null) {
            throw new PDFNetException("", 0L, "PDFViewCtrl.java", "setDocHelper", "PDFDoc is null");
        }

        closeTool();

		// controlReadyNotified is set only when a tool manager exists to receive onControlReady.
		if (toolManager != null) {
            controlReadyNotified = true;
            toolManager.onControlReady();
        }

		// Both layout flags and docSet are raised before requestLayout, so the next layout pass
		// sees a freshly set document.
		layoutPending = true;
		docSet = true;
		layoutPending2 = true;

		requestLayout();
	}

    private double[] getPageRects(double left, double top, double right, double bottom) {

        return GetPageRects(nativeHandle, left, top, right, bottom);

    }

    /**
     * Returns the cached thumbnail for the page, cropped and rotated for display, or null if the
     * cache has no entry. Crop remainders are written into cropValuesRectFOut.
     */
    private Bitmap getPageThumbnail(final int page, final RectF cropValuesRectFOut) {

        final ImageCacheEntry thumb_raw = canvasHelper.getThumbnail(page);

        Rect origSize;
        Rect cropRectOut;
        Bitmap thumb = null;
        if (thumb_raw != null) {
            thumb = thumb_raw.bitmap;
            origSize = thumb_raw.pageRect;
            cropRectOut = thumb_raw.cropRect;
        } else {
            return null;
        }
        return cropAndRotateThumb(thumb, page, origSize, cropRectOut, cropValuesRectFOut);
    }

    /**
     * Cuts the crop box out of a full-page thumbnail and rotates it by the view rotation.
     * cropValuesRectF receives the sub-pixel fractions lost when the crop edges are rounded to
     * whole pixels, which drawPageTiles uses to stay aligned. On any failure the crop values
     * become zero.
     */
    private Bitmap cropAndRotateThumb(Bitmap thumb, final int page, Rect origSize, Rect cropRectOut, final RectF cropValuesRectF) {
        // If thumb is null then return
        if (thumb == null) {
            return null;
        }

        int xtra_rot = getPageRotation();
        int thumb_width = thumb.getWidth();
        int thumb_height = thumb.getHeight();
        int crop_x1 = 0;
        int crop_y1 = 0;

        // Set to 1 once the document read lock is held
        int rotToPara = 0;

        try {
            docLockRead();
            rotToPara = 1;
            // When GetPageBox returns 1, or page rectangles are missing, no cropping is applied
            // and the whole thumbnail is used.
            if ((GetPageBox(nativeHandle) == 1) || origSize == null || cropRectOut == null) {
                cropValuesRectF.set(0, 0, 0, 0);

                // don't need to check boundary intersections
            } else if (origSize.getHeight() > 0 && cropRectOut.getWidth() > 0) {
                // crop fractions of the crop rectangle within the full page rectangle
                double x1 = (cropRectOut.getX1() - origSize.getX1()) / origSize.getWidth();
                double x2 = (origSize.getX2() - cropRectOut.getX2()) / origSize.getWidth();
                double y1 = (origSize.getY2() - cropRectOut.getY2()) / origSize.getHeight();
                double y2 = (cropRectOut.getY1() - origSize.getY1()) / origSize.getHeight();

                // The fractions are permuted by the page's own rotation (0 to 3 quarter turns), so
                // they match the thumbnail, which is already drawn in page-rotated orientation.
                int rot = mDoc.getPage(page).getRotation();

                switch (rot) {
                    case 1:
                        double tmp = y1;
                        y1 = x1;
                        x1 = y2;
                        y2 = x2;
                        x2 = tmp;
                        break;
                    case 2:
                        double tmp1 = x1;
                        x1 = x2;
                        x2 = tmp1;
                        double tmp2 = y1;
                        y1 = y2;
                        y2 = tmp2;
                        break;
                    case 3:
                        double tmp_3 = x1;
                        x1 = y1;
                        y1 = x2;
                        x2 = y2;
                        y2 = tmp_3;
                        break;
                    default:
                        break;
                }

                // Left and top edges are floored and right and bottom edges are ceiled, so the
                // pixel crop never cuts into the crop box. For example, x1 0.105 on a 100px thumb
                // gives crop_left 10 with a remainder of 0.5.
                int crop_left = (int) (x1 * thumb_width);
                int crop_right = (int) Math.ceil((1.0 - x2) * thumb_width);

                int crop_top = (int) (y1 * thumb_height);
                int crop_bottom = (int) Math.ceil((1.0 - y2) * thumb_height);

                // The stored values are the extra fractional pixels kept on each side by the
                // rounding. They are always in [0, 1).
                cropValuesRectF.set(
                        (float) (x1 * thumb_width - crop_left),
                        (float) (y1 * thumb_height - crop_top),
                        (float) (crop_right - (1.0 - x2) * thumb_width),
                        (float) (crop_bottom - (1.0 - y2) * thumb_height));

                crop_x1 = crop_left;
                crop_y1 = crop_top;
                // From here on, thumb_width and thumb_height mean the size of the cropped region
                // passed to createBitmap.
                thumb_width = crop_right - crop_left;
                thumb_height = crop_bottom - crop_top;
            }
        } catch (Exception e) {
            cropValuesRectF.set(0, 0, 0, 0);
        } finally {
            // The read lock is released only if docLockRead returned. If it threw, unlocking would
            // be unbalanced.
            if (rotToPara == 1) {
                docUnlockRead();
            }
        }

        // The view rotation is applied to the crop margins by rotating the rectangle's sides. The
        // 1 to 3 code is converted to degrees for the Matrix.
        switch (xtra_rot) {
            case 1:
                float tmp = cropValuesRectF.left;
                cropValuesRectF.left = cropValuesRectF.bottom;
                cropValuesRectF.bottom = cropValuesRectF.right;
                cropValuesRectF.right = cropValuesRectF.top;
                cropValuesRectF.top = tmp;
                xtra_rot = 90;
                break;
            case 2:
                tmp = cropValuesRectF.left;
                cropValuesRectF.left = cropValuesRectF.right;
                cropValuesRectF.right = tmp;
                tmp = cropValuesRectF.top;
                cropValuesRectF.top = cropValuesRectF.bottom;
                cropValuesRectF.bottom = tmp;
                xtra_rot = 180;
                break;
            case 3:
                tmp = cropValuesRectF.left;
                cropValuesRectF.left = cropValuesRectF.top;
                cropValuesRectF.top = cropValuesRectF.right;
                cropValuesRectF.right = cropValuesRectF.bottom;
                cropValuesRectF.bottom = tmp;
                xtra_rot = 270;
                break;
            default:
                xtra_rot = 0;
                break;
        }

        try {
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.postRotate(xtra_rot);

            // A single createBitmap call both cuts out the crop region and rotates it, with
            // filtering.
            Bitmap rotatedThumb = Bitmap.createBitmap(thumb, crop_x1, crop_y1, thumb_width, thumb_height, rotateMatrix, true);

            return rotatedThumb;

        } catch (Exception e) {
            return thumb;

        } catch (OutOfMemoryError err) {
            if (debugLogging2) {
                logWrapperMessage(Log.INFO, "Rotate thumbnail for page " + page + " ran out of memory", getCallerLineNumber(true));
            } else {
                Log.e("PDFNet", "Rotate thumbnail for page " + page + " ran out of memory");
            }
            updateHandler.scheduleUpdate();
            return thumb;
        }
    }

    /**
	 * @hide
	 */
	private int getRectsPageNumber(double[] rects) {
		// Null or short input yields 0.
		if (rects == null || rects.length < 5)
			return 0;

		int page = (int) rects[4];

		if (rects.length > 5) {
			if (!isAnimationRunning &&
					(rects[3] < rects[8]) || (isAnimationRunning && rects[3] > rects[8]))
				// we are dealing with the next page
				page = (int) rects[9];
		}

		return page;
	}

	/**
	 * Makes the already downloaded file available to the PDFNet.
	 *
	 * @param ctrl The view control.
	 * @param downloaderUserHandle The file object downloaded.
	 *
	 */
	public static void finishDownload(final PDFViewCtrl ctrl, final long downloaderUserHandle) {

		try {
			DownloaderFinishedDownload(ctrl.nativeHandle, downloaderUserHandle);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * @hide
	 */
	public static byte[] readStreamFully(InputStream fis) throws IOException {

		ByteArrayOutputStream myoutstr = new ByteArrayOutputStream();
		byte[] block = new byte[1024];
		int in;
		// read may return fewer than 1024 bytes, so only the count actually read is written.
		for (; (in = fis.read(block)) != -1;) {
			myoutstr.write(block, 0, in);
		}

		return myoutstr.toByteArray();
	}

	public static void scrollToPosition(PDFViewCtrl ctrl, int x, int y) {
		ctrl.superScrollTo(x, y);
	}
	
	// *******************************************	
	// Declaration of the native functions
	// *******************************************	

	private native long[] PDFViewCtrlCreate(RenderCallback cb);
	private static native void Destroy(long handle);
	private static native void PurgeMemory(long handle);
	private static native void EnableUndoRedo(long handle);
	private static native void DestroyRenderData(long handle, long w, long m, long s, long sc, long ipc, long cgc);
	private static native void RefreshAndUpdate(long handle, long data);
	private static native void OnSize(long handle, int newWidth, int newHeight, int oldWidth, boolean firstTime);
	private static native void OnScroll(long handle, int hpos, int vpos, boolean sync);
	private static native void SetMemInfo(long handle, double level, double totalMem);
	private static native void SetCaching(long handle, boolean b);
	private static native void SetDefaultPageColor(long handle, byte r, byte g, byte b);
	private static native void SetBackgroundColor(long handle, byte r, byte g, byte b, byte a);
	private static native void SetDrawAnnotations(long handle, boolean b);
	private static native void SetFieldHighlightColor(long handle, long rgba);
	private static native void		SetHorizontalAlign	(long handle, int hal);
	private static native double 	GetHScrollPos		(long handle);
	private static native double 	GetVScrollPos		(long handle);
	private static native int 		GetPagePresentationMode(long handle);
	private static native int 		GetPageRefViewMode	(long handle);
	private static native int 		GetPageViewMode		(long handle);		
	private static native int 		GetPageBox			(long handle);
	private static native int 		GetRotation			(long handle);
	private static native int[] 	GetVisiblePages		(long handle);
	private static native boolean 	IsFinishedRendering	(long handle, boolean immediate); 
	private static native int 		GetPagesCount		(long handle);
	private static native int 		GetCurrentPage		(long handle);
	private static native int 		GetCurCanvasId		(long handle);
	private static native boolean 	SetCurrentPage		(long handle, int page);
	private static native boolean 	GotoFirstPage		(long handle);
	private static native boolean 	GotoPreviousPage	(long handle);
	private static native boolean 	GotoNextPage		(long handle);
	private static native boolean 	GotoLastPage		(long handle);
	private static native LinkInfo	GetLinkAt			(long handle, int x, int y);
	private static native double 	GetZoom				(long handle);
	private static native double 	GetCanvasWidth		(long handle);
	private static native double 	GetCanvasHeight		(long handle);
	private static native void 		EnableFloatingAnnotTiles(long handle, long annot, int mode);
	private static native double 	GetRefZoom			(long handle, int mode);	
	private static native double 	GetRefZoomForPage	(long handle, int screen_y, int page_n);	
	private static native double[] 	GetPageRects		(long handle, double x, double y, double x2, double y2);
	private static native long[]	GetAllCanvasPixelSizes(long handle);
	private static native int 		GetAnnotTypeUnder	(long handle, double x, double y);
	private static native double[] 	GetPageRectsOnCanvas(long handle, int pnum);
	private static native long 		GetScreenRectForAnnot 	(long handle, long annot, int pn);
	private static native void 		HideAnnotation		(long handle, long annot);
	private static native int 		GetPageNumberFromScreenPt(long handle, double x, double y);
	private static native void 		PrepareWords		(long handle, int pn);
	private static native void 		RequestRender		(long handle);
	private static native void 		RotateClockwise		(long handle);
	private static native void 		RotateCounterClockwise(long handle);
	private static native void 		GetThumbAsync		(long handle, long doc, long callback);
	private static native void 		PrepareAnnotsForMouse(long handle, int pn, double x, double y); 
	private static native boolean 	Select				(long handle, double x1, double y1, double x2, double y2);
	private static native boolean 	Select				(long handle, double x1, double y1, int pn1, double x2, double y2, int pn2);
	private static native void 		ClearSelection		(long handle);
	private static native boolean 	HasSelectionOnPage	(long handle, int pagenum);
	private static native boolean 	HasSelection		(long handle);
	private static native int 		GetSelectionBeginPage(long handle);
	private static native int 		GetSelectionEndPage	(long handle);
	private static native int 		SelectionGetPageNum	(long handle);
	private static native double[] 	SelectionGetQuads	(long handle);
	private static native String 	SelectionGetAsUnicode(long handle);
	private static native String 	SelectionGetAsHtml	(long handle);
	private static native boolean 	SelectBySelection	(long handle, long selection2);
	private static native boolean 	SelectByRect		(long handle, double x1, double y2, double x2, double y1);
	private static native boolean 	SelectByHighlights	(long handle, long selection);
	private static native boolean 	SelectByStructWithSnapping(long handle, double x1, double y2, double x2, double y1, boolean isMultitouch, boolean isTextMarkup);
	private static native boolean 	SelectByStructWithSmartSnapping(long handle, double x1, double y2, double x2, double y1);	
	private static native void 		SelectAll			(long handle);
	private static native void 		CancelFindText		(long handle);
	private static native void 		FindTextAsync		(long handle, String pattern, boolean caseSensitive, boolean wholeWord, boolean searchUp, boolean reset, int mode);
	private static native long[] 	GetAnnotationListAt	(long handle, int x, int y, int allowedHandlingFlags, int flags);
	private static native long 		GetAnnotationAt		(long handle, int x, int y, double threshold, double minWeight);
	private static native double[] 	ConvPagePtToScreenPt(long handle, double x, double y, int pn);
	private static native double[] 	ConvCanvasPtToScreenPt(long handle, double x, double y, int pn);
	private static native double[]	ConvCanvasPtToScreenPt(long handle, double x, double y);
	private static native double[] 	ConvPagePtToCanvasPt(long handle, double x, double y, int pn);
	private static native double[] 	ConvScreenPtToPagePt(long handle, double x, double y, int pn);
	private static native double[] 	ConvScreenPtToCanvasPt(long handle, double x, double y, int pn);
	private static native double[]	ConvScreenPtToCanvasPt(long handle, double x, double y);
	private static native double[] 	ConvCanvasPtToPagePt(long handle, double x, double y, int pn);
	private static native void 		SetColorPostProcessMode(long handle, int mode);
	private static native void 		SetColorPostProcessColors(long handle, int textColor, int backgroundColor);
	private static native void 		SetColorPostProcessMapFile(long handle, long mapFilePath);
	private static native int 		GetColorPostProcessMode(long handle);
	private static native int[] 	GetPageSpacing		(long handle);	
	private static native long 		GetPostProcessedColor(long handle, long rgba);
	private static native void 		ClearThumbCache		(long handle);
	private static native void 		CancelAllThumbRequests(long handle);
	private static native void 		DownloaderUpdateOutline(long handle, long downloader);
	private static native void 		DownloaderUpdateThumb(long handle, long downloader, int page, int dim);
	private static native boolean 	DownloaderUpdatePage(long handle, long downloader, int page, int flags);
	private static native boolean 	DownloaderIsCorrectDoc(long handle, long downloader);
	private static native void 		DownloaderOpened	(long handle, long downloader);
	private static native void 		DownloaderFinishedDownload(long handle, long downloader);
	private static native void 		SetImageSmoothing	(long handle, boolean on);
	private static native void 		SetGamma			(long handle, double gamma);
	private static native long 		SetJavaScriptEventCallback(long handle, JavaScriptEventProc callback, Object ctrl);
	private static native boolean 	IsThereTextInRect	(long handle, double x1, double y1, double x2, double y2);
	private static native void 		SetOverprint		(long handle, int op);
	private static native void 		SetAntiAliasing		(long handle, boolean on);
	private static native void 		SetDoc				(long handle, long doc);
	private static native void 		CloseDoc			(long handle);
	private static native long 		GetDeviceTransform	(long handle, int canvas_idx);
	private static native boolean 	CanRedo				(long handle);
	private static native boolean 	CanUndo				(long handle);
	private static native String 	GetNextRedoInfo		(long handle);
	private static native String 	GetNextUndoInfo		(long handle);
	private static native String 	Redo				(long handle);
	private static native void 		RevertAllChanges	(long handle);

	private static native void 		SetOCGContext		(long handle, long ctx);
	private static native long 		GetOCGContext		(long handle);

	private static native void 		OpenURL				(long handle, String url, String dest, String referer, long o_ptr_downloader);
	private static native void 		ExecuteAction		(long handle, long action);
	private static native void 		OpenUniversalDocumentNoDoc(long handle, long pdfdoc);
	private static native double 	GetFindTextProgress	(long handle);
	private static native void 		SetDevicePixelDensity(long handle, double horizontalDPI, double verticalDPI);
	private static native void 		SetHighlightFields	(long handle, boolean mode);
	private static native long 		GetSelection		(long handle, int pn);
	private static native void 		DoProgressiveRender	(long handle);
	private static native void 		CancelRenderingAsync(long handle);
	private static native void 		CancelRendering		(long handle);
	private static native long[] 	GetAnnotationsOnPage(long handle, int pn);
	private static native int 		GetTilingRegionHeight(long handle);
	private static native int 		GetTilingRegionWidth(long handle);
	private static native void 		DocLock				(long handle, boolean autolock);
	private static native boolean 	DocTryLock			(long handle, int milliseconds);
	private static native void 		DocLockRead			(long handle);
	private static native boolean 	DocTryLockRead		(long handle, int milliseconds);
	private static native void 		DocUnlock			(long handle);
	private static native void 		DocUnlockRead		(long handle);
	private static native long 		GetExternalAnnotManager(long handle, String reserved, int sync_timeout);

    /**
     * The listener interface for receiving action completed events.
     */
    public interface ActionCompletedListener
    {
        /**
         * Called when an action is completed.
         *
         * @param action The completed action.
         */
        void onActionCompleted(Action action);
    }

	private boolean font_substitution_enabled = false;

	private ViewCtrlHelper viewCtrlHelper;

	private boolean debugRender = false;

	private boolean docSet = false;
	private boolean currentPageFinished = false;

	private boolean pendingPageChange = false;

	private static native void SetPageBorderVisibility(long impl, boolean visible);

	private static native void SetPageBox(long impl, int box);

	private static native void SetPagePresentationMode(long impl, int mode);

	private static native void SetPageRefViewMode(long impl, int mode);

	private static native void SetPageSpacing(long impl, int horizColSpace, int vertColSpace, int horizPad, int vertPad);

	private static native void SetPageTransparencyGrid(long impl, boolean enabled);

	private static native void SetPageViewMode(long impl, int mode);

	private static native void SetPathHinting(long impl, boolean enabled);

	private static native void SetRequiredFieldBorderColor(long impl, long color);

	private static native void SetRightToLeftLanguage(long impl, boolean rightToLeft);

	private static native void SetSignatureHighlightColor(long impl, long color);

	private static native void SetSnappingMode(long impl, int mode);

	private static native void SetTextSelectionMode(long impl, int mode);

	private static native void SetThinLineAdjustment(long impl, boolean pixelGrid, boolean strokeAdjust);

	private static native void SetUrlExtraction(long impl, boolean enabled);

	private static native void SetVerticalAlign(long impl, int align);

	private static native void SetViewerCache(long impl, int maxCacheSize, boolean onDisk);

	private static native boolean SetZoom(long impl, double zoom, boolean animate);

	private static native boolean SetZoom(long impl, int x, int y, double zoom, boolean animate);

	private static native void SetupThumbnails(long impl, boolean useEmbedded, boolean generateAtRuntime, boolean useDiskCache, int thumbMaxSideLength, long maxAbsoluteCacheSize, double maxPercentageCacheSize);

	private static native long ShowAnnotOnPage(long impl, long annot, int pageNum);

	private static native void ShowAnnotation(long impl, long annot);

	private static native boolean ShowRect(long impl, int pageNum, long rect);

	private static native boolean SmartZoom(long impl, int x, int y);

	private static native double[] SnapToNearestInDoc(long impl, double x, double y);

	private static native void TakeSnapshot(long impl, String filePath);

	private static native String Undo(long impl);

	private static native void Update(long impl, long annot);

	private static native void Update(long impl, long annot, int pageNum);

	private static native void Update(long impl, boolean all);

	private static native void UpdateField(long impl, long field);

	private static native void UpdateOCGContext(long impl);

	private static native void UpdatePageLayout(long impl);

	private static native boolean WereAnnotsForMousePrepared(long impl, int pageNum);

	private static native boolean WereWordsPrepared(long impl, int pageNum);


	public static final class PageChangeHandler extends Handler {
		private final WeakReference<PDFViewCtrl> ctrlRef;

		public PageChangeHandler(PDFViewCtrl src)
		{
			this.ctrlRef = new WeakReference<PDFViewCtrl>(src);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			PDFViewCtrl ctrl = this.ctrlRef.get();
			if (ctrl != null && PDFViewCtrl.getPageChangeListeners(ctrl) != null)
			{
				// recompute current page
				int currentPage = ctrl.getCurrentPage();
				PDFViewCtrl.setPageChangeTo(ctrl, currentPage);

				if (PDFViewCtrl.getPageChangeFrom(ctrl) != PDFViewCtrl.getPageChangeTo(ctrl) || PDFViewCtrl.getPageChangeState(ctrl) == PageChangeState.BEGIN || PDFViewCtrl.getPageChangeState(ctrl) == PageChangeState.END) {

					if (PDFViewCtrl.getPageChangeFrom(ctrl) != PDFViewCtrl.getPageChangeTo(ctrl) && PDFViewCtrl.getPageChangeState(ctrl) == PageChangeState.SILENT) {
						PDFViewCtrl.setPageChangeState(ctrl, PageChangeState.END);
					}

					int localPageChangeFrom = PDFViewCtrl.getPageChangeFrom(ctrl);
					PDFViewCtrl.setPageChangeFrom(ctrl, PDFViewCtrl.getPageChangeTo(ctrl));

					PageChangeState localPageChangeState  = PDFViewCtrl.getPageChangeState(ctrl);
					if (localPageChangeState == PageChangeState.BEGIN) {
						for (PageChangeListener listener : (CopyOnWriteArrayList<PageChangeListener>) PDFViewCtrl.getPageChangeListeners(ctrl)) {
							listener.onPageChange(localPageChangeFrom, localPageChangeFrom, localPageChangeState);
						}
						PDFViewCtrl.setPageChangeState(ctrl, PageChangeState.ONGOING);
						return;
					}

					if (localPageChangeState == PageChangeState.ONGOING) {
						for (PageChangeListener listener : (CopyOnWriteArrayList<PageChangeListener>) PDFViewCtrl.getPageChangeListeners(ctrl)) {
							listener.onPageChange(localPageChangeFrom, PDFViewCtrl.getPageChangeTo(ctrl), localPageChangeState);
						}
					} else if (localPageChangeState == PageChangeState.END) {
						PDFViewCtrl.setPageChangeState(ctrl, PageChangeState.SILENT);
						for (PageChangeListener listener : (CopyOnWriteArrayList<PageChangeListener>) PDFViewCtrl.getPageChangeListeners(ctrl)) {
							listener.onPageChange(PDFViewCtrl.getPageChangeTo(ctrl), PDFViewCtrl.getPageChangeTo(ctrl), localPageChangeState);
						}
					}
				}
			}
		}
	}

	public final class PasswordDialog extends AlertDialog
	{
		private int attempts = 0;
		private EditText passwordField;
		private PDFDoc doc = null;

		public PasswordDialog(Context context)
		{
			super(context);

			this.setTitle("Password");

			// Set up the input
			this.passwordField = new EditText(context);
			passwordField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Specify the type of input expected
			passwordField.setSingleLine();
			passwordField.setTransformationMethod(new PasswordTransformationMethod());

			final PasswordDialog passwordDialog = this;
			passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public final boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent)
				{
					if (actionId == EditorInfo.IME_NULL
							|| actionId == EditorInfo.IME_ACTION_DONE
							|| (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))
					{
						PDFViewCtrl.PasswordDialog.attemptPassword(passwordDialog);

						return true;

					}
					return false;
				}
			});

			this.setOnShowListener(new DialogInterface.OnShowListener()
			{
				@Override
				public final void onShow(DialogInterface dialog)
				{
					final Button b = passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE);
					b.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							PDFViewCtrl.PasswordDialog.attemptPassword(passwordDialog);
						}
					});

					final Button b2 = passwordDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
					b2.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v) {
							passwordDialog.cancel();

							// close the activity on cancel
							final Context ctx = PDFViewCtrl.this.getContext();
							if (ctx instanceof Activity)
								((Activity) ctx).finish();
						}
					});
				}
			});

			this.setView(passwordField, 8, 8, 8, 8);

			// The actual button handling is set up in the show listener
			this.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
			{

				@Override
				public final void onClick(DialogInterface dialog, int which)
				{

				}
			});

			this.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
			{

				@Override
				public final void onClick(DialogInterface dialog, int which)
				{

				}
			});
		}

		public final void setDocument(PDFDoc doc)
		{
			this.doc = doc;
			// reset the validation attempts
			this.attempts = 0;
		}

		@Override
		public final void show()
		{
			this.passwordField.setText("");

			super.show();
		}

		public static void attemptPassword(PDFViewCtrl.PasswordDialog dialog)
		{
			// times counter
			dialog.attempts += 1;

			// get value
			String val = dialog.passwordField.getText().toString();

			// check with SDK
			try
			{
				PDFDoc docToTest = dialog.doc;
				if (docToTest != null)
				{
					boolean veriToSemnatura = docToTest.initStdSecurityHandler(val);
					if (veriToSemnatura == true)
					{
						// close the dialog
						dialog.dismiss();

						// the password is ok
						PDFViewCtrl.setDocument(dialog.outer(), dialog.doc, false);
					}
					else
					{
						// wrong password, try again
						dialog.passwordField.setText("");

						// give up after three attempts
						if (dialog.attempts == 3)
						{
							dialog.dismiss();

							Context context = dialog.getContext();
							String text = "Opening document failed - incorrect password.";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(context, text, duration);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}
				else
				{
					// give up
					dialog.dismiss();
				}
			}
			catch (Exception e)
			{
				dialog.dismiss();

				Context context = dialog.getContext();
				String text = "Opening document failed - unknown reason.";
				int duration = Toast.LENGTH_SHORT;

				Toast toast = Toast.makeText(context, text, duration);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}

		private PDFViewCtrl outer()
		{
			return PDFViewCtrl.this;
		}

	}

	public static final class DownloadHandler extends Handler
	{

		private final WeakReference<PDFViewCtrl> ctrlRef;

		public DownloadHandler(PDFViewCtrl src)
		{
			this.ctrlRef = new WeakReference<PDFViewCtrl>(src);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			PDFViewCtrl ctrl = this.ctrlRef.get();
			if (ctrl != null && msg.obj instanceof Vector)
			{
                Vector data = (Vector) msg.obj;

                DownloadState stateId = DownloadState.valueOf((Integer) data.elementAt(0));
                Long ptr = (Long) data.elementAt(1);
                Integer pageNum = (Integer) data.elementAt(2);   // The page number
                Integer renderTokenCounter = (Integer) data.elementAt(3);
                String errString = (String) data.elementAt(4);

                // Sequence number of the conversion that sent this event
                int nodeSeqNumber = (Integer) data.elementAt(5);

                // Ignore events that belong to another conversion
                if(nodeSeqNumber == PDFViewCtrl.getConversionSequence(ctrl))
                {
                    if(stateId != DownloadState.FAILED
                            && !PDFViewCtrl.canHandlePage(ctrl, ptr))
                    {
                        // Ignore it!
                        return;
                    }
                }
                else
                {
                    // Ignore it
                    Log.i("UNIVERSAL", "Got Event for conversion but sequence number doesn't match");
                    return;
                }

                if (stateId == DownloadState.PAGE)
                {
                    PDFViewCtrl.getConversionManager(ctrl).enqueueRequest(ptr, pageNum, renderTokenCounter, errString);

                    // If we are not scrolling, then start processing requests
                    if (!Flinger.isScrollActive(PDFViewCtrl.getFlinger(ctrl)) && !PDFViewCtrl.isScalingActive(ctrl))
                    {
                        PDFViewCtrl.getConversionManager(ctrl).processPendingRequests();
                    }

                    if(PDFViewCtrl.getConversionManager(ctrl).conversion == null)
                    {
                        // Increment the render token
                        PDFViewCtrl.nextRenderToken(ctrl);

                        if (PDFViewCtrl.getRenderToken(ctrl) > PDFViewCtrl.getRenderTokenLimit(ctrl))
                        {
                            PDFViewCtrl.setRenderToken(ctrl, PDFViewCtrl.getRenderTokenLimit(ctrl));
                        }
                    }
                }
                else if (stateId == DownloadState.THUMB)
                {
                    PDFViewCtrl.updateDownloaderThumb(ctrl, ptr, pageNum, renderTokenCounter);
                }
                else if (stateId == DownloadState.OUTLINE)
                {
                    PDFViewCtrl.updateDownloaderOutline(ctrl, ptr);
                }
                else if (stateId == DownloadState.FINISHED)
                {
                    DocumentConversionManager.setConversionHandle(PDFViewCtrl.getConversionManager(ctrl), ptr);

                    // If we aren't scrolling, do it now
                    if (!Flinger.isScrollActive(PDFViewCtrl.getFlinger(ctrl)) && !PDFViewCtrl.isScalingActive(ctrl))
                    {
                        DocumentConversionManager.finishConversion(PDFViewCtrl.getConversionManager(ctrl));
                    }

                }
                else if (stateId == DownloadState.FAILED)
                {
                    if (PDFViewCtrl.getConversionManager(ctrl).conversion != null)
                    {
                        PDFViewCtrl.getConversionManager(ctrl).hideProgressIndicator();

                        // Tell the conversion listeners that the conversion failed
                        if(PDFViewCtrl.getConversionListeners(ctrl) != null)
                        {
                            for(final UniversalDocumentConversionListener listener : (CopyOnWriteArrayList<UniversalDocumentConversionListener>) PDFViewCtrl.getConversionListeners(ctrl))
                            {
                                listener.onConversionEvent(ConversionState.FAILED, 0);
                            }
                        }
                    }
                }
                else if (stateId == DownloadState.OPENED)
                {
                    PDFViewCtrl.notifyDownloaderOpened(ctrl, ptr);

                    try
                    {
                        PDFViewCtrl.openDocumentHandle(ctrl, ptr);
                    } catch (PDFNetException e) {
                        e.printStackTrace();
                    }
                }

				if (stateId == DownloadState.FINISHED
					|| stateId == DownloadState.FAILED)
				{
					PDFViewCtrl.resetLoadingFlag(ctrl, false);
				}

                if (PDFViewCtrl.getConversionManager(ctrl).conversion == null)
                {
                    if (stateId == DownloadState.PAGE
                        || stateId == DownloadState.FINISHED
                        || stateId == DownloadState.NAMED_DESTS
                        || stateId == DownloadState.THUMB
                        || stateId == DownloadState.OUTLINE
                        || stateId == DownloadState.FAILED)
                    {
                        if(PDFViewCtrl.getDownloadListeners(ctrl) != null)
                        {
                            for (final DocumentDownloadListener listener : (CopyOnWriteArrayList<DocumentDownloadListener>) PDFViewCtrl.getDownloadListeners(ctrl))
                            {
                                listener.onDownloadEvent(stateId, pageNum, PDFViewCtrl.getRenderToken(ctrl), PDFViewCtrl.getRenderTokenLimit(ctrl), errString);
                            }
                        }

                        if (PDFViewCtrl.getToolManager2(ctrl) != null)
                        {
                            PDFViewCtrl.getToolManager2(ctrl).onDocumentDownloadEvent(stateId, pageNum, PDFViewCtrl.getRenderToken(ctrl), PDFViewCtrl.getRenderTokenLimit(ctrl), errString);
                        }
                    }

                    // Kick off the renderer once things are going on.
                    if(!PDFViewCtrl.getRenderHandler(ctrl).hasMessages(0))
                    {
                        PDFViewCtrl.getRenderHandler(ctrl).sendEmptyMessageDelayed(0, 200);
                    }
                }
            }
		}

	}
    private boolean mDoubleTapInProgress;
    private boolean mTouchActive;
    private int version;
    private boolean isScrollEnabled;
    private boolean isZoomEnabled;
    private int canvasId;

    private com.soldebex.pdf.ScrollHelper mScrollHelper;
    private com.soldebex.pdf.ScrollStateHelper mScrollStateHelper;

    public enum PriorEventMode
    {
        SCROLLING(1),
        PINCH(2),
        FLING(3),
        DOUBLE_TAP(4),
        PAGE_SLIDING(5),
        OTHER(0);

        private final int value;

        PriorEventMode(int value)
        {
            this.value = value;
        }

        public final int getValue()
        {
            return value;
        }
    }

    public enum DownloadState
    {
        PAGE(0),
        THUMB(1),
        NAMED_DESTS(2),
        OUTLINE(3),
        FINISHED(4),
        FAILED(5),
        OPENED(6);

        // lookup from the integer value back to the state
        private static SparseArray<DownloadState> sValueMap = new SparseArray<>(7);
        private final int value;

        static
        {
            DownloadState[] states = values();
            for (DownloadState state : states)
            {
                sValueMap.put(state.value, state);
            }
        }

        DownloadState(int value)
        {
            this.value = value;
        }

        public final int getValue()
        {
            return value;
        }

        public static DownloadState valueOf(int value)
        {
            return sValueMap.get(value);
        }
    }

    public class Selection
    {
        private long mHandle;

        /**
         * The marker byte is ignored, and this overload behaves the same as the two-argument form.
         */
        public Selection(long handle, Object owner, byte marker)
        {
            this(handle, owner);
        }

        public static long getHandle(Selection selection)
        {
            return selection.mHandle;
        }

        public String getAsHtml()
        {
            return PDFViewCtrl.getSelectionAsHtml(mHandle);
        }

        public String getAsUnicode()
        {
            return PDFViewCtrl.getSelectionAsUnicode(mHandle);
        }

        public int getPageNum()
        {
            return PDFViewCtrl.getSelectionPageNum(mHandle);
        }

        public double[] getQuads()
        {
            return PDFViewCtrl.getSelectionQuads(mHandle);
        }

        private Selection(long handle, Object owner)
        {
            mHandle = handle;
        }
    }

    public static final class TextSearchHandler extends Handler
    {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public TextSearchHandler(PDFViewCtrl ctrl)
        {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message)
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null)
            {
                Object obj = message.obj;
                if (obj instanceof Vector)
                {
                    // the message carries the search outcome followed by the found selection
                    Vector<?> results = (Vector<?>) obj;
                    boolean invalidInput = false;
                    // Element 0 must be a Boolean and element 1 a Selection. A different layout
                    // throws ClassCastException on the handler's thread.
                    boolean found = (Boolean) results.elementAt(0);
                    Selection selection = (Selection) results.elementAt(1);
                    // Reset happens before the search thread is interrupted and before pending
                    // progress messages are removed. A late progress message therefore finds the
                    // search already reset.
                    synchronized (ctrlRef.get())
                    {
                        PDFViewCtrl.resetTextSearch(ctrl);
                    }
                    if (PDFViewCtrl.getTextSearchThread(ctrl) != null)
                    {
                        PDFViewCtrl.getTextSearchThread(ctrl).interrupt();
                    }
                    // Drops any queued progress updates so none arrive after onTextSearchEnd.
                    PDFViewCtrl.getTextSearchProgressHandler(ctrl).removeMessages(0);
                    if (found)
                    {
                        // On a hit the selection is applied first. In non-continuous modes the
                        // page is then switched, and only after that does the view scroll to the
                        // stored search position. Scrolling before the page switch would use
                        // offsets for the wrong page.
                        ctrl.selectWithSelection(selection);
                        if (!ctrl.isContinuousPagePresentationMode(PDFViewCtrl.getPresentationMode(ctrl)))
                        {
                            PDFViewCtrl.updateNonContinuousPage(ctrl);
                        }
                        ctrl.scrollTo(PDFViewCtrl.getSearchScrollX(ctrl), PDFViewCtrl.getSearchScrollY(ctrl));
                        ctrl.invalidate();
                        // The single listener and the listener set both receive the result. Either
                        // may be null and is skipped.
                        if (PDFViewCtrl.getTextSearchListener(ctrl) != null)
                        {
                            PDFViewCtrl.getTextSearchListener(ctrl).onTextSearchEnd(TextSearchResult.FOUND);
                        }
                        if (PDFViewCtrl.getTextSearchListeners(ctrl) != null)
                        {
                            for (TextSearchListener listener : PDFViewCtrl.getTextSearchListeners(ctrl))
                            {
                                listener.onTextSearchEnd(TextSearchResult.FOUND);
                            }
                        }
                    }
                    else
                    {
                        // Cancel and invalid-input flags are read and cleared together under one
                        // lock, so each is reported at most once. The next search therefore starts
                        // with both flags false.
                        boolean canceled;
                        synchronized (this)
                        {
                            // Cancel wins over invalid input. If both flags are set, listeners get
                            // CANCELED, but the invalid-input flag is still cleared here.
                            if (PDFViewCtrl.isTextSearchCanceled(ctrl))
                            {
                                PDFViewCtrl.setTextSearchCanceled(ctrl, false);
                                canceled = true;
                            }
                            else
                            {
                                canceled = false;
                            }
                            if (PDFViewCtrl.isTextSearchInvalidInput(ctrl))
                            {
                                PDFViewCtrl.setTextSearchInvalidInput(ctrl, false);
                                invalidInput = true;
                            }
                        }
                        if (PDFViewCtrl.getTextSearchListener(ctrl) != null)
                        {
                            if (canceled)
                            {
                                PDFViewCtrl.getTextSearchListener(ctrl).onTextSearchEnd(TextSearchResult.CANCELED);
                            }
                            else if (invalidInput)
                            {
                                PDFViewCtrl.getTextSearchListener(ctrl).onTextSearchEnd(TextSearchResult.INVALID_INPUT);
                            }
                            else
                            {
                                PDFViewCtrl.getTextSearchListener(ctrl).onTextSearchEnd(TextSearchResult.NOT_FOUND);
                            }
                        }
                        if (PDFViewCtrl.getTextSearchListeners(ctrl) != null)
                        {
                            for (TextSearchListener listener : PDFViewCtrl.getTextSearchListeners(ctrl))
                            {
                                if (canceled)
                                {
                                    listener.onTextSearchEnd(TextSearchResult.CANCELED);
                                    continue;
                                }
                                if (invalidInput)
                                {
                                    listener.onTextSearchEnd(TextSearchResult.INVALID_INPUT);
                                    continue;
                                }
                                listener.onTextSearchEnd(TextSearchResult.NOT_FOUND);
                            }
                        }
                    }
                }
            }
        }
    }

    public interface RenderingListener
    {
        void onRenderingFinished();

        void onRenderingStarted();
    }

    public interface ToolManager
    {
        boolean isCreatingAnnotation();

        void onAnnotPainterUpdated(int page, long which, CurvePainter painter);

        void onChangePointerIcon(PointerIcon pointerIcon);

        void onClose();

        void onConfigurationChanged(Configuration newConfig);

        void onControlReady();

        void onCustomEvent(Object obj);

        void onDestroy();

        void onDocumentDownloadEvent(DownloadState state, int pageNum, int pageDownloaded, int pageCount, String message);

        boolean onDoubleTap(MotionEvent e);

        void onDoubleTapEnd(MotionEvent e);

        boolean onDoubleTapEvent(MotionEvent e);

        void onDoubleTapZoomAnimationBegin();

        void onDoubleTapZoomAnimationEnd();

        boolean onDown(MotionEvent e);

        void onDraw(Canvas canvas, Matrix tfm);

        boolean onDrawEdgeEffects(Canvas canvas, int width, int verticalOffset);

        boolean onFlingStop();

        boolean onGenericMotionEvent(MotionEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);

        void onLayout(boolean changed, int l, int t, int r, int b);

        boolean onLongPress(MotionEvent e);

        boolean onMove(MotionEvent e1, MotionEvent e2, float xDist, float yDist);

        void onPageTurning(int oldPage, int curPage);

        void onPause();

        boolean onPointerDown(MotionEvent e);

        void onPostSingleTapConfirmed();

        void onPullEdgeEffects(int whichEdge, float deltaDistance);

        void onReleaseEdgeEffects();

        void onRenderingFinished();

        void onResume();

        boolean onScale(float x, float y);

        boolean onScaleBegin(float x, float y);

        boolean onScaleEnd(float x, float y);

        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onSetDoc();

        boolean onShowPress(MotionEvent e);

        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onUp(MotionEvent e, PriorEventMode priorEventMode);
    }

    public interface UniversalDocumentProgressIndicatorListener
    {
        void onAddProgressIndicator();

        void onPositionProgressIndicatorPage(Rect rect);

        void onProgressIndicatorPageVisibilityChanged(boolean visible);

        void onRemoveContentPendingIndicator();

        void onRemoveProgressIndicator();

        void onShowContentPendingIndicator();
    }

    public static final class RenderRequestHandler extends Handler
    {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderRequestHandler(PDFViewCtrl ctrl)
        {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message)
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null)
            {
                ctrl.requestRendering();
                // what 1 requests a render and also tells the tool manager that rendering has
                // finished.
                if (message.what == 1 && PDFViewCtrl.getToolManager2(ctrl) != null)
                {
                    PDFViewCtrl.getToolManager2(ctrl).onRenderingFinished();
                }
            }
        }
    }

    public static final class DocumentConversionManager
    {
        DocumentConversion conversion = null;
        int progressPage = -1;
        private Handler handler = new Handler();
        private long conversionHandle = 0L;
        private boolean indicatorShown = false;
        private boolean progressPageVisible = false;
        private boolean contentPendingShown = false;
        private Queue<ConversionRequest> pendingRequests = new LinkedList<>();
        private final WeakReference<PDFViewCtrl> ctrlRef;
        private Rect progressRect;

        public DocumentConversionManager(PDFViewCtrl ctrl)
        {
            ctrlRef = new WeakReference<>(ctrl);
            try
            {
                progressRect = new Rect();
            }
            catch (Exception ex)
            {
            }
        }

        public static WeakReference<PDFViewCtrl> getCtrlRef(DocumentConversionManager manager)
        {
            return manager.ctrlRef;
        }

        public static void finishConversion(DocumentConversionManager manager)
        {
            manager.finishConversion();
        }

        /**
         * Does nothing unless a conversion handle has been set. The handle is cleared before
         * listeners are notified, so a second call is a no-op.
         */
        private void finishConversion()
        {
            if (conversionHandle != 0L)
            {
                PDFViewCtrl ctrl = ctrlRef.get();
                if (ctrl != null)
                {
                    PDFViewCtrl.finishDownload(ctrl, conversionHandle);
                    PDFViewCtrl.getConversionManager(ctrl).hideProgressIndicator();
                    conversionHandle = 0L;
                    setContentPendingIndicator(false);
                    // FINISHED is sent only when a conversion object exists. Plain downloads end
                    // silently.
                    if (PDFViewCtrl.getConversionManager(ctrl).conversion != null && PDFViewCtrl.getConversionListeners(ctrl) != null)
                    {
                        for (UniversalDocumentConversionListener listener : PDFViewCtrl.getConversionListeners(ctrl))
                        {
                            listener.onConversionEvent(ConversionState.FINISHED, 0);
                        }
                    }
                }
            }
        }

        /**
         * True only while the conversion reports status 1, the control is still alive and a
         * progress indicator listener exists. Every indicator method gates on this check.
         */
        private boolean isConversionActive() throws PDFNetException
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            DocumentConversion current = conversion;
            return current != null && current.getConversionStatus() == 1 && ctrl != null && PDFViewCtrl.getProgressIndicatorListener(ctrl) != null;
        }

        /**
         * Always removes any existing indicator first, then adds a fresh one with its page hidden.
         * The indicatorShown flag keeps the add call from repeating.
         */
        public final void showProgressIndicator()
        {
            hideProgressIndicator();
            try
            {
                PDFViewCtrl ctrl = ctrlRef.get();
                if (ctrl != null && isConversionActive() && !indicatorShown)
                {
                    PDFViewCtrl.getProgressIndicatorListener(ctrl).onAddProgressIndicator();
                    indicatorShown = true;
                    PDFViewCtrl.getProgressIndicatorListener(ctrl).onProgressIndicatorPageVisibilityChanged(false);
                    progressPageVisible = false;
                }
            }
            catch (PDFNetException ex)
            {
            }
        }

        public final void hideProgressIndicator()
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && indicatorShown && PDFViewCtrl.getProgressIndicatorListener(ctrl) != null)
            {
                PDFViewCtrl.getProgressIndicatorListener(ctrl).onRemoveProgressIndicator();
                indicatorShown = false;
                progressPageVisible = false;
            }
        }

        /**
         * Clears all conversion state, including queued requests and any scheduled follow-up pass,
         * so nothing from the previous document is processed afterwards.
         */
        public final void reset()
        {
            hideProgressIndicator();
            progressPage = -1;
            progressPageVisible = false;
            conversion = null;
            pendingRequests.clear();
            conversionHandle = 0L;
            contentPendingShown = false;
            handler.removeCallbacksAndMessages(null);
        }

        public final void processPendingRequests()
        {
            try
            {
                if (pendingRequests.size() > 0)
                {
                    PDFViewCtrl ctrl = ctrlRef.get();
                    if (ctrl != null)
                    {
                        boolean locked = false;
                        boolean needsNewTimer = false;
                        try
                        {
                            // Waits up to 50 for the read lock instead of blocking. If the lock is
                            // not obtained, no request is taken from the queue, but the count and
                            // refresh steps below still run.
                            locked = ctrl.docTryLockRead(50);
                            if (locked)
                            {
                                int count = 0;
                                // Drains queued download events in batches while holding the
                                // document read lock. The batch limit of 100 only applies when no
                                // conversion object is set, so with an active conversion the whole
                                // queue is drained at once.
                                while (pendingRequests.size() > 0)
                                {
                                    // hand back control after a batch and continue later
                                    if (count >= 100 && PDFViewCtrl.getConversionManager(ctrl).conversion == null)
                                    {
                                        needsNewTimer = true;
                                        break;
                                    }
                                    ConversionRequest request = pendingRequests.remove();
                                    PDFViewCtrl.processDownloadEvent(ctrl, request.handle, request.pageNum, request.count);
                                    count++;
                                }
                            }
                        }
                        catch (PDFNetException ex)
                        {
                        }
                        finally
                        {
                            // The read lock is released even when processDownloadEvent throws.
                            // That exception is swallowed, and the remaining requests stay queued.
                            if (locked)
                            {
                                ctrl.docUnlockRead();
                            }
                        }
                        // Any remainder left by the batch limit is handled by a follow-up pass 50
                        // ms later on this manager's handler. reset() cancels such a pass through
                        // removeCallbacksAndMessages.
                        if (needsNewTimer)
                        {
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    processPendingRequests();
                                }
                            }, 50L);
                        }
                        int pageCount = ctrl.getPageCount();
                        PDFViewCtrl.updatePageCount(ctrl, pageCount);
                        if (PDFViewCtrl.getConversionListeners(ctrl) != null)
                        {
                            for (UniversalDocumentConversionListener listener : PDFViewCtrl.getConversionListeners(ctrl))
                            {
                                listener.onConversionEvent(ConversionState.PROGRESS, pageCount);
                            }
                        }
                        setContentPendingIndicator(false);
                        // The progress indicator is placed on the page after the last one
                        // available, e.g. 12 pages loaded gives progressPage 13.
                        progressPage = pageCount + 1;
                        PDFViewCtrl.refreshView(ctrl);
                        // Conversion is finished only once the queue is empty. Otherwise the
                        // delayed pass continues the work.
                        if (pendingRequests.size() == 0)
                        {
                            finishConversion();
                        }
                        // Schedules one render 200 ms later unless one is already queued, so
                        // repeated passes do not pile up render requests.
                        if (!PDFViewCtrl.getRenderHandler(ctrl).hasMessages(0))
                        {
                            PDFViewCtrl.getRenderHandler(ctrl).sendEmptyMessageDelayed(0, 200L);
                        }
                    }
                }
            }
            catch (Throwable thrown)
            {
                throw sneakyThrow(thrown);
            }
        }

        public final void enqueueRequest(long handle, int pageNum, int count, String extension)
        {
            pendingRequests.add(new ConversionRequest(handle, pageNum, count, extension));
        }

        /**
         * Show and hide are each sent only on a state change. A show is ignored when no conversion
         * is active, but a hide still goes through.
         */
        public final void setContentPendingIndicator(boolean show)
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null)
            {
                try
                {
                    if (isConversionActive() && show && !contentPendingShown)
                    {
                        PDFViewCtrl.getProgressIndicatorListener(ctrl).onShowContentPendingIndicator();
                        contentPendingShown = true;
                        return;
                    }
                    if (!show && contentPendingShown && PDFViewCtrl.getProgressIndicatorListener(ctrl) != null)
                    {
                        PDFViewCtrl.getProgressIndicatorListener(ctrl).onRemoveContentPendingIndicator();
                        contentPendingShown = false;
                    }
                }
                catch (PDFNetException ex)
                {
                }
            }
        }

        /**
         * Forwards a visibility change only while the indicator is shown and only when the value
         * actually differs.
         */
        public final void onFlingFinished()
        {
        }

        public final void pause()
        {
        }

        public final void resume()
        {
        }

        public static void setProgressPageVisible(DocumentConversionManager manager, boolean visible)
        {
            try
            {
                if (manager.isConversionActive() && manager.indicatorShown && visible != manager.progressPageVisible)
                {
                    PDFViewCtrl ctrl = manager.ctrlRef.get();
                    if (ctrl != null)
                    {
                        PDFViewCtrl.getProgressIndicatorListener(ctrl).onProgressIndicatorPageVisibilityChanged(visible);
                        manager.progressPageVisible = visible;
                    }
                }
            }
            catch (PDFNetException ex)
            {
            }
        }

        public static void setProgressIndicatorPosition(DocumentConversionManager manager, float x1, float y1, float x2, float y2)
        {
            try
            {
                if (manager.isConversionActive() && manager.indicatorShown)
                {
                    PDFViewCtrl ctrl = manager.ctrlRef.get();
                    if (ctrl != null)
                    {
                        // The same Rect instance is reused for every position update, so listeners
                        // must not keep a reference to it.
                        manager.progressRect.set(x1, y1, x2, y2);
                        PDFViewCtrl.getProgressIndicatorListener(ctrl).onPositionProgressIndicatorPage(manager.progressRect);
                    }
                }
            }
            catch (PDFNetException ex)
            {
            }
        }

        public static void setConversionHandle(DocumentConversionManager manager, long handle)
        {
            manager.conversionHandle = handle;
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
        {
            throw (T) thrown;
        }

        public static final class ConversionRequest
        {
            long handle;
            int pageNum;
            int count;

            /**
             * The extension argument is accepted but not stored.
             */
            public ConversionRequest(long handle, int pageNum, int count, String extension)
            {
                this.handle = handle;
                this.pageNum = pageNum;
                this.count = count;
            }
        }
    }

    public final class PageSlidingHelper
    {
        private boolean mSlidingEnabled;
        private boolean mPageTurned;
        private int mScrollOffsetX;
        private int mScrollOffsetY;
        private int mStartX;
        private int mStartY;
        private int mLastX;
        private int mTargetPage;
        private int mLastY;
        private float mDownX;
        private float mDownY;
        private float mLastTouchX;
        private float mLastTouchY;
        private int mMinScroll;
        private int mMaxScroll;
        private int mViewWidth;
        private int mViewHeight;
        private int mCurrentPage;
        private int mNextPage;
        private int mSlideDistance;
        private int mPageWidth;
        private int mPageHeight;
        private PDFViewCtrl mCtrl = PDFViewCtrl.this;
        private int mPendingPage = -1;
        private boolean mSlideHorizontal = false;
        private boolean mSlideVertical = false;
        private boolean mIsSliding = false;
        private boolean mTouchDown = false;
        private boolean mIsSettling = false;
        private boolean mMoved = false;
        private boolean mFlingActive = false;
        private boolean mCancelled = false;
        private boolean mAnimating = false;
        /**
         * Drag distances under 10 dp do not count as a move. The edge width is 30 dp, and both are
         * converted to pixels for the current screen density.
         */
        private float mTouchSlop = PDFViewCtrl.convertDpToPixel(PDFViewCtrl.this, 10.0F);
        private final float mMinSlideDistance;
        private final int mAnimationDuration;
        private final float mEdgeWidth;
        private boolean mSlideLeft;
        private boolean mSlideRight;
        private boolean mSlideUp;
        private boolean mSlideDown;

        public PageSlidingHelper(int animationDuration, int minSlideDistanceDp)
        {
            mMinSlideDistance = PDFViewCtrl.convertDpToPixel(PDFViewCtrl.this, (float) minSlideDistanceDp);
            mAnimationDuration = animationDuration;
            mEdgeWidth = PDFViewCtrl.convertDpToPixel(PDFViewCtrl.this, 30.0F);
            mSlideLeft = false;
            mSlideRight = false;
            mSlideUp = false;
            mSlideDown = false;
        }

        public static int getPageWidth(PageSlidingHelper helper)
        {
            return helper.mPageWidth;
        }

        public static float getTouchSlop(PageSlidingHelper helper)
        {
            return helper.mTouchSlop;
        }

        public static int getSlideOffset(PageSlidingHelper helper, int value)
        {
            return helper.getSlideOffset(value);
        }

        public static int getPageHeight(PageSlidingHelper helper)
        {
            return helper.mPageHeight;
        }

        public static int setTargetPage(PageSlidingHelper helper, int page)
        {
            helper.mTargetPage = page;
            return page;
        }

        public static int getScrollOffsetX(PageSlidingHelper helper)
        {
            return helper.mScrollOffsetX;
        }

        public static int getSlideDistance(PageSlidingHelper helper)
        {
            return helper.mSlideDistance;
        }

        public static int getScrollOffsetY(PageSlidingHelper helper)
        {
            return helper.mScrollOffsetY;
        }

        public static int setNextPage(PageSlidingHelper helper, int page)
        {
            helper.mNextPage = page;
            return page;
        }

        public static int getPageLeft(PageSlidingHelper helper, int value)
        {
            return helper.getPageLeft(value);
        }

        private int getSlideOffset(int value)
        {
            return value - mScrollOffsetX;
        }

        private int getPageLeft(int value)
        {
            return value;
        }

        private int getPageTop(int value)
        {
            return value;
        }

        public static int getPageTop(PageSlidingHelper helper, int value)
        {
            return helper.getPageTop(value);
        }

        public static float getEdgeWidth(PageSlidingHelper helper)
        {
            return helper.mEdgeWidth;
        }

        public static boolean isTouchDown(PageSlidingHelper helper)
        {
            return helper.mTouchDown;
        }

        public static boolean isSlideVertical(PageSlidingHelper helper)
        {
            return helper.mSlideVertical;
        }

        public static int getNextPage(PageSlidingHelper helper)
        {
            return helper.mNextPage;
        }

        public static boolean isSlideHorizontal(PageSlidingHelper helper)
        {
            return helper.mSlideHorizontal;
        }

        public static boolean isPageTurned(PageSlidingHelper helper)
        {
            return helper.mPageTurned;
        }

        public static boolean isSlidingEnabled(PageSlidingHelper helper)
        {
            return helper.mSlidingEnabled;
        }

        public static int getPendingPage(PageSlidingHelper helper)
        {
            return helper.mPendingPage;
        }

        public static int getCurrentPage(PageSlidingHelper helper)
        {
            return helper.mCurrentPage;
        }

        /**
         * Returns the helper to idle. Any running slide animation is aborted, offsets go back to 0
         * and listeners are told, the page change ends, the slide cache is cleared, and work
         * deferred during sliding is flushed.
         */
        public static void reset(PageSlidingHelper helper)
        {
            OverScroller slideScroller = PDFViewCtrl.getPageSlideScroller(helper.mCtrl);
            if (!slideScroller.isFinished())
            {
                slideScroller.abortAnimation();
            }
            helper.mIsSliding = false;
            helper.mIsSettling = false;
            helper.mSlideLeft = false;
            helper.mSlideRight = false;
            helper.mSlideUp = false;
            helper.mSlideDown = false;
            helper.mPageTurned = false;
            helper.mAnimating = false;
            helper.mScrollOffsetX = 0;
            helper.mScrollOffsetY = 0;
            if (PDFViewCtrl.getPageSlidingListeners(helper.mCtrl) != null)
            {
                for (PageSlidingListener listener : PDFViewCtrl.getPageSlidingListeners(helper.mCtrl))
                {
                    listener.onScrollOffsetChanged(helper.mScrollOffsetX, helper.mScrollOffsetY);
                }
            }
            helper.mSlideDistance = 0;
            PDFViewCtrl.setPageChangeState(helper.mCtrl, PageChangeState.END);
            // Removes any queued page-change message before sending a new one, so exactly one END
            // notification is pending.
            PDFViewCtrl.getPageChangeHandler(helper.mCtrl).removeMessages(0);
            PDFViewCtrl.getPageChangeHandler(helper.mCtrl).sendEmptyMessage(0);
            helper.mFlingActive = false;
            PDFViewCtrl.getSlidingPageCache(helper.mCtrl).clear();
            // Download events queued while sliding are processed only after the slide state has
            // been cleared.
            PDFViewCtrl.getConversionManager(helper.mCtrl).processPendingRequests();
            helper.mCtrl.invalidate();
        }
    }
	private static int sInstanceCount;
	private int mLayoutWidth;
	private int mLayoutHeight;
	private PointF mTouchPoint = new PointF(0.0F, 0.0F);
	private final Lock mStateLock = new ReentrantLock();
	private int mScrollPosX = 0;
	private int mScrollPosY = 0;
	private int mTileColumns = 3;
	private int mTileRows = 3;
	private int mCurrentRotation = 0;
	private Set<Long> mObjectIds = new HashSet<>();
	private int mPageLeft = 0;
	private int mPageTop = 0;
	private int mPageRight = 0;
	private int mPageBottom = 0;
	private int mCanvasLeft = 0;
	private int mCanvasTop = 0;
	private int mCanvasRight = 0;
	private int mCanvasBottom = 0;
	private int mCanvasMargin = 0;
	private boolean mSuspended;
	private boolean mAttached;
	private boolean mRenderPending;
	private boolean mTouchDown;
	private int mLastTouchX;
	private int mLastTouchY;
	private boolean mLayoutChanged;
	private int mAnchorX;
	private int mAnchorY;
	private int mZoomLevel;
	private Paint mTextPaint;
	private com.soldebex.pdf.ViewHelper mViewHelper;
	private OverScroller mOverScroller;
	private OverScroller mHorizontalScroller;
	private OverScroller mVerticalScroller;
	private com.soldebex.pdf.ViewCallback mViewCallback;

	/**
	 * Each run schedules the next one with a fresh delay; the loop stops once the view has been
	 * garbage collected because the weak reference then returns null.
	 */
	public static final class RepeatingHandler extends Handler {
		private final WeakReference<PDFViewCtrl> mOwnerRef;

		public RepeatingHandler(PDFViewCtrl ctrl) {
			mOwnerRef = new WeakReference<>(ctrl);
		}

		@Override
		public final void handleMessage(Message message) {
			PDFViewCtrl ctrl = mOwnerRef.get();
			if (ctrl != null) {
				PDFViewCtrl.runScheduledTask(ctrl);
				// reschedule itself
				sendEmptyMessageDelayed(0, PDFViewCtrl.getScheduleDelay(ctrl));
			}
		}
	}

	public static final class RenderHandler extends Handler {
		private final WeakReference<PDFViewCtrl> mOwnerRef;

		public RenderHandler(PDFViewCtrl ctrl) {
			mOwnerRef = new WeakReference<>(ctrl);
		}

		@Override
		public final void handleMessage(Message message) {
			PDFViewCtrl ctrl = mOwnerRef.get();
			if (ctrl != null) {
				ctrl.requestRendering();
			}
		}
	}
	private MotionEvent pendingMotionEvent;
	private int bufferPagesBefore = 3;
	private int bufferPagesAfter = 3;
	private int renderState = 0;
	private boolean isInitialized;
	private boolean isDrawn;
	private int thumbnailPage;
	private int pageCacheSize;
	private boolean abortDrawing;


	public final static class ThumbHandlerPlaceholder extends Handler {

		private final WeakReference<PDFViewCtrl> ctrlRef;


		public ThumbHandlerPlaceholder(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
		}

		@Override public final void handleMessage(Message msg) {
			PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl != null) {
				if (getTextSearchListener(ctrl) != null) {
					// The progress fraction is scaled to a percent, so 0.42 gives 42. A negative
					// result is never passed on, so a negative fraction reports nothing.
					int progressVal = (int) (100 * getFindTextProgressValue(ctrl));
					if (progressVal >= 0)
						getTextSearchListener(ctrl).onTextSearchProgress(progressVal);
				}

				if (getTextSearchListeners(ctrl) != null) {
					// Every listener in the collection gets the same percentage. The fraction is
					// read again for each listener.
					Iterator iterator = getTextSearchListeners(ctrl).iterator();
					TextSearchListener listener = null;
					while (iterator.hasNext()) {
						listener = (TextSearchListener) iterator.next();
						int progressVal = (int) (100 * getFindTextProgressValue(ctrl));
						if (progressVal >= 0)
							listener.onTextSearchProgress(progressVal);
					}
				}
			}
		}

	}


	public class RenderCallback {
		private static final int TILE_TYPE_FINAL_RENDER = 0;
		private static final int TILE_TYPE_PROGRESSIVE_RENDER = 1;
		private static final int TILE_TYPE_OFFSCREEN_RENDER = 2;
		private static final int TILE_TYPE_LOW_RES_PREVIEW = 3;

		private static final int ANNOT_OPERATION_NORMAL_ANNOT_BITMAP = 1;
		private static final int ANNOT_OPERATION_MULT_BLEND_ANNOT_BITMAP = 2;
		private static final int ANNOT_OPERATION_NORMAL_ANNOT_VECTOR = 3;
		private static final int ANNOT_OPERATION_MULT_BLEND_ANNOT_VECTOR = 4;
		private static final int ANNOT_OPERATION_RESIZE_ANNOT_BITMAP = 128;
		private static final int ANNOT_OPERATION_REMOVE_ANNOT_BITMAP = 129;
		private static final int ANNOT_OPERATION_CLEAR_ALL_ANNOT_BITMAPS = 130;
		private static final int ANNOT_OPERATION_ANNOT_RENDERS_COMPLETE = 131;
		private static final int ANNOT_OPERATION_REINDEX_ANNOT_BITMAP = 132;

		@SuppressLint("DefaultLocale")
		// create CurvePainter, then update tile
		private void AnnotBitmapProc(final PDFViewCtrl ctrl, int type, int[] buf, int width, int height, int reserved, int page, int id, long handle, long x, long y, int w, int h, int order, int sequence) {
			if (debugLogging) {
				Log.d("annotlayer", "operation: " + type);
				Log.d("annotlayer", String.format("w: %d, h: %d, pg: %d", width, height, page));
				Log.d("annotlayer", String.format("annot_index %d, key %d, x: %d, y: %d, xOff: %d, yOff: %d", id, handle, x, y, w, h));
			}

			// 128: update the rect of a tile of the current sequence
			if (type == 128) {

				if (PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).isCurrent(sequence)) {

					PDFViewCtrl.getProgressiveLock(PDFViewCtrl.this).lock();
					try {
						PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).updateTileRect(handle, page, w, h, (int)x, (int)y, width, height);

					} catch (Exception ex) {
						if(debugLogging)
						{
							ex.printStackTrace();
						}
					} finally {
						PDFViewCtrl.getProgressiveLock(PDFViewCtrl.this).unlock();
					}
				}
				return;
			}
			// 132: update the size of a tile of the current sequence
			else if (type == 132) {

				if (PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).isCurrent(sequence)) {

					PDFViewCtrl.getProgressiveLock(PDFViewCtrl.this).lock();
					try {
						PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).updateTileSize(handle, page, width);

					} catch (Exception ex) {
						if(debugLogging)
						{
							ex.printStackTrace();
						}
					} finally {
						PDFViewCtrl.getProgressiveLock(PDFViewCtrl.this).unlock();
					}
				}
				return;
			}
			// 129: remove the tiles of one annotation
			else if (type == 129) {
				removeTileProc(-1, handle, page, sequence, 1);
				return;
			}
			// 130: remove all annotation tiles
			else if (type == 130) {
				removeTileProc(-1, -1L, -1, sequence, 1);
				return;
			}
			// 131: request a redraw
			else if (type == 131) {
				PDFViewCtrl.getRenderHandler(PDFViewCtrl.this).sendEmptyMessage(0);
				PDFViewCtrl.this.postInvalidate();
				return;
			}

			// skip while rendering is paused after running out of memory
			if (PDFViewCtrl.isRenderingPaused(PDFViewCtrl.this)) {
				if (debugLogging2) {
					PDFViewCtrl.logWrapperMessage(4, String.format("Ignore annotation %d due to out of memory", id), PDFViewCtrl.getCallerLineNumber(false));
				} else {
					Log.e("PDFNet", String.format("Ignore annotation %d due to out of memory", id));
				}
				return;
			}

			if (PDFViewCtrl.isLayoutFinished(PDFViewCtrl.this) && page >= PDFViewCtrl.getCurrentPage2(PDFViewCtrl.this) && page <= PDFViewCtrl.getLastPage(PDFViewCtrl.this))
			{
				return;
			}
			// if buf is null or empty -- something went wrong
			// that means we ran out of memory
			if (buf == null || buf.length == 0) {
				if (debugLogging2) {
					PDFViewCtrl.logWrapperMessage(4, "Null buffer, will invoke purge memory", PDFViewCtrl.getCallerLineNumber(false));
				} else {
					Log.e("PDFNet", "not enough memory to allocate the bitmap");
				}
				PDFViewCtrl.getPurgeHandler(PDFViewCtrl.this).purge();
				return;
			}

			Bitmap bitmap = null;
			CurvePainter pt = null;
			if (type == 1 || type == 2) {

				// test cache
				bitmap = ImageCache.getInstance().getBitmap(width, height);
				if (bitmap == null) {
					try {
						bitmap = Bitmap.createBitmap(buf, width, height, Bitmap.Config.ARGB_8888);
					} catch (OutOfMemoryError ex) {
						if (debugLogging2) {
							PDFViewCtrl.logWrapperMessage(4, "Can't create bitmap due to out of memory:" + id, PDFViewCtrl.getCallerLineNumber(false));
						} else {
							Log.e("PDFNet", "Can't create bitmap due to out of memory:" + id);
						}
						PDFViewCtrl.getPurgeHandler(PDFViewCtrl.this).purge();
						return;
					}
				} else {
					bitmap.setPixels(buf, 0, width, 0, 0, width, height);
				}
				pt = new CurvePainter(bitmap);
				pt.setRect(new android.graphics.Rect((int)(w+0.5), (int)(h+0.5), (int)(w+width+0.5), (int)(h+height+0.5)));

			} else if (type == 3) {

				pt = new CurvePainter(buf);
				pt.setMultBlend(false);
				pt.setRect(new android.graphics.Rect((int)x, (int)y, (int)(x+w), (int)(y+h)));

			} else if (type == 4) {

				pt = new CurvePainter(buf);
				pt.setMultBlend(true);
				pt.setRect(new android.graphics.Rect((int)x, (int)y, (int)(x+w), (int)(y+h)));
			}
			PDFViewCtrl.getProgressiveLock(PDFViewCtrl.this).lock();
			try {

				if (debugLogging) {
					Log.i("annotlayer", String.format("Got tile: page %d - index %d - sequence %d", page, id, sequence));
				}
				try {
					Log.d("annotlayer", "addTile core w: " + width + " h:" + height);

					boolean isAnnot = (type == 2) || (type == 4);
					PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).addTile(handle, page, w, h, (int)x, (int)y, width, height, bitmap, pt, sequence, 1, isAnnot, id);
				}
				catch (Exception ex) {
					if(debugLogging)
					{
						ex.printStackTrace();
					}
				} catch (OutOfMemoryError ex) {
					if (debugLogging2) {
						PDFViewCtrl.logWrapperMessage(4, "Will invoke purge memory when batch of tiles is done", PDFViewCtrl.getCallerLineNumber(false));
					} else {
						Log.e("PDFNet", "Will invoke purge memory when batch of tiles is done");
					}
					PDFViewCtrl.getPurgeHandler(PDFViewCtrl.this).purge();
				}


			} finally {
				PDFViewCtrl.getProgressiveLock(PDFViewCtrl.this).unlock();
			}

			if (PDFViewCtrl.getToolManager2(PDFViewCtrl.this) != null) {
				PDFViewCtrl.getToolManager2(PDFViewCtrl.this).onAnnotPainterUpdated(page, handle, CurvePainter.create(pt));
			}
		}

		private void CreateTileProc(PDFViewCtrl ctrl, int[] buf, int width, int height, int render_tile_id, int page, int order, long contextID, boolean successful, boolean isRefined, int pageState, boolean isThumb, int pageCx, int pageCy, int tileWidth, int tileHeight, int tileX, int tileY) {

		}

		@SuppressLint("DefaultLocale")
		private void DeluxeCreateTileProc(PDFViewCtrl ctrl, int[] buf, int width, int height, int reserved, int page, long tileOffsetX, long tileOffsetY, int render_tile_id, int tileX, int tileY, int contextID, int pendingTiles, int pageState, int order) {
			if (PDFViewCtrl.isRenderingPaused(PDFViewCtrl.this)) {
				if (debugLogging2) {
					PDFViewCtrl.logWrapperMessage(4, String.format("Ignore Tile %d due to out of memory", render_tile_id), PDFViewCtrl.getCallerLineNumber(false));
				} else {
					Log.e("PDFNet", String.format("Ignore Tile %d due to out of memory", render_tile_id));
				}
				return;
			}
			if (PDFViewCtrl.isLayoutFinished(PDFViewCtrl.this) && pageState != 3 && page >= PDFViewCtrl.getCurrentPage2(PDFViewCtrl.this) && page <= PDFViewCtrl.getLastPage(PDFViewCtrl.this))
			{
				return;
			}
			// if buf is null or empty -- something went wrong
			// that means we ran out of memory
			if (buf == null || buf.length == 0) {
				if (debugLogging2) {
					PDFViewCtrl.logWrapperMessage(4, "Null buffer, will invoke purge memory", PDFViewCtrl.getCallerLineNumber(false));
				} else {
					Log.e("PDFNet", "not enough memory to allocate the bitmap");
				}
				PDFViewCtrl.getPurgeHandler(PDFViewCtrl.this).purge();
				return;
			}
			// test cache
			Bitmap bitmap = null;
			bitmap = ImageCache.getInstance().getBitmap(width, height);
			if (bitmap == null) {
				try {
					bitmap = Bitmap.createBitmap(buf, width, height, Bitmap.Config.ARGB_8888);
				} catch (OutOfMemoryError ex) {
					if (debugLogging2) {
						PDFViewCtrl.logWrapperMessage(4, "Can't create bitmap due to out of memory:" + render_tile_id, PDFViewCtrl.getCallerLineNumber(false));
					} else {
						Log.e("PDFNet", "Can't create bitmap due to out of memory:" + render_tile_id);
					}
					PDFViewCtrl.getPurgeHandler(PDFViewCtrl.this).purge();
					return;
				}
			} else {
				bitmap.setPixels(buf, 0, width, 0, 0, width, height);
			}

			Rect cropBox = null;
			Rect pageBox = null;
			if (pageState == 3) {
				boolean docLocked = false;
				try {
					cropBox = new Rect();
					pageBox = new Rect();
					PDFViewCtrl.this.docLockRead();
					docLocked = true;
					Page pg = PDFViewCtrl.this.getDoc().getPage(page);
					cropBox = pg.getCropBox();
					pageBox = pg.getBox(PDFViewCtrl.this.getPageBox());
				} catch (Exception ex) {
				} finally {
					if (docLocked) {
						PDFViewCtrl.this.docUnlockRead();
					}
				}
			}

			PDFViewCtrl.getProgressiveLock(PDFViewCtrl.this).lock();
			if (debugLogging) {
				Log.i("TILES", String.format("Got tile: page %d - id %d - sequence %d", page, render_tile_id, order));
			}

			// starting from beginning
			if (!PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).initialized) {
				PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).initialized = true;
				PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).lastSequence = order - 1;
			}
			try {

				if (pageState == 3) {
					PDFViewCtrl.getRenderCache(PDFViewCtrl.this).putThumbnail(page, bitmap, cropBox, pageBox);
					if (debugLogging) {
						Log.d(PDFViewCtrl.getLogTag(), "received thumbnails for page: " + page);
					}
				} else {
					if (PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).getPageInfo(contextID) == null)
						PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).createPageInfo(contextID);

					PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).addTile(render_tile_id, page, tileOffsetX, tileOffsetY, tileX, tileY, width, height, bitmap, null, order, 0, false, -1);
				}
			}
			catch (Exception ex) {
				if(debugLogging)
				{
					ex.printStackTrace();
				}
			} catch (OutOfMemoryError ex) {
				if (debugLogging2) {
					PDFViewCtrl.logWrapperMessage(4, "Will invoke purge memory when batch of tiles is done", PDFViewCtrl.getCallerLineNumber(false));
				} else {
					Log.e("PDFNet", "Will invoke purge memory when batch of tiles is done");
				}
				PDFViewCtrl.getPurgeHandler(PDFViewCtrl.this).purge();
			} finally {
				PDFViewCtrl.getProgressiveLock(PDFViewCtrl.this).unlock();
			}

			if (pageState == 3) {
				PDFViewCtrl.this.postInvalidate();
			} else if (pendingTiles == 0) {
				PDFViewCtrl.getStateLock(PDFViewCtrl.this).lock();
				try {
					// additionally, mark the renderer is dirty to request re-draw
					PDFViewCtrl.markNeedsRender(PDFViewCtrl.this, true);

					android.graphics.Rect pageRect = PDFViewCtrl.getPageRects(PDFViewCtrl.this).get(page);
					if (pageRect != null) {
						if (PDFViewCtrl.getErrorHandler(PDFViewCtrl.this) == null || PDFViewCtrl.getErrorHandler(PDFViewCtrl.this).isHandled()) {
							RectPool.getInstance().recycle(pageRect);
							PDFViewCtrl.getPageRects(PDFViewCtrl.this).remove(page);
							if (PDFViewCtrl.getPageRects(PDFViewCtrl.this).size() == 0) {
								PDFViewCtrl.getPageIds(PDFViewCtrl.this).clear();
							}
						} else {
							PDFViewCtrl.getPageIds(PDFViewCtrl.this).add(page);
						}
					}
				} finally {
					PDFViewCtrl.getStateLock(PDFViewCtrl.this).unlock();
				}

				if (pageState == 0) {
					PDFViewCtrl.getRenderHandler(PDFViewCtrl.this).sendEmptyMessage(1);
				}

				PDFViewCtrl.this.postInvalidate(); // redraw what's new

			}

			if (debugLogging2 || debugLogging) {
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				ActivityManager activityManager = (ActivityManager) PDFViewCtrl.this.getContext().getSystemService(Context.ACTIVITY_SERVICE);
				if (activityManager != null) {
					activityManager.getMemoryInfo(mi);
					if (debugLogging2) {
						PDFViewCtrl.logWrapperMessage(1, "available memory size: " + mi.availMem / 1048576L + "MB, native heap allocated size: " + Debug.getNativeHeapAllocatedSize() / 1048576L + "MB", PDFViewCtrl.getCallerLineNumber(false));
					}
				}
				if (debugLogging) {
					Log.v("MemorySize", "available memory size: " + mi.availMem / 1048576L + "MB");
					Log.v("MemorySize", "native heap allocated size: " + Debug.getNativeHeapAllocatedSize() / 1048576L + "MB");
				}
			}
		}

		private long GetAvailableTileBytes() {
			return PDFViewCtrl.getCurrentHandle(PDFViewCtrl.this);
		}

		private void DoActionCompletedCallback(PDFViewCtrl ctrl, long actionHandle) {
			Thread.yield();
			Action _action = new Action(actionHandle, null);

			Message msg = new Message();
			msg.setTarget(PDFViewCtrl.getRenderCallbackHandler(PDFViewCtrl.this));
			Vector inVec = new Vector();
			inVec.add(_action);
			msg.obj = inVec;
			msg.sendToTarget();
		}

		private void ErrorReportProcCallback(String message) {
			Thread.yield();
			
			Message msg = new Message();
			msg.setTarget(PDFViewCtrl.getDrawHandler(PDFViewCtrl.this));
			Vector inVec = new Vector();
			inVec.add(message);
			msg.obj = inVec;
			msg.sendToTarget();
		}

		private void FindTextProcCallback(boolean found, long selectionHandle) {
			Thread.yield();
			Message msg = new Message();
			msg.setTarget(PDFViewCtrl.getPageChangeHandler(PDFViewCtrl.this));
			Selection _selection = new Selection(selectionHandle, PDFViewCtrl.this);
			Vector inVec = new Vector();
			inVec.add(found);
			inVec.add(_selection);
			msg.obj = inVec;
			msg.sendToTarget();
		}

    @SuppressWarnings("unused")
    private void OnRequestRenderInWorkerThreadCallback() {
    }

    /**
     * Called from the native side. It packs the event into a Vector and posts it to the animation
     * handler, so the work runs on that handler's thread. The order is page, tile id, sequence,
     * type, error, page count, and the receiver reads it by position.
     */
    private void PartDownloadedProcCallback(int pageNum, long tileID, int sequence, int type, String error, PDFViewCtrl ctrl) {
      Thread.yield();
      Message msg = new Message();
      msg.setTarget(PDFViewCtrl.getAnimHandler(PDFViewCtrl.this));
      Vector state = new Vector();
      state.add(pageNum);
      state.add(tileID);
      state.add(sequence);
      state.add(type);
      state.add(error);
      state.add(PDFViewCtrl.getPageCount2(PDFViewCtrl.this));
      msg.obj = state;
      msg.sendToTarget();
    }

    private void RemoveTileProc(int pageNum, long tileID, int type, int sequence) {
      removeTileProc(pageNum, tileID, type, sequence, 0);
    }

    /**
     * Restarts the progressive timer on every render start: pending messages are removed first, so
     * only one is queued. The delay comes from getRenderPriority. The fling handler gets what 0
     * only for progressive updates while a rendering listener is set.
     */
    private void RenderBegin(PDFViewCtrl ctrl, boolean progressive_update) {
      PDFViewCtrl.getProgressiveHandler(PDFViewCtrl.this).removeMessages(0);
      PDFViewCtrl.getProgressiveHandler(PDFViewCtrl.this).sendEmptyMessageDelayed(0, PDFViewCtrl.getRenderPriority(PDFViewCtrl.this));
      if (progressive_update) {
        if (PDFViewCtrl.getRenderingListener(PDFViewCtrl.this) != null) {
          PDFViewCtrl.getFlingHandler(PDFViewCtrl.this).sendEmptyMessage(0);
        }
      }
    }

    /**
     * Stops the progressive timer. Message what 1 tells RenderingHandler2 that rendering finished,
     * so it also notifies the tool manager.
     */
    private void RenderEnd(boolean progressive_update) {
      PDFViewCtrl.getProgressiveHandler(PDFViewCtrl.this).removeMessages(0);
      if (progressive_update) {
        if (PDFViewCtrl.getRenderingListener(PDFViewCtrl.this) != null) {
          PDFViewCtrl.getFlingHandler(PDFViewCtrl.this).sendEmptyMessage(1);
        }
      }
    }

    /**
     * When the thumbnail is not ready, no message is sent and the Message object is dropped.
     */
    private void ThumbAsyncHandlerProc(int layout_position, boolean thumb_is_ready, int[] pixels, int width, int height) {
      Thread.yield();
      Message msg = new Message();
      msg.setTarget(PDFViewCtrl.getPresentationHandler(PDFViewCtrl.this));
      if (thumb_is_ready) {
        // The order is layout position, pixels, width, height. The receiver reads the values by
        // index.
        Vector state = new Vector();
        state.add(layout_position);
        state.add(pixels);
        state.add(width);
        state.add(height);
        msg.obj = state;
        msg.sendToTarget();
      }
    }

    /**
     * Runs under the progressive lock. removeType 0 records the request on the page renderer and
     * carries on; removeType 1 stops early when the sequence is no longer current. The early
     * return unlocks by hand because it comes before the try/finally.
     */
    private void removeTileProc(int pageNum, long tileID, int type, int sequence, int removeType) {
      PDFViewCtrl.getProgressiveLock(PDFViewCtrl.this).lock();
      if (removeType == 0) {
        PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).removalRequested = true;
        PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).sequence = sequence;
      } else {
        if (removeType == 1) {
          if (!PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).isCurrentSequence(sequence)) {
            PDFViewCtrl.getProgressiveLock(PDFViewCtrl.this).unlock();
            return;
          }
        }
      }
      // The inner finally releases the progressive lock on every path, including the return on
      // shouldSkipRemoval. The outer catch only logs, so a failed removal never reaches the native
      // caller.
      try {
        try {
          // A positive type with no tile id (zero or negative) means a thumbnail; type is passed
          // as the thumb key to the cache.
          if ((type > 0) && (tileID <= 0)) {
            PDFViewCtrl.getRenderCache(PDFViewCtrl.this).removeThumb(type);
            if (PDFViewCtrl.debugLogging) {
              Log.i("TILES", String.format(
                  "Removing thumb - id %d, thumb count %d, doc %s",
                  type,
                  PDFViewCtrl.getRenderCache(PDFViewCtrl.this).getThumbCount(),
                  PDFViewCtrl.this.mDoc.getFileName()));
            }
          } else {
            if (PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).shouldSkipRemoval(removeType)) {
              return;
            }

            // Both pageNum and tileID negative means remove every tile. Only a removeType 1 pass
            // records the sequence as cleared.
            if ((pageNum < 0) && (tileID < 0)) {
              if (PDFViewCtrl.debugLogging) {
                Log.i("TILES", String.format(
                    "Removing all tiles - sequence %d, doc %s",
                    sequence,
                    PDFViewCtrl.this.mDoc.getFileName()));
              }
              PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).removeAllTiles(removeType);
              if (removeType == 1) {
                PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).clearedSequence = sequence;
              }
            } else {
              // A negative page with a tile id and a positive type removes a single tile, but only
              // on a removeType 1 pass. A removeType 0 pass only flags the request.
              if ((pageNum < 0) && (tileID >= 0) && (type > 0)) {
                if (removeType == 1) {
                  PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).removeTile(type, tileID, sequence, removeType);
                }
              } else {
                // A positive page without a tile id removes pages by their canvas rectangles. Each
                // entry uses 5 doubles, and the first is the page number. For example, 10 doubles
                // remove two pages, read from index 0 and index 5.
                if ((pageNum > 0) && (tileID < 0)) {
                  double[] rectInfo = PDFViewCtrl.getCanvasPageRects(PDFViewCtrl.this, pageNum);
                  // Steps 5 at a time because each page takes 5 doubles.
                  for (int i = 0, count = rectInfo.length; i < count; i += 5)  // 5 is the number of elements describing a single page.
                  {
                    if (PDFViewCtrl.debugLogging) {
                      Log.i("TILES", String.format(
                          "Removing page %d - sequence %d, doc %s",
                          (int) rectInfo[i],
                          sequence,
                          PDFViewCtrl.this.mDoc.getFileName()));
                    }
                    PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).removePage((int) rectInfo[i], removeType);
                  }
                } else {
                  // A non-negative page with a non-negative tile id removes that one tile. Page 0
                  // is allowed here, unlike the branch above.
                  if ((pageNum >= 0) && (tileID >= 0)) {
                    PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).removeTile(type, tileID, sequence, removeType);
                    if (PDFViewCtrl.debugLogging) {
                      Log.i(
                          "TILES",
                          String.format(
                              "Removing page %d - id %d, sequence %d, tile count %d, doc %s",
                              type,
                              tileID,
                              sequence,
                              PDFViewCtrl.getPageRenderer(PDFViewCtrl.this).getTileCount(),
                              PDFViewCtrl.this.mDoc.getFileName()));
                    }
                  }
                }
              }
            }
          }
        } finally {
          PDFViewCtrl.getProgressiveLock(PDFViewCtrl.this).unlock();
        }
      } catch (Exception removeErr) {
        Log.e("TILES", "Error in remove tile proc!!!! " + removeErr.toString());
      }
    }
	}


	public final class PageScroller {
		private boolean snappedToNearest;
		private int mAnchorPage;
		private float downX;
		private float downY;
		private float lastX;
		private float lastY;
		private PDFViewCtrl mOwner;
		private int mPendingPage;
		private boolean mPullingX;
		private boolean mPullingForward;
		private boolean mScrolling;
		private boolean mPageChanged;
		private int mPageCount;
		private int firstPage;
		private int lastPage;
		private int currentPage;
		private int fromCanvasId;
		private int currentCanvas;
		private boolean animating;
		private boolean interrupted;
		private int mPageOffsetX;
		private int mMaxPageBound;
		private float mEdgeThreshold;
		private boolean flingHandled;
		private int mScrollStartX;
		private int mScrollStartY;
		private int mCanvasId;
		private boolean dragging;
		private final int scrollDuration;
		private final float mMaxOverscroll;
		private boolean enabled;


		private PageScroller(float maxOverscroll, int scrollDuration) {
			mOwner = PDFViewCtrl.this;
			mPendingPage = -1;
			mPullingX = false;
			mPullingForward = false;
			mScrolling = false;
			mPageChanged = false;
			animating = false;
			interrupted = false;
			flingHandled = false;
			enabled = false;
			// The edge threshold is 10 units converted to page scale. Scroll targets are pulled
			// back by this amount when the current canvas is kept.
			mEdgeThreshold = PDFViewCtrl.toPageScale(PDFViewCtrl.this, 10.0F);
			mMaxOverscroll = maxOverscroll;
			this.scrollDuration = scrollDuration;
		}

		/**
		 * With zero or one page there is never a forward move. SINGLE modes allow a move while the
		 * base id is below the page count. FACING modes need more than two pages and an offset id
		 * below the count. Cover modes only need the offset id below the count. Any other mode
		 * answers false.
		 */
		private boolean canMoveForward(int baseCanvasId, int offsetCanvasId) {
			if (mPageCount <= 1) {
				return false;
			}
			PagePresentationMode presentationMode = mOwner.getPagePresentationMode();
			if (presentationMode == PagePresentationMode.SINGLE
					|| presentationMode == PagePresentationMode.SINGLE_VERT) {
				return baseCanvasId < mPageCount;
			}
			if (presentationMode == PagePresentationMode.FACING
					|| presentationMode == PagePresentationMode.FACING_VERT) {
				return mPageCount > 2 && offsetCanvasId < mPageCount;
			}
			if (presentationMode == PagePresentationMode.FACING_COVER
					|| presentationMode == PagePresentationMode.FACING_COVER_VERT) {
				return offsetCanvasId < mPageCount;
			}
			return false;
		}

		private boolean canMoveForward() {
			return canMoveForward(currentPage, currentCanvas);
		}

		/**
		 * Mirror of canMoveForward. SINGLE modes need a base id above 1. FACING modes need more
		 * than two pages and an offset id above 2. Cover modes need an offset id of at least 2.
		 */
		private boolean canMoveBackward(int baseCanvasId, int offsetCanvasId) {
			if (mPageCount <= 1) {
				return false;
			}
			PagePresentationMode presentationMode = mOwner.getPagePresentationMode();
			if (presentationMode == PagePresentationMode.SINGLE
					|| presentationMode == PagePresentationMode.SINGLE_VERT) {
				return baseCanvasId > 1;
			}
			if (presentationMode == PagePresentationMode.FACING
					|| presentationMode == PagePresentationMode.FACING_VERT) {
				return mPageCount > 2 && offsetCanvasId > 2;
			}
			if (presentationMode == PagePresentationMode.FACING_COVER
					|| presentationMode == PagePresentationMode.FACING_COVER_VERT) {
				return offsetCanvasId >= 2;
			}
			return false;
		}

		private boolean canMoveBackward() {
			return canMoveBackward(currentPage, currentCanvas);
		}

		public final void recordDownEvent(MotionEvent event) {
			downX = event.getX();
			downY = event.getY();
			lastX = event.getX();
			lastY = event.getY();
			// Every new touch-down resets the scroller, and the down and last positions start out
			// equal.
			reset();
		}

		// A fast fling turns the page; otherwise the view snaps to the nearest page.
		public final boolean onFling2(float velocityX, float velocityY) {
			// A fling is ignored while the scroller is disabled. It is also ignored once one has
			// already been handled, until that flag is cleared.
			if (!enabled || flingHandled) {
				return false;
			}
			releaseEdgeEffects(mOwner);
			if (PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner))) {
				// Velocity is compared against the overscroll limit passed to the constructor.
				// Slower flings fall through to snapping to the nearest page.
				if (Math.abs(velocityY) > mMaxOverscroll) {
					if (velocityY < 0.0f) {
						mPullingForward = true;
						if (canMoveForward()) {
							scrollToPage(mPendingPage = getPrevPageIndex(), -1);
							flingHandled = true;
							return true;
						}
					} else {
						mPullingForward = false;
						if (canMoveBackward()) {
							scrollToPage(mPendingPage = getNextPageIndex(), -1);
							flingHandled = true;
							return true;
						}
					}
				}
			} else if (Math.abs(velocityX) > mMaxOverscroll) {
				if (velocityX < 0.0f) {
					mPullingX = true;
					// While a relayout is pending, the horizontal direction is reversed, and a
					// leftward fling moves backward.
					if (!PDFViewCtrl.isPendingRelayout(mOwner)) {
						if (canMoveForward()) {
							scrollToPage(mPendingPage = getPrevPageIndex(), -1);
							flingHandled = true;
							return true;
						}
					} else {
						if (canMoveBackward()) {
							scrollToPage(mPendingPage = getNextPageIndex(), -1);
							flingHandled = true;
							return true;
						}
					}
				} else {
					mPullingX = false;
					if (!PDFViewCtrl.isPendingRelayout(mOwner)) {
						if (canMoveBackward()) {
							scrollToPage(mPendingPage = getNextPageIndex(), -1);
							flingHandled = true;
							return true;
						}
					} else {
						if (canMoveForward()) {
							scrollToPage(mPendingPage = getPrevPageIndex(), -1);
							flingHandled = true;
							return true;
						}
					}
				}
			}
			snappedToNearest = true;
			int sw = mOwner.getWidth();
			int sh = mOwner.getHeight();
			int sx = mOwner.getScrollX();
			int sy = mOwner.getScrollY();
			boolean isFacingVertical = PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner));
			if (isFacingVertical) {
				// If a scroll animation is still running, its current position is used instead of
				// the view's scroll position. This avoids snapping from a stale offset.
				sy = PDFViewCtrl.getFlingScrollerY(mOwner).computeScrollOffset() ? PDFViewCtrl.getFlingScrollerY(mOwner).getCurrY() : mOwner.getScrollY();
			} else {
				sx = PDFViewCtrl.getScrollerX(mOwner).computeScrollOffset() ? PDFViewCtrl.getScrollerX(mOwner).getCurrX() : mOwner.getScrollX();
			}
			int n = currentCanvas;
			int offsetX;
			int offsetY;
			if (isFacingVertical) {
				offsetY = sy - mOwner.getScrollOffsetForCanvasId(n);
				offsetX = 0;
			} else {
				offsetX = sx - mOwner.getScrollOffsetForCanvasId(n);
				offsetY = 0;
			}
			PagePresentationMode presentationMode = mOwner.getPagePresentationMode();
			// Only FACING and FACING_VERT step two canvases here. Cover modes step one.
			int stride;
			if (presentationMode != PagePresentationMode.FACING
					&& presentationMode != PagePresentationMode.FACING_VERT) {
				stride = 1;
			} else {
				stride = 2;
			}
			boolean canBack;
			boolean canForward;
			if (isFacingVertical) {
				canBack = currentCanvas > stride;
				canForward = currentCanvas < mPageCount;
			} else {
				canBack = !PDFViewCtrl.isPendingRelayout(mOwner) ? currentCanvas > stride : currentCanvas < lastPage;
				canForward = !PDFViewCtrl.isPendingRelayout(mOwner) ? currentCanvas < mPageCount : currentCanvas > stride;
			}
			if (isFacingVertical) {
				// The page changes only when the offset from the current canvas exceeds half the
				// view height. For example, a view 1000 high needs more than 500.
				if (offsetY < 0 && canBack && Math.abs(offsetY) > sh / 2) {
					n = getPageBeforeOffset(n);
				} else if (offsetY > 0 && canForward
						&& (PDFViewCtrl.isDrawingRequested(mOwner) ? mOwner.getScrollY() - PDFViewCtrl.getFlinger(mOwner).mScrollStartY
								: offsetY) > sh / 2) {
					n = getPageAfterOffset(n);
				}
			} else {
				// Same half-width rule horizontally. Before and after are swapped while a relayout
				// is pending.
				if (offsetX < 0 && canBack && Math.abs(offsetX) > sw / 2) {
					n = !PDFViewCtrl.isPendingRelayout(mOwner) ? getPageBeforeOffset(n) : getPageAfterOffset(n);
				} else if (offsetX > 0 && canForward
						&& (PDFViewCtrl.isDrawingRequested(mOwner) ? mOwner.getScrollX() - PDFViewCtrl.getFlinger(mOwner).mScrollStartX
								: offsetX) > sw / 2) {
					n = !PDFViewCtrl.isPendingRelayout(mOwner) ? getPageAfterOffset(n) : getPageBeforeOffset(n);
				}
			}
			scrollToPage(n, -1);
			flingHandled = true;
			return true;
		}

		/**
		 * Returns the smallest page number that shares the canvas with the given page. If there is
		 * no data or an exception occurs, the given page comes back unchanged.
		 */
		private int findLeftmostPage(int pageNumber) {
			try {
				double[] rects = PDFViewCtrl.getCanvasPageRects(mOwner, pageNumber);
				if (rects != null) {
					// Each page takes five doubles, and the first one is the page number. Integer
					// division drops any trailing partial group.
					int totalRects = rects.length / 5;
					for (int i = 0; i < totalRects; ++i) {
						int pageNum = (int) rects[i * 5];
						if (pageNum >= pageNumber)
							continue;
						pageNumber = pageNum;
					}
				}
			}
			catch (Exception e) {
				// ignored: the given page is returned
			}
			return pageNumber;
		}

		/**
		 * Returns the largest page number on the same canvas, using the same fallbacks.
		 */
		private int findRightmostPage(int pageNumber) {
			try {
				double[] rects = PDFViewCtrl.getCanvasPageRects(mOwner, pageNumber);
				if (rects != null) {
					int totalRects = rects.length / 5;
					for (int i = 0; i < totalRects; ++i) {
						int pageNum = (int) rects[i * 5];
						if (pageNum <= pageNumber)
							continue;
						pageNumber = pageNum;
					}
				}
			}
			catch (Exception e) {
				// ignored: the given page is returned
			}
			return pageNumber;
		}

		private void scrollToPage(int anchorPage, int requestedDuration) {
			mScrolling = true;
			int oldCanvasId = mOwner.getCurCanvasId();
			if (PDFViewCtrl.isDrawingRequested(mOwner) && oldCanvasId != anchorPage) {
				PDFViewCtrl.getPageRotations(mOwner).put(oldCanvasId, getFirstVisiblePageInternal(mOwner));
				PDFViewCtrl.getPageColors(mOwner).put(oldCanvasId, getLastVisiblePageInternal(mOwner));
			}
			// The pending page is clamped to 1..lastPage and the anchor to 1..mPageCount. With 10
			// pages, an anchor of 0 becomes 1 and an anchor of 12 becomes 10.
			mPendingPage = Math.max(1, Math.min(anchorPage, lastPage));
			anchorPage = Math.max(1, Math.min(anchorPage, mPageCount));
			mAnchorPage = anchorPage;
			if (mPendingPage == mCanvasId) {
				mAnchorPage = firstPage;
			}
			int sx = mOwner.getScrollX();
			int sy = mOwner.getScrollY();
			if (PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner))) {
				sy = PDFViewCtrl.getFlingScrollerY(mOwner).computeScrollOffset() ? PDFViewCtrl.getFlingScrollerY(mOwner).getCurrY() : mOwner.getScrollY();
				mMaxPageBound = mOwner.getScrollOffsetForCanvasId(mPendingPage);
			} else {
				sx = PDFViewCtrl.getScrollerX(mOwner).computeScrollOffset() ? PDFViewCtrl.getScrollerX(mOwner).getCurrX() : mOwner.getScrollX();
				mPageOffsetX = mOwner.getScrollOffsetForCanvasId(mPendingPage);
			}
			// While an animation is already running, fromCanvasId keeps the canvas where the chain
			// of scrolls began.
			if (!animating) {
				fromCanvasId = oldCanvasId;
			}
			if (PDFViewCtrl.isDrawingRequested(mOwner)) {
				// When the target is the current canvas, the stop point may shift toward the
				// neighbour. This happens when the view is closer to the canvas one stride away.
				// The neighbour offset minus the preload and edge threshold becomes the new bound.
				if (currentCanvas == mPendingPage) {
					PagePresentationMode presentationMode = mOwner.getPagePresentationMode();
					int stride;
					if (presentationMode != PagePresentationMode.FACING
							&& presentationMode != PagePresentationMode.FACING_COVER
							&& presentationMode != PagePresentationMode.FACING_VERT
							&& presentationMode != PagePresentationMode.FACING_COVER_VERT) {
						stride = 1;
					} else {
						stride = 2;
					}
					if (PDFViewCtrl.isFacingMode(mOwner, presentationMode)) {
						int toAlign = currentCanvas + stride;
						int toOffset = mOwner.getScrollOffsetForCanvasId(toAlign);
						if (Math.abs(sy - mOwner.getScrollOffsetForCanvasId(currentCanvas)) > Math
								.abs(PDFViewCtrl.getPreloadBefore(mOwner) + sy - toOffset)) {
							mMaxPageBound = toOffset - PDFViewCtrl.getPreloadBefore(mOwner)
									- (int) PDFViewCtrl.getFlinger(mOwner).mEdgeThreshold;
						}
					} else {
						// The neighbour is taken one stride back while a relayout is pending, and
						// one stride forward otherwise.
						int toAlign = currentCanvas + (PDFViewCtrl.isPendingRelayout(mOwner) ? -stride : stride);
						int toOffset = mOwner.getScrollOffsetForCanvasId(toAlign);
						if (Math.abs(sx - mOwner.getScrollOffsetForCanvasId(currentCanvas)) > Math
								.abs(PDFViewCtrl.getPreloadAfter(mOwner) + sx - toOffset)) {
							mPageOffsetX = toOffset - PDFViewCtrl.getPreloadAfter(mOwner)
									- (int) PDFViewCtrl.getFlinger(mOwner).mEdgeThreshold;
						}
					}
				} else if (PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner))) {
					if (currentCanvas > mPendingPage) {
						mMaxPageBound = mOwner.getScrollOffsetForCanvasId(currentCanvas) - PDFViewCtrl.getPreloadBefore(mOwner)
								- (int) PDFViewCtrl.getFlinger(mOwner).mEdgeThreshold;
					}
				} else if (currentCanvas > mPendingPage && !PDFViewCtrl.isPendingRelayout(mOwner)
						|| currentCanvas < mPendingPage && PDFViewCtrl.isPendingRelayout(mOwner)) {
					mPageOffsetX = mOwner.getScrollOffsetForCanvasId(currentCanvas) - PDFViewCtrl.getPreloadAfter(mOwner)
							- (int) PDFViewCtrl.getFlinger(mOwner).mEdgeThreshold;
				}
			}
			if (PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner))) {
				int yOffsetDistance = mMaxPageBound - sy;
				// A negative requested duration means the duration is derived from the distance.
				// It scales with the view height and is capped at 1000 ms. For example, 540 px in
				// a 1080 px view with scrollDuration 400 gives 200 ms.
				int duration = requestedDuration < 0 ? Math.min(1000, (int) ((float) Math.abs(yOffsetDistance) / mOwner.getHeight() * scrollDuration)) : requestedDuration;
				PDFViewCtrl.getFlingScrollerY(mOwner).startScroll(0, sy, 0, yOffsetDistance, duration);
			} else {
				int xOffsetDistance = mPageOffsetX - sx;
				// Same derivation horizontally, using the view width.
				int duration = requestedDuration < 0 ? Math.min(1000, (int) ((float) Math.abs(xOffsetDistance) / mOwner.getWidth() * scrollDuration)) : requestedDuration;
				PDFViewCtrl.getScrollerX(mOwner).startScroll(sx, 0, xOffsetDistance, 0, duration);
			}
			animating = true;
			// Page info is cached for the target and its reachable neighbours. If the current
			// canvas differs, its neighbours are cached too, so both ends of the animation are
			// ready.
			cachePageInfo(mPendingPage);
			if (canMoveBackward(mPendingPage, mPendingPage)) {
				cachePageInfo(getPageBeforeOffset(mPendingPage));
			}
			if (canMoveForward(mPendingPage, mPendingPage)) {
				cachePageInfo(getPageAfterOffset(mPendingPage));
			}
			if (currentCanvas != mPendingPage) {
				cachePageInfo(mPendingPage);
				if (canMoveBackward(currentCanvas, currentCanvas)) {
					cachePageInfo(getPageBeforeOffset(currentCanvas));
				}
				if (canMoveForward(currentCanvas, currentCanvas)) {
					cachePageInfo(getPageAfterOffset(currentCanvas));
				}
			}
			// Invalidating the view makes it draw the scroller's next frame.
			mOwner.invalidate();
		}


		// Scrolling - Paging ---------

        private boolean mScrolledBeyondEdge;
        private boolean handled;
        private int mScrollMin;
        private int mScrollMax;
        private int mLastPage;
        private int mScrollDelta;
        private boolean mMessagePosted = false;
        private boolean mHorizontalLayout;
        private boolean mEdgeFlagX;
        private boolean mEdgeFlagY;

        public static int getStartPage(PageScroller scroller) {
            return scroller.currentPage;
        }

        public static boolean isInterrupted(PageScroller scroller) {
            return scroller.interrupted;
        }

        public static int getScrollMax(PageScroller scroller) {
            return scroller.mScrollMax;
        }

        public static int getPageOffset(PageScroller scroller) {
            return scroller.mPageOffsetX;
        }

        public static int getScrollMin(PageScroller scroller) {
            return scroller.mScrollMin;
        }

        public static int getMinPageBound(PageScroller scroller) {
            return scroller.fromCanvasId;
        }

        public static int getMaxPageBound(PageScroller scroller) {
            return scroller.mMaxPageBound;
        }

        public static boolean isScrollActive(PageScroller scroller) {
            return scroller.mScrolling;
        }

        public static int getPageAfter(PageScroller scroller, int page) {
            return scroller.getPageAfterOffset(page);
        }

        public static void requestScrollToPage(PageScroller scroller, int pageNum, int targetPosition) {
            scroller.scrollToPage(pageNum, targetPosition);
        }

        public static int setMaxPageBound(PageScroller scroller, int value) {
            scroller.mMaxPageBound = value;
            return value;
        }

        public static int setScrollStartX(PageScroller scroller, int value) {
            scroller.mScrollStartX = value;
            return value;
        }

        public static int setScrollStartY(PageScroller scroller, int value) {
            scroller.mScrollStartY = value;
            return value;
        }

        public static boolean isHorizontalLayout(PageScroller scroller) {
            return scroller.mHorizontalLayout;
        }

        public static boolean hasEdgeFlagX(PageScroller scroller) {
            return scroller.mEdgeFlagX;
        }

        public static boolean hasEdgeFlagY(PageScroller scroller) {
            return scroller.mEdgeFlagY;
        }

        /**
         * The passed value is ignored; the pending page is always reset to -1, meaning none. The
         * two clear helpers below likewise always store and return false.
         */
        public static int clearPendingPage(PageScroller scroller, int value) {
            scroller.mPendingPage = -1;
            return -1;
        }

        public static boolean checkMoveBackward(PageScroller scroller, int currentPage, int pageNum) {
            return scroller.canMoveBackward(currentPage, pageNum);
        }

        public static boolean checkMoveForward(PageScroller scroller, int currentPage, int pageNum) {
            return scroller.canMoveForward(currentPage, pageNum);
        }

        public static boolean isAnimating(PageScroller scroller) {
            return scroller.animating;
        }

        public static boolean clearMessagePosted(PageScroller scroller, boolean value) {
            scroller.mMessagePosted = false;
            return false;
        }

        private int getPageAfterOffset(int currentPage) {
            PagePresentationMode mode = getPagePresentationMode();
            int nextPage = currentPage;
            int pageCount = getPageCount();
            // At or beyond pageCount the page is returned unchanged, and modes not listed here,
            // such as the continuous ones, never advance.
            if (mode == PagePresentationMode.SINGLE || mode == PagePresentationMode.SINGLE_VERT) {
                if (nextPage < pageCount) {
                    nextPage += 1;
                }
            } else if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT) {
                if (nextPage < pageCount) {
                    // Facing modes step a whole spread of two pages; near the end the result is
                    // pageCount or pageCount + 1 depending on checkAnimationState, the same end
                    // value reset() puts in lastPage.
                    if (nextPage + 2 <= pageCount) {
                        nextPage += 2;
                    } else {
                        nextPage = PDFViewCtrl.checkAnimationState(mOwner, mPageCount) ? pageCount : pageCount + 1;
                    }
                }
            } else if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
                if (nextPage < pageCount) {
                    if (nextPage + 2 <= pageCount) {
                        nextPage += 2;
                    } else {
                        // Facing-cover swaps the two end values used by plain facing, since the
                        // cover page shifts which page ends the last spread.
                        nextPage = PDFViewCtrl.checkAnimationState(mOwner, mPageCount) ? pageCount + 1 : pageCount;
                    }
                }
            }

            return nextPage;
        }

        public static boolean setPageChanged(PageScroller scroller, boolean value) {
            scroller.mPageChanged = value;
            return value;
        }

        public static boolean clearScrolling(PageScroller scroller, boolean value) {
            scroller.mScrolling = false;
            return false;
        }

        public static boolean clearInterrupted(PageScroller scroller, boolean value) {
            scroller.interrupted = false;
            return false;
        }

        private int getPageBeforeOffset(int currentPage) {
            PagePresentationMode mode = getPagePresentationMode();
            int prevPage = currentPage;
            if (mode == PagePresentationMode.SINGLE || mode == PagePresentationMode.SINGLE_VERT) {
                if (prevPage > 1) {
                    prevPage -= 1;
                }
            } else if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT) {
                // Plain facing only steps back from page 4 and up, cover facing from page 3 and
                // up, so the first spread stays put; for example 5 goes to 3 in both modes while 3
                // stays 3 in plain facing.
                if (prevPage > 3) {
                    prevPage -= 2;
                }
            } else if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
                if (prevPage > 2) {
                    prevPage -= 2;
                }
            }

            // Only a negative result falls back to the input, and none of the branches above can
            // produce one from a non-negative input.
            if (prevPage >= 0) {
                return prevPage;
            } else {
                return currentPage;
            }
        }

        private void cachePageInfo(int canvasId) {
            if (mDoc == null) {
                return;
            }

            final int pageNum = canvasId;
            // Only page numbers from 1 to lastPage are cached; 0, negative and past-end ids are
            // ignored, and an existing cache entry for the page is never replaced.
            if (pageNum > 0 && pageNum <= lastPage) {
                // cache info if we haven't already
                if (PDFViewCtrl.getCachedMatrices(mOwner).get(pageNum) == null) {
                    try {
                        double[] info = PDFViewCtrl.getCanvasPageRects(mOwner, pageNum);
                        if (info != null) {
                            // only cache if all rects are from the same page
                            final int rectCount = info.length / 5;
                            boolean samePage = true;
                            for (int i = 0; i < rectCount; i++) {
                                final int rectPageNum = (int) info[i * 5];
                                final PagePresentationMode pageMode = getPagePresentationMode();
                                if (pageMode == PagePresentationMode.SINGLE || pageMode == PagePresentationMode.SINGLE_VERT) {
                                    if (rectPageNum != pageNum) {
                                        samePage = false;
                                    }
                                } else if (pageMode == PagePresentationMode.FACING || pageMode == PagePresentationMode.FACING_VERT) {
                                    // In facing modes a spread may hold pageNum and pageNum - 1,
                                    // so for pageNum 6 rects from pages 5 and 6 pass and any other
                                    // page blocks caching.
                                    if (rectPageNum > pageNum || rectPageNum < (pageNum - 1)) {
                                        samePage = false;
                                    }
                                } else if (pageMode == PagePresentationMode.FACING_COVER || pageMode == PagePresentationMode.FACING_COVER_VERT) {
                                    if (rectPageNum > pageNum || rectPageNum < (pageNum - 1)) {
                                        samePage = false;
                                    }
                                }
                            }
                            // A mixed result is dropped rather than stored, so a later call for
                            // the same page asks for the rects again.
                            if (samePage) {
                                PDFViewCtrl.getCachedMatrices(mOwner).put(pageNum, info);
                            }
                        }
                    } catch (Exception e) {
                        // ignore error getting info
                    }
                }
            }
        }

        /**
         * Takes a fresh snapshot of page, count and layout at the start of a gesture; fields tied
         * to an ongoing scroll are kept when mScrolling is already set.
         */
        public final PageScroller reset() {
            int cachePage = getCurrentPage();
            currentPage = cachePage;
            int tilePage = cachePage;
            mAnchorPage = tilePage;
            mLastPage = tilePage;
            mPendingPage = -1;
            mPageCount = getPageCount();
            // While a scroll is in progress the starting canvas and first page must stay as they
            // were, or the edge distance checked later would be measured from a moving origin.
            if (!mScrolling) {
                mScrolledBeyondEdge = false;
                mCanvasId = getCurCanvasId();
                firstPage = getCurrentPage();
            }
            lastPage = mPageCount;
            PagePresentationMode pageMode = getPagePresentationMode();
            if (pageMode == PagePresentationMode.FACING || pageMode == PagePresentationMode.FACING_VERT) {
                // lastPage may exceed the page count by one in facing modes so that cachePageInfo
                // still accepts the final spread's id.
                lastPage = PDFViewCtrl.checkAnimationState(mOwner, mPageCount) ? mPageCount : mPageCount + 1;
            } else if (pageMode == PagePresentationMode.FACING_COVER || pageMode == PagePresentationMode.FACING_COVER_VERT) {
                lastPage = PDFViewCtrl.checkAnimationState(mOwner, mPageCount) ? mPageCount + 1 : mPageCount;
            }
            flingHandled = false;
            enabled = true;
            mPageChanged = false;
            handled = false;
            dragging = false;
            PDFViewCtrl.releaseEdgeEffects(mOwner);
            mEdgeFlagX = false;
            mEdgeFlagY = false;

            // Whether paging runs horizontally is inferred by comparing preload values with the
            // page start offsets; facing modes check the vertical pair first and the others the
            // horizontal pair.
            if (PDFViewCtrl.isFacingMode(mOwner, pageMode)) {
                if (PDFViewCtrl.getPreloadBefore(mOwner) == PDFViewCtrl.getPageOffsetStartY(mOwner)) {
                    mHorizontalLayout = false;
                    if (PDFViewCtrl.getPreloadAfter(mOwner) != PDFViewCtrl.getPageOffsetStartX(mOwner)) {
                        mEdgeFlagY = true;
                    }
                } else {
                    mHorizontalLayout = true;
                }
            } else {
                if (PDFViewCtrl.getPreloadAfter(mOwner) == PDFViewCtrl.getPageOffsetStartX(mOwner)) {
                    mHorizontalLayout = false;
                    if (PDFViewCtrl.getPreloadBefore(mOwner) != PDFViewCtrl.getPageOffsetStartY(mOwner)) {
                        mEdgeFlagX = true;
                    }
                } else {
                    mHorizontalLayout = true;
                }
            }

            // A reset during an animation marks it interrupted and takes the canvas from the first
            // or last page index instead of the current canvas id.
            if (animating) {
                interrupted = true;
                if (PDFViewCtrl.isFacingMode(mOwner, pageMode)) {
                    currentCanvas = PDFViewCtrl.getFirstPageIndex(mOwner);
                } else {
                    currentCanvas = PDFViewCtrl.getLastPageIndex(mOwner);
                }
            } else {
                currentCanvas = getCurCanvasId();
            }

            if (!mScrolling) {
                if (PDFViewCtrl.isFacingMode(mOwner, pageMode)) {
                    mScrollStartX = getScrollX();
                    mScrollStartY = !mHorizontalLayout && !PDFViewCtrl.isDrawingRequested(mOwner) ? getScrollY() : 0;
                } else {
                    mScrollStartX = mHorizontalLayout || PDFViewCtrl.isDrawingRequested(mOwner) ? getScrollX() : 0;
                    mScrollStartY = getScrollY();
                }
                // Listeners are only told of the new start offsets when no scroll is already
                // active, matching the branch that sets them.
                if (PDFViewCtrl.getPageSlidingListeners(mOwner) != null) {
                    for (PageSlidingListener listener : (ArrayList<PageSlidingListener>) PDFViewCtrl.getPageSlidingListeners(mOwner)) {
                        listener.onScrollOffsetChanged(mScrollStartX, mScrollStartY);
                    }
                }
            }
            mScrollDelta = 0;
            return this;
        }

        public final boolean onScrollEvent(MotionEvent event) {
            // Without a prior reset() (enabled false) or with an empty document, events are not
            // consumed.
            if (!enabled || mPageCount == 0) {
                return false;
            }

            boolean ret = false;
            float x = event.getX();
            float y = event.getY();
            int initScrollX = mOwner.getScrollX();
            int initScrollY = mOwner.getScrollY();
            // rx and ry are the step since the last event, with positive values for finger motion
            // toward smaller coordinates; dx and dy are the total motion since downX and downY.
            float rx = lastX - x;
            float ry = lastY - y;
            float dx = x - downX;
            float dy = y - downY;

            lastX = x;
            lastY = y;
            // A pending redraw refreshes state first so the scroll origins used below match the
            // current canvas.
            if (PDFViewCtrl.isDrawingRequested(mOwner)) {
                PDFViewCtrl.refreshState(mOwner);
                if (PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner))) {
                    PDFViewCtrl.setCanvasScrollY(mOwner, mOwner.getScrollOffsetForCanvasId(mOwner.getCurCanvasId()));
                    PDFViewCtrl.setScrollOriginY(mOwner, PDFViewCtrl.computeScrollOriginY(mOwner));
                } else {
                    PDFViewCtrl.setCanvasScrollX(mOwner, mOwner.getScrollOffsetForCanvasId(mOwner.getCurCanvasId()));
                    PDFViewCtrl.setScrollOriginX(mOwner, PDFViewCtrl.computeScrollOriginX(mOwner));
                }
            }

            int scrollPosX = mHorizontalLayout && !PDFViewCtrl.isDrawingRequested(mOwner) ? initScrollX : initScrollX - PDFViewCtrl.getCurrentPageIndex(mOwner);
            int targetPosX = !mHorizontalLayout && !PDFViewCtrl.isDrawingRequested(mOwner) ? mOwner.getScrollX() : PDFViewCtrl.getCurrentPageIndex(mOwner) + Math.abs(mScrollDelta);
            int scrollPosY = mHorizontalLayout && !PDFViewCtrl.isDrawingRequested(mOwner) ? initScrollY : initScrollY - PDFViewCtrl.getLayoutGeneration(mOwner);
            int targetPosY = !mHorizontalLayout && !PDFViewCtrl.isDrawingRequested(mOwner) ? mOwner.getScrollY() : PDFViewCtrl.getLayoutGeneration(mOwner) + Math.abs(mScrollDelta);

            if (!mScrolling) {
                if (!PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner)) && Math.abs(dx) > Math.abs(dy)) {
                    // Paging starts only after at least 3 pixels of movement along the dominant
                    // axis and only when the view already sits at the matching edge within 1
                    // pixel.
                    if (dx >= 3.0F) {
                        if (scrollPosX <= 1.0F) {
                            // The dragging flag makes the snap to targetPosX happen once per
                            // gesture even if this branch runs again.
                            if (initScrollX != targetPosX && !PDFViewCtrl.isDrawingRequested(mOwner) && !dragging) {
                                dragging = true;
                                PDFViewCtrl.scrollToPosition(mOwner, targetPosX, 0);
                            }
                            mScrolling = true;
                        }
                    } else if (dx <= -3.0F && PDFViewCtrl.getPreloadAfter(mOwner) + scrollPosX >= mOwner.getViewCanvasWidth() - 1.0F) {
                        if (initScrollX != targetPosX && !PDFViewCtrl.isDrawingRequested(mOwner) && !dragging) {
                            dragging = true;
                            PDFViewCtrl.scrollToPosition(mOwner, targetPosX, 0);
                        }
                        mScrolling = true;
                    }
                } else if (PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner)) && Math.abs(dy) > Math.abs(dx)) {
                    if (dy >= 3.0F) {
                        if (scrollPosY <= 1.0F) {
                            if (initScrollY != targetPosY && !PDFViewCtrl.isDrawingRequested(mOwner) && !dragging) {
                                dragging = true;
                                PDFViewCtrl.scrollToPosition(mOwner, 0, targetPosY);
                            }
                            mScrolling = true;
                        }
                    } else if (dy <= -3.0F && PDFViewCtrl.getPreloadBefore(mOwner) + scrollPosY >= mOwner.getViewCanvasHeight() - 1.0F) {
                        if (initScrollY != targetPosY && !PDFViewCtrl.isDrawingRequested(mOwner) && !dragging) {
                            dragging = true;
                            PDFViewCtrl.scrollToPosition(mOwner, 0, targetPosY);
                        }
                        mScrolling = true;
                    }
                } else if (mScrolling) {
                    return true;
                }
            }

            if (mScrolling) {
                // The current canvas and its neighbours in each allowed direction are cached
                // before scrolling so their page rects are ready when they come into view.
                cachePageInfo(currentCanvas);

                if (canMoveBackward(currentPage, currentCanvas)) {
                    cachePageInfo(getPageBeforeOffset(currentCanvas));
                }

                if (canMoveForward(currentPage, currentCanvas)) {
                    cachePageInfo(getPageAfterOffset(currentCanvas));
                }

                if (PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner))) {
                    if (ry < 0) {
                        mPullingForward = false;

                        int ofs;
                        if (targetPosY > 0) {
                            // The step is clamped so the scroll never goes past targetPosY back
                            // toward zero; for example with targetPosY 40 and ry -60 only 40
                            // pixels are scrolled.
                            ofs = Math.max(-targetPosY, (int) ry);
                            mScrollDelta += ofs;
                        } else {
                            // at the top: show the edge effect instead of scrolling
                            if ((currentPage == 1 || currentPage == 2) && PDFViewCtrl.getToolManager(mOwner) != null) {
                                PDFViewCtrl.getToolManager(mOwner).onPullEdgeEffects(-1,
                                        Math.abs(ry) / PDFViewCtrl.getPreloadBefore(mOwner));
                            }
                            ofs = 0;
                        }

                        mOwner.getScrollY();
                        // A zero-duration startScroll moves the scroller at once, so the next
                        // compute step applies the offset without animation.
                        PDFViewCtrl.getScrollerY(mOwner).startScroll(0, getScrollY(), 0, ofs, 0);
                        ret = true;
                    } else if (ry > 0) {
                        mPullingForward = true;

                        int distToEnd;
                        int offset;
                        if (PDFViewCtrl.isDrawingRequested(mOwner)) {
                            distToEnd = PDFViewCtrl.getTileLeft(mOwner) - PDFViewCtrl.getPreloadBefore(mOwner) - (int) PDFViewCtrl.getFlinger(mOwner).mEdgeThreshold;
                            offset = mOwner.getScrollY();
                        } else {
                            distToEnd = (mHorizontalLayout ? PDFViewCtrl.getPageEndY(mOwner) : PDFViewCtrl.getTileLeft(mOwner)) - targetPosY;
                            offset = PDFViewCtrl.getPreloadBefore(mOwner);
                        }
                        // The preload distance or current scroll is subtracted so the remaining
                        // range stops short of the next page's preloaded area.
                        distToEnd -= offset;

                        int ofs;
                        if (distToEnd > 0) {
                            // The forward step is capped by the remaining distance; with distToEnd
                            // 25 and ry 40 only 25 pixels are scrolled and the edge effect takes
                            // over on the next event.
                            ofs = Math.min(distToEnd, (int) ry);
                            mScrollDelta += ofs;
                        } else {
                            // at the bottom: show the edge effect instead of scrolling
                            if (currentPage == mPageCount && PDFViewCtrl.getToolManager(mOwner) != null) {
                                PDFViewCtrl.getToolManager(mOwner).onPullEdgeEffects(1,
                                        Math.abs(ry) / PDFViewCtrl.getPreloadBefore(mOwner));
                                PDFViewCtrl.getDrawingCallback(mOwner).setEdgeReached(true);
                            }
                            ofs = 0;
                        }

                        PDFViewCtrl.getScrollerY(mOwner).startScroll(0, mOwner.getScrollY(), 0, ofs, 0);
                        ret = true;
                    }

                    // Once the view has moved more than the preload distance from the starting
                    // canvas this stays set for the rest of the gesture.
                    if (!mScrolledBeyondEdge && Math.abs(mOwner.getScrollOffsetForCanvasId(mCanvasId) - mOwner.getScrollY()) > PDFViewCtrl.getPreloadBefore(mOwner)) {
                        mScrolledBeyondEdge = true;
                    }
                } else {
                    if (rx < 0) {
                        mPullingX = false;

                        int ofs;
                        if (targetPosX > 0) {
                            ofs = Math.max(-targetPosX, (int) rx);
                            mScrollDelta += ofs;
                        } else {
                            // When a relayout is pending the edge roles are swapped, so a backward
                            // pull counts as the end of the document.
                            boolean atEdge = PDFViewCtrl.isPendingRelayout(mOwner)
                                    ? currentPage == mPageCount
                                    : (currentPage == 1 || currentPage == 2);
                            if (atEdge && PDFViewCtrl.getToolManager(mOwner) != null) {
                                PDFViewCtrl.getToolManager(mOwner).onPullEdgeEffects(-1,
                                        Math.abs(rx) / PDFViewCtrl.getPreloadAfter(mOwner));
                                if (PDFViewCtrl.isPendingRelayout(mOwner)) {
                                    PDFViewCtrl.getDrawingCallback(mOwner).setEdgeReached(true);
                                }
                            }
                            ofs = 0;
                        }

                        int initX = mOwner.getScrollX();
                        PDFViewCtrl.getScrollerX(mOwner).startScroll(initX, 0, ofs, 0, 0);
                        ret = true;
                    } else if (rx > 0) {
                        mPullingX = true;

                        int distToEnd;
                        int offset;
                        if (PDFViewCtrl.isDrawingRequested(mOwner)) {
                            distToEnd = PDFViewCtrl.getPageStartX(mOwner) - PDFViewCtrl.getPreloadAfter(mOwner) - (int) PDFViewCtrl.getFlinger(mOwner).mEdgeThreshold;
                            offset = mOwner.getScrollX();
                        } else {
                            distToEnd = (mHorizontalLayout ? PDFViewCtrl.getPageEndX(mOwner) : PDFViewCtrl.getPageStartX(mOwner)) - targetPosX;
                            offset = PDFViewCtrl.getPreloadAfter(mOwner);
                        }
                        distToEnd -= offset;

                        int ofs;
                        if (distToEnd > 0) {
                            ofs = Math.min(distToEnd, (int) rx);
                            mScrollDelta += ofs;
                        } else {
                            // This mirrors the backward case: normally a forward pull is at the
                            // edge on the last page, but with a relayout pending it is at the edge
                            // on the first spread.
                            boolean atEdge = !PDFViewCtrl.isPendingRelayout(mOwner)
                                    ? currentPage == mPageCount
                                    : (currentPage == 1 || currentPage == 2);
                            if (atEdge && PDFViewCtrl.getToolManager(mOwner) != null) {
                                PDFViewCtrl.getToolManager(mOwner).onPullEdgeEffects(1,
                                        Math.abs(rx) / PDFViewCtrl.getPreloadAfter(mOwner));
                                if (!PDFViewCtrl.isPendingRelayout(mOwner)) {
                                    PDFViewCtrl.getDrawingCallback(mOwner).setEdgeReached(true);
                                }
                            }
                            ofs = 0;
                        }

                        int initX = mOwner.getScrollX();
                        PDFViewCtrl.getScrollerX(mOwner).startScroll(initX, 0, ofs, 0, 0);
                        ret = true;
                    }

                    if (!mScrolledBeyondEdge && Math.abs(mOwner.getScrollOffsetForCanvasId(mCanvasId) - mOwner.getScrollX()) > PDFViewCtrl.getPreloadAfter(mOwner)) {
                        mScrolledBeyondEdge = true;
                    }
                }

                // The page-change begin state and cache message are sent once per gesture; any
                // queued cache message is removed first so only one stays pending.
                if (!mMessagePosted) {
                    PDFViewCtrl.setPageChangeState(mOwner, PageChangeState.BEGIN);
                    PDFViewCtrl.getCacheHandler(mOwner).removeMessages(0);
                    PDFViewCtrl.getCacheHandler(mOwner).sendEmptyMessage(0);
                    mMessagePosted = true;
                }

                // mLastPage is clamped to the range 1 through mPageCount; because the upper bound
                // is applied second it wins, so with mPageCount 0 the result would be 0.
                if (!(mLastPage > 0)) {
                    mLastPage = 1;
                }

                if (mLastPage > mPageCount) {
                    mLastPage = mPageCount;
                }
            }

            if (ret) {
                // The view is only redrawn when this event actually moved a scroller.
                mOwner.invalidate();
            }

            return ret;
        }

        /**
         * This returns the page before currentCanvas and getPrevPageIndex the page after, the
         * opposite of what the names suggest.
         */
        private int getNextPageIndex() {
            return getPageBeforeOffset(currentCanvas);
        }

        private int getPrevPageIndex() {
            return getPageAfterOffset(currentCanvas);
        }
	}
    private Bitmap mBufferBitmap;
    private boolean mLayoutDone;
    private boolean mPaused;
    private boolean mDestroyed;
    private boolean mRenderingStarted;
    private boolean mZooming;
    private List<Integer> mPendingPages;
    private int mCurrentPage;
    private int mPageCount;
    private RenderHelper mRenderHelper;

  public static final class SingleTapHandler extends Handler {
    public SingleTapHandler(PDFViewCtrl pdfViewCtrl) {
      super();
      ctrlRef = new WeakReference<PDFViewCtrl>(pdfViewCtrl);
    }

    public final void handleMessage(Message msg) {
      PDFViewCtrl pdfViewCtrl = this.ctrlRef.get();
      if (pdfViewCtrl != null) {
        if (PDFViewCtrl.getToolManager2(pdfViewCtrl) != null) {
          PDFViewCtrl.getToolManager2(pdfViewCtrl).onPostSingleTapConfirmed();
        }
      }
    }

    private final WeakReference<PDFViewCtrl> ctrlRef;
  }

  /**
   * Describes the type of gesture happening
   */
  @SuppressWarnings("unused")
  public enum GestureType {
    SCALE,
    VERTICAL_SCROLL,
    HORIZONTAL_SCROLL,
    UNKNOWN,
  }

  /**
   * The direction of the scroll.
   */
  @SuppressWarnings("unused")
  public enum ScrollOrientation {
    VERTICAL,
    HORIZONTAL,
    NONE,
    UNKNOWN
  }

  /**
   * Enum describing the text selection mode.
   */
  @SuppressWarnings("unused")
  public enum TextSelectionMode {
    STRUCTURAL(0),
    RECTANGULAR(1);
    private final int value;

    TextSelectionMode(int value) {

      this.value = value;
    }

    /**
     * @return Corresponding integer value.
     */
    public final int getValue() {
      return value;
    }
  }

  private int currentPage2;

  private boolean inLongPress;

  private int documentLoadListeners;
  private int layoutMode;
  private OverScroller mSecondaryScroller;

  private ViewHelper viewHelper;

    static public class PrivateDownloader{
        /**
         * NOTE: this is a internal function call and should not be used by client application.
         *
         * This function should be called when the client has received a partDownloadRequested.
         *
         * If the DownloadRequest is valid, then this function should be blocking and should stream data into Receiver.
         *
         * @param requestPtr The C++ pointer to the DownloadRequest object.
         * @param receiverPtr The C++ pointer to the Receiver object.
         */
        public static void
        partDownloadRequested(long requestPtr, long receiverPtr){

            Obj resultDict = null;

            // Set only for GET and POST, so that a HEAD response never tries to read a body.
            Boolean gotData = false;
            String requestMessage = "";

            Obj requestCtrl = null;
            Obj requestDict = null;
            // A zero for either pointer means there is nothing to serve, so the method returns
            // without touching the receiver.
            if( requestPtr != 0 && receiverPtr != 0){
                requestCtrl = Obj.__Create(requestPtr, null);
                requestDict = requestCtrl;

                resultDict = Obj.__Create(receiverPtr, null);

                HttpURLConnection huc = null;

                try {
                    Obj urlString = requestDict.findObj("url");
                    if(urlString == null){
                        return;
                    }
                    String urlText = urlString.getAsPDFText();
                    // The request must carry a "method" entry; if it is missing, the resulting
                    // exception is caught below and its message is reported as a 400.
                    String requestType = requestDict.findObj("method").getAsPDFText();

                    huc = (HttpURLConnection) new URL(urlText).openConnection();
                    if(requestType.equalsIgnoreCase("head")){
                        huc.setRequestMethod("HEAD");
                    }
                    else if(requestType.equalsIgnoreCase("get")){
                        huc.setRequestMethod("GET");
                        gotData = true;
                    }
                    else if(requestType.equalsIgnoreCase("post")){
                        huc.setRequestMethod("POST");
                        huc.setDoOutput(true);
                        gotData = true;
                    }
                    else{
                        resultDict.putString("message", "Unsupported HTTP Method called");
                        return;
                    }

                    Obj headersObj = requestDict.findObj("headers");
                    if( headersObj != null){
                        DictIterator dItr = headersObj.getDictIterator();
                        while( dItr.hasNext()){
                            huc.setRequestProperty(dItr.key().getName(), dItr.value().getAsPDFText());
                            dItr.next();
                        }
                    }
                    Obj body = requestDict.findObj("body");
                    if( body != null){
                        byte[] bytes = body.getBuffer();
                        // Fixed-length streaming sends a Content-Length equal to the body size
                        // instead of buffering the whole body first. The request properties set
                        // above must be in place before getOutputStream opens the connection.
                        huc.setFixedLengthStreamingMode(bytes.length);
                        try (BufferedOutputStream os = new BufferedOutputStream(huc.getOutputStream())) {
                            os.write(bytes);
                            os.flush();
                        }
                    }
                /*
                 The following block waits for the data to become ready
                 */
                    {
                        int responseCode = huc.getResponseCode();
                        // Stream the headers back

                        resultDict.putNumber("status", responseCode);
                        Obj headers = resultDict.putDict("headers");
                        // The header map can hold a null key for the status line; getHeaderField
                        // with that key returns the last value, so each header name yields one
                        // string even when it repeats.
                        for(Map.Entry<String,List<String>> header : huc.getHeaderFields().entrySet()){
                            String key = header.getKey();
                            headers.putString(key, huc.getHeaderField(key));
                        }

                        // Stream the body back
                        if (gotData && (responseCode == 200 || responseCode == 206)) {
                            int contentLength = huc.getContentLength();
                            byte[] byteArray = null;
                            // With a known positive length the body is read into an exact-size
                            // buffer and readFully blocks until it is full; a length of zero or -1
                            // (unknown) falls back to reading the stream to its end.
                            if(contentLength > 0) {
                                byteArray = new byte[contentLength];
                                try (DataInputStream dis = new DataInputStream(huc.getInputStream())) {
                                    dis.readFully(byteArray);
                                }
                            }
                            else{
                                try (InputStream inStream = huc.getInputStream()) {
                                    byteArray = readStreamFully(inStream);
                                }
                            }

                            if(byteArray != null){
                                resultDict.putString("response_body", byteArray);
                                resultDict.putNumber("response_length", byteArray.length);
                            }
                        }
                    }
                } catch (IOException ex){
                    if(huc != null){
                        requestMessage = readStream(huc.getErrorStream());
                        Log.e("PDFNet", requestMessage);
                    }
                }
                catch(Exception ex){
                    requestMessage = ex.getMessage();
                    if (requestMessage != null) Log.e("PDFNet", requestMessage);
                }
                finally {
                    // Runs on every path, including the early returns, so the connection is always
                    // released.
                    if (huc != null) {
                        huc.disconnect();
                    }
                }

                // Kept separate from the main try so that a failure while writing the error into
                // the receiver is only logged and never leaves this method.
                try {
                    if (requestMessage != null && requestMessage.length() > 0) {
                        resultDict.putNumber("status", 400);
                        resultDict.putString("message", requestMessage);
                    }
                }catch(Exception ex){
                    String msg = ex.getMessage();
                    if(msg != null) Log.e("PDFNet", ex.getMessage() + "\n" + msg);
                }
            }
            return;
        }
    };

    /**
     * The listener interface for the asynchronous thumbnail generator.
     * When the required thumbnail is generated, the result is returned
     * to the user via the <code>onThumbReceived</code> callback.
     */
    public interface ThumbAsyncListener {
        /**
         * Callback invoked when a thumbnail request completes.
         * @param pageNum the page number of the requested thumbnail.
         * @param data the bitmap data.
         * @param width the bitmap width.
         * @param height the bitmap height.
         */
        void onThumbReceived(int pageNum, int[] data, int width, int height);
    }

    /**
     * The enum state for all pages
     */
    public enum PageChangeState {
        /**
         * BEGIN and END mark the start and end of a page change. ONGOING and SILENT both carry 0,
         * so getValue alone cannot tell them apart.
         */
        BEGIN(-1),
        ONGOING(0),
        END(1),
        SILENT(0);

        private final int value;

        PageChangeState(int value){
            this.value = value;
        }

        public final int getValue(){
            return this.value;
        }
    }

    /**
     * The enum state for the conversion state
     */
    public enum ConversionState {
        /**
         * These integer values are what getValue reports, so they must stay distinct.
         */
        FINISHED(0),
        PROGRESS(1),
        FAILED(2);

        private final int value;

        ConversionState(int value){
            this.value = value;
        }

        public final int getValue(){
            return this.value;
        }
    }

    // Gives direct access to the ViewGroup scroll implementation.
    private void superScrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    // Members that the merged slices use but that no slice declared. Bodies are plain defaults: the
    // rendering and paging engine behind them is the stand-in in stubs/com/soldebex.
    private int mActiveSearchCount;
    private Thread mSearchThread;
    private Handler mSearchHandler;
    private boolean mSearchCancelled;
    private final DocSource mDocSource = new DocSource();
    private int mDocCloseCount;
    private int continuousScrollRangeX;
    private int continuousScrollRangeY;
    private int pagedScrollRangeX;
    private int pagedScrollRangeY;
    private int tilingRegionHeight;
    private AlertDialog mDialog;
    private long mRenderData;
    private long db;
    private final AtomicInteger mPendingCount = new AtomicInteger();
    private final AtomicBoolean mIsCancelled = new AtomicBoolean();
    private boolean isAnnotationLayerEnabled;
    private boolean isUndoRedoEnabled;
    private boolean zoomEnabled = true;
    private boolean toolHandlesScale;
    private boolean scaledBeforeScroll;
    private float scaleFocusX;
    private float scaleFocusY;
    private float prevFocusX = -1.0F;
    private float prevFocusY = -1.0F;
    private float accumulatedScale = -1.0F;
    private TwoFingerMode twoFingerMode = TwoFingerMode.UNKNOWN;
    private float twoFingerScale = 1.0F;
    private float twoFingerScrollX;
    private float twoFingerScrollY;
    private boolean scaleIncreasing;
    private boolean verboseLogging;
    private boolean useAccumulatedScale;
    private double scaleStartZoom = 1.0;
    private final Handler scaleTimeoutHandler = new Handler(android.os.Looper.getMainLooper());
    private boolean blockScaleWhenCreating;
    private Object lastScaleTarget;
    private float lastFinger0X;
    private float lastFinger0Y;
    private float lastFinger1X;
    private float lastFinger1Y;
    private int anchorPage;
    private ScrollLock scrollLock = ScrollLock.UNKNOWN;
    private boolean singleTapBlocked;
    private final Handler postSingleTapHandler = new Handler(android.os.Looper.getMainLooper());
    private boolean isVerticalScroll;
    private int mLayoutPass;
    private PageViewMode preferredViewMode;
    private boolean rightToLeftLanguage;
    private boolean stylusScaleEnabled = true;
    private boolean annotationLayerEnabled;
    private int viewportWidth;
    private int viewportHeight;
    private CanvasNavigator canvasNavigator;
    private OverScroller snapScroller;
    private boolean mPinching;
    private int longAnimDuration;
    private int shortAnimDuration;
    private int scrollDuration;
    private AnimationTimer animationTimer;
    private Runnable pendingTask;
    private float touchStartX;
    private float touchStartY;
    private boolean touchMoved;
    private ViewAccessor viewAccessor;
    private long renderHandle;
    private int cachingThresholdWidth;
    private int cachingThresholdHeight;
    private int snapshotCanvasId;
    private final RedrawScheduler redrawScheduler = new RedrawScheduler();
    private final CopyOnWriteArrayList pendingListeners = new CopyOnWriteArrayList();
    private boolean currentPage;
    private int mRotation;
    private float mMinScale;
    private float mMaxScale;
    private int mPageChangeFrom;
    private int mPageChangeTo;
    private int mConversionSequence;
    private boolean mTextSearchInvalidInput;
    private int mPageSlidingDuration;
    private int mPageSlidingThreshSpeed;
    private final SparseIntArray mPageRotations = new SparseIntArray();
    private final SparseIntArray mPageColors = new SparseIntArray();
    private final SparseArray<Bitmap> mSlidingPageCache = new SparseArray<>();

    public static void setPendingDocumentLoad(PDFViewCtrl ctrl, boolean pending) {
        ctrl.mPendingDocumentLoad = pending;
    }

    private static int getLogContext(boolean returnOnlyStatic) {
        return getCallerLineNumber(returnOnlyStatic);
    }

    private static int getLineNumber(boolean returnOnlyStatic) {
        return getCallerLineNumber(returnOnlyStatic);
    }

    private static int getCallerInfo(boolean returnOnlyStatic) {
        return getCallerLineNumber(returnOnlyStatic);
    }

    private long getNativeData() {
        return renderHandle;
    }

    private int pageAtScrollPosition(int scrollPosition) {
        return getCurrentPage();
    }

    private int adjustPageForFacing(int page) {
        return page;
    }

    private double getDefaultViewModeZoom() {
        return getZoom();
    }

    private void animateZoomAt(float x, float y, double zoom) {
        setZoom((int) x, (int) y, zoom);
    }

    private int toSlidingCanvasId(int canvasId) {
        return canvasId;
    }

    private void syncScrollPosition() {
    }

    private int getNativeScrollX() {
        return getScrollX();
    }

    private int getNativeScrollY() {
        return getScrollY();
    }

    private boolean isSlidingOffsetApplied() {
        return false;
    }

    private void setDownPoint(float x, float y) {
        touchStartX = x;
        touchStartY = y;
    }

    private OverScroller getSlidingScroller() {
        return snapScroller;
    }

    private void drawThumbnail(Canvas canvas, int page) {
    }

    private boolean isPageSlideHandled() {
        return false;
    }

    private static boolean isVerticalScrollMode(PagePresentationMode mode) {
        return mode == PagePresentationMode.SINGLE_VERT || mode == PagePresentationMode.FACING_VERT
                || mode == PagePresentationMode.FACING_COVER_VERT;
    }

    private boolean isOffsetScrolling() {
        return false;
    }

    private double computeRefZoom() {
        return getZoom();
    }

    private double computeCanvasRefZoom() {
        return getZoom();
    }

    private double normalizeZoom(double zoom) {
        return zoom;
    }

    private void updateScrollBounds() {
    }

    private int computeScrollX() {
        return getScrollX();
    }

    private int computeScrollY() {
        return getScrollY();
    }

    private void setSlidePage(int page) {
    }

    private boolean isTwoFingerScrollMode() {
        return twoFingerMode == TwoFingerMode.HORIZONTAL_SCROLL || twoFingerMode == TwoFingerMode.VERTICAL_SCROLL;
    }

    private void setAnchorPoint(float x, float y) {
    }

    private void updateAnchorPoint(float x, float y) {
    }

    private boolean validateSetup(boolean check) {
        return nativeHandle != 0;
    }

    private static boolean isLayoutDirty(PDFViewCtrl ctrl) {
        return ctrl.mLayoutDirty;
    }

    private static Object getSyncLock(PDFViewCtrl ctrl) {
        return ctrl;
    }

    private boolean captureSnapshot(Bitmap bitmap) {
        return false;
    }

    private void captureSnapshot() {
    }

    private static int getRectWidth(double[] rects) {
        return rects != null && rects.length >= 4 ? (int) Math.abs(rects[2] - rects[0]) : 0;
    }

    private static int getRectHeight(double[] rects) {
        return rects != null && rects.length >= 4 ? (int) Math.abs(rects[3] - rects[1]) : 0;
    }

    private static int getBottomEdge(double[] rects) {
        return rects != null && rects.length >= 4 ? (int) rects[3] : 0;
    }

    private static int getPageHeightFromBounds(double[] rects) {
        return getRectHeight(rects);
    }

    private void computeZoomAnchor(float x, float y) {
    }

    private void processPendingUpdate() {
    }

    private float scaleValue(float value) {
        return value;
    }

    private boolean isRenderingAllowed() {
        return nativeHandle != 0;
    }

    private boolean drawFullResTiles(Canvas canvas, int canvasId, boolean thumbnailsAllowed) {
        drawFullResTiles(canvas, canvasId);
        return true;
    }

    private static void writeLog(int level, String message, int line) {
        logWrapperMessage(level, message, line);
    }

    public static void setPageChangeTo(PDFViewCtrl ctrl, int page) {
        ctrl.mPageChangeTo = page;
    }

    public static void setPageChangeFrom(PDFViewCtrl ctrl, int page) {
        ctrl.mPageChangeFrom = page;
    }

    public static int getPageChangeFrom(PDFViewCtrl ctrl) {
        return ctrl.mPageChangeFrom;
    }

    public static int getPageChangeTo(PDFViewCtrl ctrl) {
        return ctrl.mPageChangeTo;
    }

    public static int getConversionSequence(PDFViewCtrl ctrl) {
        return ctrl.mConversionSequence;
    }

    public static DocumentConversionManager getConversionManager(PDFViewCtrl ctrl) {
        return ctrl.canvasController;
    }

    public static void nextRenderToken(PDFViewCtrl ctrl) {
        ctrl.mRenderToken++;
    }

    public static int getRenderToken(PDFViewCtrl ctrl) {
        return ctrl.mRenderToken;
    }

    public static void setRenderToken(PDFViewCtrl ctrl, int token) {
        ctrl.mRenderToken = token;
    }

    public static int getRenderTokenLimit(PDFViewCtrl ctrl) {
        return ctrl.mRenderTokenLimit;
    }

    public static CopyOnWriteArrayList<UniversalDocumentConversionListener> getConversionListeners(PDFViewCtrl ctrl) {
        return ctrl.mConversionListeners;
    }

    public static void notifyDownloaderOpened(PDFViewCtrl ctrl, Long downloader) {
    }

    public static CopyOnWriteArrayList<DocumentDownloadListener> getDownloadListeners(PDFViewCtrl ctrl) {
        return ctrl.mDocumentDownloadListeners;
    }

    public static void resetTextSearch(PDFViewCtrl ctrl) {
        ctrl.mActiveSearchCount = 0;
    }

    public static Thread getTextSearchThread(PDFViewCtrl ctrl) {
        return ctrl.mSearchThread;
    }

    public static void updateNonContinuousPage(PDFViewCtrl ctrl) {
    }

    public static int getSearchScrollX(PDFViewCtrl ctrl) {
        return ctrl.getScrollX();
    }

    public static int getSearchScrollY(PDFViewCtrl ctrl) {
        return ctrl.getScrollY();
    }

    public static void setTextSearchCanceled(PDFViewCtrl ctrl, boolean canceled) {
        ctrl.mSearchCancelled = canceled;
    }

    public static boolean isTextSearchInvalidInput(PDFViewCtrl ctrl) {
        return ctrl.mTextSearchInvalidInput;
    }

    public static void setTextSearchInvalidInput(PDFViewCtrl ctrl, boolean invalid) {
        ctrl.mTextSearchInvalidInput = invalid;
    }

    public static UniversalDocumentProgressIndicatorListener getProgressIndicatorListener(PDFViewCtrl ctrl) {
        return ctrl.mProgressIndicatorListener;
    }

    public static void processDownloadEvent(PDFViewCtrl ctrl, long handle, int pageNum, int count) {
    }

    public static void updatePageCount(PDFViewCtrl ctrl, int pageCount) {
    }

    public static float convertDpToPixel(PDFViewCtrl ctrl, float dp) {
        return dp * ctrl.getResources().getDisplayMetrics().density;
    }

    public static float toPageScale(PDFViewCtrl ctrl, float dp) {
        return convertDpToPixel(ctrl, dp);
    }

    public static OverScroller getPageSlideScroller(PDFViewCtrl ctrl) {
        return ctrl.snapScroller;
    }

    public static PageChangeHandler getPageChangeHandler(PDFViewCtrl ctrl) {
        return ctrl.mPageChangeHandler;
    }

    public static SparseArray<Bitmap> getSlidingPageCache(PDFViewCtrl ctrl) {
        return ctrl.mSlidingPageCache;
    }

    public static void runScheduledTask(PDFViewCtrl ctrl) {
        if (ctrl.pendingTask != null) {
            ctrl.pendingTask.run();
        }
    }

    public static long getScheduleDelay(PDFViewCtrl ctrl) {
        return ctrl.scrollDuration;
    }

    public static double getFindTextProgressValue(PDFViewCtrl ctrl) {
        return 0;
    }

    public static boolean isFacingMode(PDFViewCtrl ctrl, PagePresentationMode mode) {
        return mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_COVER
                || mode == PagePresentationMode.FACING_CONT || mode == PagePresentationMode.FACING_COVER_CONT
                || mode == PagePresentationMode.FACING_VERT || mode == PagePresentationMode.FACING_COVER_VERT;
    }

    public static boolean isPendingRelayout(PDFViewCtrl ctrl) {
        return ctrl.mLayoutDirty;
    }

    public static OverScroller getFlingScrollerY(PDFViewCtrl ctrl) {
        return ctrl.mFlingScroller;
    }

    public static OverScroller getScrollerX(PDFViewCtrl ctrl) {
        return ctrl.mScroller;
    }

    public static boolean isDrawingRequested(PDFViewCtrl ctrl) {
        return false;
    }

    public static SparseIntArray getPageRotations(PDFViewCtrl ctrl) {
        return ctrl.mPageRotations;
    }

    public static SparseIntArray getPageColors(PDFViewCtrl ctrl) {
        return ctrl.mPageColors;
    }

    public static int getPreloadBefore(PDFViewCtrl ctrl) {
        return 0;
    }

    public static int getPreloadAfter(PDFViewCtrl ctrl) {
        return 0;
    }

    private static int getFirstVisiblePageInternal(PDFViewCtrl ctrl) {
        return ctrl.getCurrentPage();
    }

    private static int getLastVisiblePageInternal(PDFViewCtrl ctrl) {
        return ctrl.getCurrentPage();
    }

    private final ErrorReportHandler mErrorReportHandler = new ErrorReportHandler(this);

    public static UpdateHandler getPurgeHandler(PDFViewCtrl ctrl) {
        return ctrl.updateHandler;
    }

    public static ErrorReportHandler getErrorHandler(PDFViewCtrl ctrl) {
        return ctrl.mErrorReportHandler;
    }

    public static PageRenderer getPageRenderer(PDFViewCtrl ctrl) {
        return ctrl.pageRenderer;
    }

    public static Lock getProgressiveLock(PDFViewCtrl ctrl) {
        return ctrl.mThumbLock;
    }

    public static Lock getStateLock(PDFViewCtrl ctrl) {
        return ctrl.mStateLock;
    }

    public static PageCache getRenderCache(PDFViewCtrl ctrl) {
        return ctrl.mPageCache;
    }

    public static PeriodicHandler getProgressiveHandler(PDFViewCtrl ctrl) {
        return ctrl.mProgressiveHandler;
    }

    public static RenderingHandler getFlingHandler(PDFViewCtrl ctrl) {
        return ctrl.mFlingHandler;
    }

    public static DownloadHandler getAnimHandler(PDFViewCtrl ctrl) {
        return ctrl.mAnimHandler;
    }

    public static ThumbHandler getPresentationHandler(PDFViewCtrl ctrl) {
        return ctrl.mPresentationHandler;
    }

    public static ActionHandler getRenderCallbackHandler(PDFViewCtrl ctrl) {
        return ctrl.linkHelper;
    }

    public static ErrorReportHandler getDrawHandler(PDFViewCtrl ctrl) {
        return ctrl.mErrorReportHandler;
    }

    public static RenderRequestHandler getCacheHandler(PDFViewCtrl ctrl) {
        return ctrl.mRenderRequestHandler;
    }

    public static int getRenderPriority(PDFViewCtrl ctrl) {
        return ctrl.progressiveDelay;
    }

    public static long getCurrentHandle(PDFViewCtrl ctrl) {
        return ctrl.renderHandle;
    }

    public static int getPageCount2(PDFViewCtrl ctrl) {
        return ctrl.mPageCount;
    }

    public static boolean isRenderingPaused(PDFViewCtrl ctrl) {
        return ctrl.isAborted;
    }

    public static boolean isLayoutFinished(PDFViewCtrl ctrl) {
        return !ctrl.layoutPending;
    }

    public static int getCurrentPage2(PDFViewCtrl ctrl) {
        return getFirstVisiblePageInternal(ctrl);
    }

    public static int getLastPage(PDFViewCtrl ctrl) {
        return getLastVisiblePageInternal(ctrl);
    }

    public static int getFirstPageIndex(PDFViewCtrl ctrl) {
        return getFirstVisiblePageInternal(ctrl);
    }

    public static int getLastPageIndex(PDFViewCtrl ctrl) {
        return getLastVisiblePageInternal(ctrl);
    }

    public static SparseArray<double[]> getCachedMatrices(PDFViewCtrl ctrl) {
        return ctrl.mPageMatrices;
    }

    public static OverScroller getScrollerY(PDFViewCtrl ctrl) {
        return ctrl.mVerticalScroller;
    }

    public static ToolManager getToolManager(PDFViewCtrl ctrl) {
        return ctrl.toolManager;
    }

    public static int getPageStartX(PDFViewCtrl ctrl) {
        return ctrl.mPageLeft;
    }

    public static int getPageEndX(PDFViewCtrl ctrl) {
        return ctrl.mPageRight;
    }

    public static int getTileLeft(PDFViewCtrl ctrl) {
        return ctrl.mPageTop;
    }

    public static int getPageEndY(PDFViewCtrl ctrl) {
        return ctrl.mPageBottom;
    }

    public static int getPageOffsetStartX(PDFViewCtrl ctrl) {
        return ctrl.mCanvasLeft;
    }

    public static int getPageOffsetStartY(PDFViewCtrl ctrl) {
        return ctrl.mCanvasTop;
    }

    public static int getCurrentPageIndex(PDFViewCtrl ctrl) {
        return ctrl.mScrollPosX;
    }

    public static int getLayoutGeneration(PDFViewCtrl ctrl) {
        return ctrl.mScrollPosY;
    }

    public static void setCanvasScrollX(PDFViewCtrl ctrl, int x) {
        ctrl.mAnchorX = x;
    }

    public static void setCanvasScrollY(PDFViewCtrl ctrl, int y) {
        ctrl.mAnchorY = y;
    }

    public static void setScrollOriginX(PDFViewCtrl ctrl, int x) {
        ctrl.mScrollPosX = x;
    }

    public static void setScrollOriginY(PDFViewCtrl ctrl, int y) {
        ctrl.mScrollPosY = y;
    }

    public static int computeScrollOriginX(PDFViewCtrl ctrl) {
        return ctrl.computeScrollX();
    }

    public static int computeScrollOriginY(PDFViewCtrl ctrl) {
        return ctrl.computeScrollY();
    }

    public static void refreshState(PDFViewCtrl ctrl) {
        ctrl.updateScrollBounds();
    }
}
