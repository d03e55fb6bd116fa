package com.soldebex.pdf;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.OverScroller;
import com.soldebex.common.PDFNetException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This control is used to display PDF documents.
 */
public class PDFViewCtrl extends ViewGroup {
	private static final String logTag;

	// draws coloured outlines around the cached buffer rects
	static boolean debugLogging = false;

	// reports draw errors through logWrapperMessage
	static boolean debugLogging2 = false;

	private Paint debugPaintBase = null;
	private Paint debugPaintOne = null;
	private Paint debugPaintTwo = null;
	private Paint debugPaintThree = null;

	private static boolean debugEnabled = false;

	private ToolManager toolManager;

	private ExternalAnnotManager externalAnnotManager;

	private int currentPage4;

	private final Lock annotationPainterLock = new ReentrantLock();

	private Set<Long> hiddenAnnotIds = new HashSet<>();

	private int canvasWidth = 0;
	private int canvasHeight = 0;
	private int tilingRegionWidth = 0;
	private int canvasHeight2 = 0;

	private int horizontalScrollOffset = 0;
	private int horizontalScrollOffset2 = 0;
	private int firstPageOffsetX = 0;

	private int verticalScrollOffset = 0;

	private boolean isContinuousMode = false;

	private android.graphics.Rect mRectA = new android.graphics.Rect();
	private android.graphics.Rect tileRect = new android.graphics.Rect();
	private android.graphics.Rect canvasRect = new android.graphics.Rect();
	private android.graphics.Rect localClipRect = new android.graphics.Rect();
	private android.graphics.Rect mRectE = new android.graphics.Rect();
	private RectF mRectFA = new RectF();
	private RectF destRectF = new RectF();
	private RectF mRectFC = new RectF();

	protected PDFDoc mDoc;

	private PageRenderer pageRenderer;

	private OverScroller scroller;

	private OverScroller flingScroller;

	private OverScroller zoomScroller;

	private PagePresentationMode pagePresentationMode;

	private boolean hasCanvas;

	private boolean flagR;

	private boolean docSet;

	private boolean isZoomAnimating;

	private Matrix drawMatrix;

	private Matrix mInverseMatrix;

	private RectF mTempRectF;

	private RectF bufferRectF;

	private PageRenderer.RenderedPage[] cacheSlots;

	private Paint bitmapPaint ;
	private boolean hasEdgeEffects;

	private final Lock renderLock = new ReentrantLock();

	private int bgColor;

	private SparseArray<android.graphics.Rect> mPageRects = new SparseArray<>();

	private List<Integer> cachedPageIds;

	private Bitmap cachedBitmap;

	private FlingAnimator layoutHelper;

	private final CanvasDelegate canvasDelegate;

	private final RefreshHandler layoutHelper2;

	private AnimationHelper animationHelper;

	private DocumentConversionManager canvasController;

	public static final class ActionHandler extends Handler {

		private final WeakReference<PDFViewCtrl> ctrlRef;

		public ActionHandler(PDFViewCtrl view) {
			ctrlRef = new WeakReference<>(view);
		}

		@Override
		@SuppressWarnings("unchecked")
		public final void handleMessage(Message msg) {
			PDFViewCtrl thisCtrl = ctrlRef.get();
			if (thisCtrl != null) {
				if (PDFViewCtrl.getActionCompletedListener(thisCtrl) == null) {
					return;
				}

				if (msg.obj instanceof Vector) {
					Vector<Action> actions = (Vector<Action>) msg.obj;
					Action action = actions.elementAt(0);

					PDFViewCtrl.getActionCompletedListener(thisCtrl).onActionCompleted(action);
				}
			}
		}
	}

	public static final class RenderingHandler extends Handler {

		private final WeakReference<PDFViewCtrl> ctrlRef;

		public RenderingHandler(PDFViewCtrl view) {
			ctrlRef = new WeakReference<>(view);
		}

		@Override
		public final void handleMessage(Message msg) {
			PDFViewCtrl thisCtrl = ctrlRef.get();
			if (thisCtrl != null) {
				if (PDFViewCtrl.getRenderingListener(thisCtrl) == null) {
					return;
				}

				// A message with what == 0 means rendering started; any other value is reported as
				// finished.
				if (msg.what == 0) {
					PDFViewCtrl.getRenderingListener(thisCtrl).onRenderingStarted();
				} else {
					PDFViewCtrl.getRenderingListener(thisCtrl).onRenderingFinished();
				}
			}
		}
	}

	public static final class PeriodicHandler extends Handler {

		private final WeakReference<PDFViewCtrl> ctrlRef;

		public PeriodicHandler(PDFViewCtrl view) {
			ctrlRef = new WeakReference<>(view);
		}

		@Override
		public final void handleMessage(Message msg) {
			PDFViewCtrl thisCtrl = ctrlRef.get();
			if (thisCtrl != null) {
				PDFViewCtrl.runPeriodicTask(thisCtrl);
				// Reschedules itself after every run, so the periodic task repeats until the
				// control is garbage collected.
				sendEmptyMessageDelayed(0, PDFViewCtrl.getPeriodicInterval(thisCtrl));
			}
		}
	}

	// Purges memory and updates the view once an update has been scheduled.
	public static final class UpdateHandler extends Handler {

		private final WeakReference<PDFViewCtrl> ctrlRef;

		public UpdateHandler(PDFViewCtrl view) {
			ctrlRef = new WeakReference<>(view);
		}

		public final void scheduleUpdate() {
			PDFViewCtrl thisCtrl = ctrlRef.get();
			if (thisCtrl != null) {
				PDFViewCtrl.setUpdateRequested(thisCtrl, true);
				// Multiple requests before handling collapse into one queued message; the
				// requested flag is set every time.
				if  (!hasMessages(0)) {
					sendEmptyMessage(0);
				}
			}
		}

		@Override
		public final void handleMessage(Message msg) {
			PDFViewCtrl thisCtrl = ctrlRef.get();

			if (thisCtrl != null) {
				// A zero document handle means no document, so no purge or update is done.
				if (PDFViewCtrl.getDocHandle(thisCtrl) == 0) {
					return;
				}
				thisCtrl.purgeMemory();
				// PDFNetException from update is ignored; the next scheduled update tries again.
				try {
					thisCtrl.update();
				} catch (PDFNetException e1) {
				}
			}
		}
	}

	// Handles long press
	public static final class LongPressHandler extends Handler {

		private final WeakReference<PDFViewCtrl> ctrlRef;

		public LongPressHandler(PDFViewCtrl view) {
			ctrlRef = new WeakReference<>(view);
		}

		@Override
		public final void handleMessage(Message msg) {
			PDFViewCtrl thisCtrl = ctrlRef.get();
			if (thisCtrl != null) {
				thisCtrl.onLongPress(PDFViewCtrl.getLongPressEvent(thisCtrl));
				// Marked as handled after onLongPress returns, so the flag is still false while
				// the callback runs.
				PDFViewCtrl.setLongPressHandled(thisCtrl, true);
			}
		}
	}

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
}
