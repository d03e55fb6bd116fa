package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class PDFViewCtrl extends ViewGroup {
	
	public static final class ThumbHandler extends Handler {
		
		private final WeakReference<PDFViewCtrl> ctrlRef;
		
		public ThumbHandler(PDFViewCtrl ctrl) {
			this.ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
		}
		
		public final void handleMessage(Message msg) {
			PDFViewCtrl ctrl = this.ctrlRef.get();
			// The handler holds the view through a WeakReference and does nothing once the view is
			// collected. Only a Vector of [id, pixel ints, width, height] is delivered to
			// listeners.
			if (ctrl != null && PDFViewCtrl.getThumbAsyncListeners(ctrl) != null && (msg.obj instanceof Vector)) {
				Vector vect = (Vector) msg.obj;
				int id = ((Integer)vect.elementAt(0)).intValue();
				int[] data = (int[]) vect.elementAt(1);
				int w = ((Integer)vect.elementAt(2)).intValue();
				int h = ((Integer)vect.elementAt(3)).intValue();
				for (ThumbAsyncListener l : PDFViewCtrl.getThumbAsyncListeners(ctrl)) {
					l.onThumbReceived(id, data, w, h);
				}
			}
		}
	}
	
	public static final class PeriodicHandler extends Handler {
		
		private final WeakReference<PDFViewCtrl> ctrlRef;
		
		public PeriodicHandler(PDFViewCtrl ctrl) {
			this.ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
		}
		
		public final void handleMessage(Message msg) {
			PDFViewCtrl ctrl = this.ctrlRef.get();
			if (ctrl != null) {
				PDFViewCtrl.renderProgressively(ctrl);
				// The handler re-posts itself after each pass. It keeps doing so until the view is
				// collected or the messages are removed.
				sendEmptyMessageDelayed(0, PDFViewCtrl.getProgressiveDelay(ctrl));
			}
		}
	}
	
	public static final class LongPressHandler extends Handler {
		
		private final WeakReference<PDFViewCtrl> ctrlRef;
		
		public LongPressHandler(PDFViewCtrl ctrl) {
			this.ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
		}
		
		public final void handleMessage(Message msg) {
			PDFViewCtrl ctrl = this.ctrlRef.get();
			if (ctrl != null) {
				ctrl.onLongPress(PDFViewCtrl.getLastMotionEvent(ctrl));
				// After a long press, the current drawing is aborted.
				PDFViewCtrl.setAbortDrawing(ctrl, true);
			}
		}
	}
	
	public static final class RenderingHandler2 extends Handler {
		
		private final WeakReference<PDFViewCtrl> ctrlRef;
		
		public RenderingHandler2(PDFViewCtrl ctrl) {
			this.ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
		}
		
		public final void handleMessage(Message msg) {
			PDFViewCtrl ctrl = this.ctrlRef.get();
			if (ctrl != null) {
				ctrl.requestRendering();
				// Rendering is always requested. Only what == 1 also tells the tool manager that
				// rendering has finished.
				if (msg.what == 1 && PDFViewCtrl.getToolManager2(ctrl) != null) {
					PDFViewCtrl.getToolManager2(ctrl).onRenderingFinished();
				}
			}
		}
	}
	
	public static enum DownloadState {
		
		PAGE(0),
		THUMB(1),
		NAMED_DESTS(2),
		OUTLINE(3),
		FINISHED(4),
		FAILED(5),
		OPENED(6);
		
		private final int value;
		
		private static SparseArray<DownloadState> lookup;
		
		DownloadState(int i) {
			this.value = i;
		}
		
		public final int getValue() {
			return this.value;
		}
		
		public static DownloadState valueOf(int i) {
			// Returns null for an int with no matching constant.
			return lookup.get(i);
		}
		
		static {
			DownloadState[] states = values();
			lookup = new SparseArray<DownloadState>(states.length);
			for (DownloadState state : states) {
				lookup.put(state.value, state);
			}
		}
	}
	
	public static enum PagePresentationMode {
		
		SINGLE(1),
		SINGLE_CONT(2),
		FACING(3),
		FACING_CONT(4),
		FACING_COVER(5),
		FACING_COVER_CONT(6),
		SINGLE_VERT(7),
		FACING_VERT(8),
		FACING_COVER_VERT(9);
		
		private final int value;
		
		private static SparseArray<PagePresentationMode> lookup;
		
		PagePresentationMode(int i) {
			this.value = i;
		}
		
		public final int getValue() {
			return this.value;
		}
		
		public static PagePresentationMode valueOf(int i) {
			return lookup.get(i);
		}
		
		static {
			PagePresentationMode[] modes = values();
			lookup = new SparseArray<PagePresentationMode>(modes.length);
			for (PagePresentationMode mode : modes) {
				lookup.put(mode.value, mode);
			}
		}
	}
	
	public interface DocumentDownloadListener {
		
		void onDownloadEvent(DownloadState state, int a, int b, int c, String message);
	}
	
	public interface UniversalDocumentConversionListener {
		
		void onConversionEvent(ConversionState state, int percentComplete);
	}
	
	public interface LockRunnable {
		
		void run() throws Exception;
	}
	
	private static final String logTag;
	private static boolean debugEnabled;

	private long nativeHandle;
	private int tilingRegionWidth = 0;
	private int canvasHeight2 = 0;
	private boolean documentOpened;
	private SparseIntArray canvasScrollX = new SparseIntArray();
	private SparseIntArray canvasScrollY = new SparseIntArray();
	private boolean isRenderingLocked;
	private boolean isContinuousMode = false;
	private boolean drawnFlag;
	private CopyOnWriteArrayList<OnCanvasSizeChangeListener> canvasSizeListeners;
	private CopyOnWriteArrayList<DocumentDownloadListener> documentDownloadListeners;
	private UniversalDocumentConversionListener conversionListener;
	private boolean hasPendingEvent;
	private ExternalAnnotManager externalAnnotManager;
	private PageRenderer pageRenderer;
	private CanvasController canvasController;
	private OverScroller scroller;
	private OverScroller zoomScroller;
	private AnimationHelper2 animationHelper;
	private CanvasHelper canvasHelper;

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
	
}
