package com.soldebex.pdf;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.Filter;
import com.soldebex.filters.SecondaryFileFilter;
import com.soldebex.pdf.FeatureFlags;
import com.soldebex.sdf.Obj;
import com.soldebex.sdf.ObjSet;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {

    public interface PageSlidingListener {
        // Indicate that the scroll offset of the view has been changed
        void onScrollOffsetChanged(int offsetX, int offsetY);
    }

    public interface TextSearchListener {
        void onTextSearchStart();
        void onTextSearchProgress(int progress);
        void onTextSearchEnd(TextSearchResult result);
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

    /**
     * PageChangeListener implements a callback to be used to handle page changes.
     * <p>
     * It provides a PageChangeState param which indicates the state of the
     * page change.
     */
    public interface PageChangeListener {
        void onPageChange(int old_page, int cur_page, PageChangeState state);
    }

    public interface DocumentLoadListener {
        /**
         * Called when the document has been loaded.
         */
        void onDocumentLoaded();
    }

    private static final String logTag;
    static boolean debugLogging;

    protected PDFDoc mDoc;
    private ToolManager toolManager;

    private PointF mScrollPoint;

    private boolean quickScaleEnabled;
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

    private CanvasController canvasController;

    // Used for LayoutHelper-generated animations
    private FlingAnimator layoutHelper;

    protected SecondaryFileFilter mDocumentConversionFilter;
    private UniversalDocumentConversionListener conversionListener;

    private long nativeHandle;
    private boolean documentReady;
    private boolean documentOpened;

    private final Lock renderLock = new ReentrantLock();
    private boolean layoutPending;

    private ExternalAnnotManager externalAnnotManager;

    // Used for draw
    private Bitmap cachedBitmap;

    private final UpdateHandler updateHandler;
    private final LongPressHandler longPressHandler;
    private final SingleTapHandler mZoomHandler;
    private final CustomEventHandler customEventHandler;
    private Object customEvent;
    // Gesture and scaling managers
    private GestureDetector gestureDetector;

    private boolean mDrawingEnabled = false;
    private ScaleGestureDetector scaleDetector;
    private ScrollOrientation mScrollDirection = ScrollOrientation.UNKNOWN;

    private int mRenderToken;
    private int mRenderTokenLimit;

    //Listeners
    private CopyOnWriteArrayList<DocumentLoadListener> documentLoadListeners2;
    private CopyOnWriteArrayList<DocumentDownloadListener> documentDownloadListeners;

    private ArrayList<PageSlidingListener> pageSlidingListeners;
    //support listening to text search state
    private ArrayList<TextSearchListener> textSearchListeners;
    /**
     * The list of listeners that should be notified when the canvas is resized.
     */
    private CopyOnWriteArrayList<OnCanvasSizeChangeListener> canvasSizeListeners;
    /**
     * The list of listeners that should be notified when the page layout changes.
     */
    private CopyOnWriteArrayList<OnPageLayoutChangeListener> pageLayoutListeners;
    /**
     * The list of listeners that should be notified when the page changes.
     */
    private CopyOnWriteArrayList<PageChangeListener> pageChangeListeners;

    public static final class UpdateHandler extends Handler {

        private final WeakReference<PDFViewCtrl> ctrlRef;

        public UpdateHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        public final void scheduleUpdate() {
            final PDFViewCtrl ctrl = ctrlRef.get();
            if (null == ctrl) {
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
            if (null == ctrl) {
                return;
            }

            long nativeHandle = getNativeHandle(ctrl);
            // if the user closed the document then return
            if (nativeHandle == 0) {
                return;
            }
            ctrl.purgeMemory();
            try {
                ctrl.update();
            } catch (PDFNetException e) {
                // ignored
            }
        }
    }

    public enum ScrollOrientation {
        VERTICAL, HORIZONTAL, NONE, UNKNOWN
    }

    // used for inhibiting rendering for certain motion modes
    public enum PriorEventMode {
        SCROLLING(1),
        PINCH(2),
        FLING(3),
        DOUBLE_TAP(4),
        PAGE_SLIDING(5),
        OTHER(0);

        private final int value;

        private PriorEventMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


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

    /**
     * Download states reported to a {@link DocumentDownloadListener}.
     *
     * @see DocumentDownloadListener
     */
    public enum DownloadState {
        PAGE(0),
        THUMB(1),
        NAMED_DESTS(2),
        OUTLINE(3),
        FINISHED(4),
        FAILED(5),
        OPENED(6);

        private final int value;
        private static SparseArray<DownloadState> stateLookup
                = new SparseArray<DownloadState>(DownloadState.values().length);

        static {
            for (DownloadState state : DownloadState.values()) {
                stateLookup.put(state.getValue(), state);
            }
        }

        private DownloadState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static DownloadState valueOf(int value) {
            return stateLookup.get(value);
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
            handledByLayoutHelper = layoutHelper.handleFling(0, 0);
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
        mMeasuredWidth = ms;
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
        mMeasuredHeight = threshSpeed;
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

}
