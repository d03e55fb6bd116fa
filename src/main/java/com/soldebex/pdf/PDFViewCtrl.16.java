package com.soldebex.pdf;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup
{
    private static final String logTag;
    private static boolean debugEnabled;

    private boolean mIsInitialized;
    private boolean mDoubleTapInProgress;
    private MotionEvent mLastMotionEvent;
    private boolean mTouchActive;

    private ExternalAnnotManager externalAnnotManager;

    private final Lock renderLock = new ReentrantLock();
    private final Lock docLock = new ReentrantLock();

    private Set<Long> hiddenAnnotIds = new HashSet<>();

    private boolean isScrolling;
    private boolean isFlinging;
    private int version;
    private boolean isScrollEnabled;
    private boolean isZoomEnabled;
    private boolean docSet;
    private int canvasId;

    private com.soldebex.pdf.ScrollHelper mScrollHelper;
    private com.soldebex.pdf.ScrollStateHelper mScrollStateHelper;

    private OverScroller scroller;
    private OverScroller flingScroller;
    private OverScroller zoomScroller;

    private Matrix mInverseMatrix;
    private boolean isCachingEnabled;
    private com.soldebex.pdf.PageRenderer pageRenderer;

    public interface TextSearchListener
    {
        void onTextSearchEnd(TextSearchResult result);

        void onTextSearchProgress(int progress);

        void onTextSearchStart();
    }

    public static final class ActionHandler extends Handler
    {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public ActionHandler(PDFViewCtrl ctrl)
        {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message)
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            // The control is held weakly so a queued message cannot keep a destroyed view alive.
            // Messages arriving after collection are dropped.
            if (ctrl != null && PDFViewCtrl.getActionCompletedListener(ctrl) != null)
            {
                Object obj = message.obj;
                if (obj instanceof Vector)
                {
                    // Only the first element of the Vector is used, and it must be an Action.
                    Action action = (Action) ((Vector<?>) obj).elementAt(0);
                    PDFViewCtrl.getActionCompletedListener(ctrl).onActionCompleted(action);
                }
            }
        }
    }

    public static final class CustomEventHandler extends Handler
    {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public CustomEventHandler(PDFViewCtrl ctrl)
        {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message)
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && PDFViewCtrl.getToolManager(ctrl) != null)
            {
                PDFViewCtrl.getToolManager(ctrl).onCustomEvent(PDFViewCtrl.getCustomEventData(ctrl));
            }
        }
    }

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

    public enum TextSearchResult
    {
        NOT_FOUND(0),
        FOUND(1),
        CANCELED(-1),
        INVALID_INPUT(2);

        private final int value;

        TextSearchResult(int value)
        {
            this.value = value;
        }

        public final int getValue()
        {
            return value;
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

    public static final class RenderingHandler extends Handler
    {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderingHandler(PDFViewCtrl ctrl)
        {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message)
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null && PDFViewCtrl.getRenderingListener(ctrl) != null)
            {
                // what 0 signals rendering started. Any other value is treated as finished.
                if (message.what == 0)
                {
                    PDFViewCtrl.getRenderingListener(ctrl).onRenderingStarted();
                    return;
                }
                PDFViewCtrl.getRenderingListener(ctrl).onRenderingFinished();
            }
        }
    }

    public interface RenderingListener
    {
        void onRenderingFinished();

        void onRenderingStarted();
    }

    public static final class PeriodicHandler extends Handler
    {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public PeriodicHandler(PDFViewCtrl ctrl)
        {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message)
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null)
            {
                PDFViewCtrl.performPeriodicUpdate(ctrl);
                // reschedule itself for the next tick
                sendEmptyMessageDelayed(0, PDFViewCtrl.getPeriodicUpdateInterval(ctrl));
            }
        }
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

    public static final class UpdateHandler extends Handler
    {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public UpdateHandler(PDFViewCtrl ctrl)
        {
            ctrlRef = new WeakReference<>(ctrl);
        }

        /**
         * Several calls before the message is handled collapse into one queued update, with the
         * pending flag recording that work is due.
         */
        public final void scheduleUpdate()
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null)
            {
                PDFViewCtrl.setUpdatePending(ctrl, true);
                if (!hasMessages(0))
                {
                    sendEmptyMessage(0);
                }
            }
        }

        @Override
        public final void handleMessage(Message message)
        {
            PDFViewCtrl ctrl = ctrlRef.get();
            // Skips the update when no document is loaded, since the handle is 0. Memory is purged
            // before each update, and update errors are dropped.
            if (ctrl != null && PDFViewCtrl.getDocHandle(ctrl) != 0L)
            {
                ctrl.purgeMemory();
                try
                {
                    ctrl.update();
                }
                catch (PDFNetException e)
                {
                    // ignore error.
                }
            }
        }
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
                if (message.what == 1 && PDFViewCtrl.getToolManager(ctrl) != null)
                {
                    PDFViewCtrl.getToolManager(ctrl).onRenderingFinished();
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
}
