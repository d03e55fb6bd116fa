package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;
import com.soldebex.sdf.ObjSet;
import java.lang.ref.WeakReference;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {

  /**
   * Each handler keeps only a weak reference to the view, so a queued message does not keep a
   * detached view alive. A message that arrives after the view is collected is ignored.
   */
  public static final class DocumentLoadHandler extends Handler {
    public DocumentLoadHandler(PDFViewCtrl pdfViewCtrl) {
      super();
      mViewRef = new WeakReference<PDFViewCtrl>(pdfViewCtrl);
    }

    /**
     * Listeners hear about the load only when they are set and the document has loaded;
     * downloading is reset first. The progress indicator is shown on every message while the view
     * is still alive.
     */
    public final void handleMessage(Message msg) {
      PDFViewCtrl view = this.mViewRef.get();
      if (view != null) {
        if ((PDFViewCtrl.getDocumentLoadListeners(view) != null) && (PDFViewCtrl.isDocumentLoaded(view))) {
          PDFViewCtrl.resetDownloading(view, false);
          // The listeners are held in a CopyOnWriteArrayList, so a listener may add or remove
          // listeners during onDocumentLoaded without breaking the loop.
          for (DocumentLoadListener listener : (CopyOnWriteArrayList<DocumentLoadListener>) PDFViewCtrl.getDocumentLoadListeners(view)) {
            listener.onDocumentLoaded();
          }
        }
        PDFViewCtrl.getDrawingCallback(view).showProgressIndicator();
      }
    }

    private final WeakReference<PDFViewCtrl> mViewRef;
  }

  public static final class LongPressHandler extends Handler {
    public LongPressHandler(PDFViewCtrl pdfViewCtrl) {
      super();
      ctrlRef = new WeakReference<PDFViewCtrl>(pdfViewCtrl);
    }

    /**
     * Delivers the last recorded motion event as a long press, then sets abort drawing.
     */
    public final void handleMessage(Message msg) {
      PDFViewCtrl ctrl = this.ctrlRef.get();
      if (ctrl != null) {
        ctrl.onLongPress(PDFViewCtrl.getLastMotionEvent(ctrl));
        PDFViewCtrl.setAbortDrawing(ctrl, true);
      }
    }

    private final WeakReference<PDFViewCtrl> ctrlRef;
  }

  public static final class PeriodicHandler extends Handler {
    public PeriodicHandler(PDFViewCtrl pdfViewCtrl) {
      super();
      ctrlRef = new WeakReference<PDFViewCtrl>(pdfViewCtrl);
    }

    /**
     * Reschedules itself after each pass. It keeps firing until the view is collected or
     * RenderBegin or RenderEnd removes message 0.
     */
    public final void handleMessage(Message msg) {
      PDFViewCtrl ctrl = this.ctrlRef.get();
      if (ctrl != null) {
        PDFViewCtrl.renderProgressively(ctrl);
        sendEmptyMessageDelayed(0, PDFViewCtrl.getProgressiveDelay(ctrl));
      }
    }

    private final WeakReference<PDFViewCtrl> ctrlRef;
  }

  public static final class RenderingHandler2 extends Handler {
    public RenderingHandler2(PDFViewCtrl pdfViewCtrl) {
      super();
      ctrlRef = new WeakReference<PDFViewCtrl>(pdfViewCtrl);
    }

    /**
     * Every message requests rendering. Only what == 1, sent by RenderEnd, also reports
     * onRenderingFinished to the tool manager.
     */
    public final void handleMessage(Message msg) {
      PDFViewCtrl ctrl = this.ctrlRef.get();
      if (ctrl != null) {
        ctrl.requestRendering();
        if (msg.what == 1) {
          if (PDFViewCtrl.getToolManager2(ctrl) != null) {
            PDFViewCtrl.getToolManager2(ctrl).onRenderingFinished();
          }
        }
      }
    }

    private final WeakReference<PDFViewCtrl> ctrlRef;
  }

  public static final class RenderRequestHandler extends Handler {
    public RenderRequestHandler(PDFViewCtrl pdfViewCtrl) {
      super();
      ctrlRef = new WeakReference<PDFViewCtrl>(pdfViewCtrl);
    }

    public final void handleMessage(Message msg) {
      PDFViewCtrl ctrl = this.ctrlRef.get();
      if (ctrl != null) {
        ctrl.requestRendering();
      }
    }

    private final WeakReference<PDFViewCtrl> ctrlRef;
  }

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

  public static final class UpdateHandler extends Handler {
    public UpdateHandler(PDFViewCtrl pdfViewCtrl) {
      super();
      ctrlRef = new WeakReference<PDFViewCtrl>(pdfViewCtrl);
    }

    /**
     * Sets the animating flag on every call, but queues at most one update message at a time.
     */
    public final void scheduleUpdate() {
      PDFViewCtrl ctrl = this.ctrlRef.get();
      if (ctrl != null) {
        PDFViewCtrl.setAnimating(ctrl, true);
        if (!hasMessages(0)) {
          sendEmptyMessage(0);
        }
      }
    }

    /**
     * Skips the update once the native handle is zero. Memory is purged before update, and a
     * PDFNetException from update is swallowed.
     */
    public final void handleMessage(Message msg) {
      PDFViewCtrl ctrl = this.ctrlRef.get();
      if ((ctrl != null) && (PDFViewCtrl.getNativeHandle(ctrl) != 0)) {
        ctrl.purgeMemory();
        try {
          ctrl.update();
        } catch (PDFNetException error) {
        }
      }
    }

    private final WeakReference<PDFViewCtrl> ctrlRef;
  }

  public static final class CustomEventHandler extends Handler {
    public CustomEventHandler(PDFViewCtrl pdfViewCtrl) {
      super();
      ctrlRef = new WeakReference<PDFViewCtrl>(pdfViewCtrl);
    }

    /**
     * Hands the sync lock to the tool manager so that its custom event handling can use the same
     * lock.
     */
    public final void handleMessage(Message msg) {
      PDFViewCtrl pdfViewCtrl = this.ctrlRef.get();
      if (pdfViewCtrl != null) {
        if (PDFViewCtrl.getToolManager2(pdfViewCtrl) != null) {
          PDFViewCtrl.getToolManager2(pdfViewCtrl).onCustomEvent(PDFViewCtrl.getSyncLock(pdfViewCtrl));
        }
      }
    }

    private final WeakReference<PDFViewCtrl> ctrlRef;
  }

  /**
   * Listener for the document finishing loading.
   */
  public interface DocumentLoadListener {
    void onDocumentLoaded();
  }

  /**
   * Callbacks invoked by the native renderer.
   */
  public class RenderCallback {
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

  /**
   * Overprint modes.
   */
  public enum OverPrintMode {
    OFF(0),
    ON(1),
    PDFX(2);

    private final int value;

    OverPrintMode(int value) {
      this.value = value;
    }

    /**
     * @return Corresponding integer value.
     */
    public final int getValue() {
      return value;
    }
  }

  /**
   * Interface definition for the callback to listen for asynchronous document related events.
   */
  public interface DocumentDownloadListener {
    /**
     * The callback that will run when a part of document is loaded.
     *
     * @param state Document state.
     * @param pageNum Page number.
     * @param tileID Tile ID.
     * @param sequence Sequence number of the page requested.
     * @param error Error description.
     */
    void onDownloadEvent(DownloadState state, final int pageNum, final int tileID, final int sequence, final String error);
  }

  /**
   * Enum describing the different document's download state.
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

    /**
     * Sized for the seven states. valueOf returns null for any integer with no state.
     */
    private static SparseArray<DownloadState> stateLookup
        = new SparseArray<DownloadState>(7);

    static {
      for (DownloadState state : DownloadState.values()) {
        stateLookup.put(state.getValue(), state);
      }
    }

    DownloadState(int value) {
      this.value = value;
    }

    /**
     * @return Corresponding integer value.
     */
    public final int getValue() {
      return value;
    }

    /**
     * Converts int to <CODE>DownloadState</CODE>.
     *
     * @param i Integer value.
     * @return <CODE>DownloadState</CODE> value.
     */
    public static DownloadState valueOf(int i) {
      return stateLookup.get(i);
    }
  }

  /**
   * Listener for canvas size changes.
   */
  public interface OnCanvasSizeChangeListener {
    void onCanvasSizeChanged();
  }

  /**
   * Enum describing the kind of user interaction that preceded an event.
   */
  @SuppressWarnings("unused")
  public enum PriorEventMode {

    /**
     * Represents the scrolling user interaction.
     */
    SCROLLING(1),
    /**
     * Represents the pinch user interaction.
     */
    PINCH(2),
    /**
     * Represents the fling user interaction.
     */
    FLING(3),
    /**
     * Represents the double tap user interaction.
     */
    DOUBLE_TAP(4),
    /**
     * Represents sliding from the current document page to the next (or previous page)
     */
    PAGE_SLIDING(5),
    /**
     * Represents any other type of interaction.
     */
    OTHER(0);
    private final int value;

    PriorEventMode(int value) {
      this.value = value;
    }

    /**
     * @return Corresponding integer value.
     */
    public final int getValue() {
      return value;
    }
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
   * Listener for scroll offset changes while sliding pages.
   */
  public interface PageSlidingListener {
    void onScrollOffsetChanged(int x, int y);
  }

  /**
   * Options for documents opened over HTTP.
   */
  public static class HTTPRequestOptions {
    private ObjSet mObjSet;
    Obj mDict;

    /**
     * When creating the dictionary fails, only an error is printed and mDict stays null, so the
     * setters below would then throw NullPointerException.
     */
    public HTTPRequestOptions() {
      try {
        mObjSet = new ObjSet();
        mDict = mObjSet.createDict();
      } catch (PDFNetException error) {
        System.err.println("Error Occurred when creating HTTPRequestOptions.");
      }
    }

    public void addHeader(String name, String value) throws PDFNetException {
      mDict.putText(name, value);
    }

    public void restrictDownloadUsage(boolean restrict) throws PDFNetException {
      // Each setter writes one key into the shared dictionary, and writing the same key again
      // replaces the earlier value.
      mDict.putBool("MINIMAL_DOWNLOAD", restrict);
    }

    public void skipByteRangeTest(boolean skip) throws PDFNetException {
      mDict.putBool("SKIP_BYTE_RANGE_TEST", skip);
    }

    public void useRemoteFileSize(long size) throws PDFNetException {
      mDict.putNumber("FORCE_REMOTE_SIZE", size);
    }
  }

  /**
   * A text selection backed by a native handle.
   */
  public class Selection {
    private long handle;

    /**
     * The ref argument is not stored; only the native handle is kept. Every getter reads from that
     * handle.
     */
    private Selection(long handle, Object ref) {
      this.handle = handle;
    }

    public String getAsHtml() {
      return PDFViewCtrl.getSelectionAsHtml(handle);
    }

    public String getAsUnicode() {
      return PDFViewCtrl.getSelectionAsUnicode(handle);
    }

    public int getPageNum() {
      return PDFViewCtrl.getSelectionPageNum(handle);
    }

    public double[] getQuads() {
      return PDFViewCtrl.getSelectionQuads(handle);
    }
  }

  /**
   * Modes supported by annotation manager.
   */
  @SuppressWarnings("unused")
  public enum AnnotationManagerMode {
    ADMIN_UNDO_OTHERS(1),
    ADMIN_UNDO_OWN(2);

    private final int value;

    private static final SparseArray<AnnotationManagerMode> modesByValue = new SparseArray<AnnotationManagerMode>(2);

    static {
      for (AnnotationManagerMode mode : AnnotationManagerMode.values()) {
        modesByValue.put(mode.getValue(), mode);
      }
    }

    private AnnotationManagerMode(int value) {
      this.value = value;
    }

    /**
     * @return Corresponding integer value.
     */
    public final int getValue() {
      return value;
    }

    /**
     * Returns null for any integer other than 1 or 2.
     */
    public static AnnotationManagerMode valueOf(int i) {
      return modesByValue.get(i);
    }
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

  /**
   * Enum describing the result of a text search.
   */
  @SuppressWarnings("unused")
  public enum TextSearchResult {
    NOT_FOUND(0),
    FOUND(1),
    CANCELED(-1),
    INVALID_INPUT(2);
    private final int value;

    TextSearchResult(int value) {

      this.value = value;
    }

    /**
     * @return Corresponding integer value.
     */
    public final int getValue() {
      return value;
    }
  }

  /**
   * Listener for page layout changes.
   */
  public interface OnPageLayoutChangeListener {
    void onPageLayoutChanged();
  }

  /**
   * A link's rectangle and URL.
   */
  public static class LinkInfo {
    private double mX1 = 0.0;
    private double mX2 = 0.0;
    private double mY1 = 0.0;
    private double mY2 = 0.0;
    private String mUrl = "";

    private LinkInfo() {
    }

    /**
     * Returns null when the Rect cannot be built. The corners are passed as x1, y1, x2, y2.
     */
    public Rect getRect() {
      try {
        return new Rect(mX1, mY1, mX2, mY2);
      } catch (PDFNetException error) {
        return null;
      }
    }

    public String getURL() {
      return mUrl;
    }
  }

  /**
   * A task that may throw.
   */
  public interface LockRunnable {
    void run() throws Exception;
  }

  static boolean debugLogging;
  private static final String logTag;
  private static boolean debugEnabled;

  private boolean isZoomAnimating;

  private boolean hasPendingEvent;

  private boolean docSet;

  private ExternalAnnotManager externalAnnotManager;

  private Bitmap cachedBitmap;

  private int currentPage2;

  private int currentPage3;

  private final Lock mDocLock = new ReentrantLock();

  private PointF mPageOrigin = new PointF(0, 0);

  private final Lock renderLock = new ReentrantLock();

  private int mFirstVisiblePage = 0;
  private int handlerDoc = 3;
  private int conversionSequence = 3;

  private SparseArray<android.graphics.Rect> mPageRects = new SparseArray<android.graphics.Rect>();

  private final ErrorReportHandler canvasDelegate;

  private boolean doubleTapInProgress;

  private boolean inLongPress;

  private int documentLoadListeners;
  private boolean documentLoadPending;

  private boolean layoutPending;
  private int layoutMode;

  protected PDFDoc mDoc;

  private CanvasHelper canvasHelper;

  private OverScroller mScroller;
  private OverScroller mSecondaryScroller;

  private ViewHelper viewHelper;

}
