package com.soldebex.pdf;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import com.soldebex.common.PDFNetException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This control displays PDF pages on a mobile Android device.
 */


public class PDFViewCtrl extends ViewGroup {

	static boolean debugLogging;
	static boolean debugLogging2;

	/**
	 * @hide
	 */
	protected PDFDoc mDoc;
	private long nativeHandle;

	// Guards access to the page renderer and the thumbnail cache.
	private final Lock annotationPainterLock = new ReentrantLock();

	private int canvasWidth = 0;
	private int canvasHeight = 0;
	private int horizontalScrollOffset2 = 0;
	private int verticalScrollOffset = 0;
	private boolean isContinuousMode = false;

	private PagePresentationMode pagePresentationMode;

	private boolean docSet;
	private boolean hasCanvas;

	private final AnimationHelper2 canvasDelegate;

	private final MemoryPressureHandler updateHandler;

	private boolean layoutPending;
	private boolean layoutPending2;
	private boolean controlReadyNotified;

	private ToolManager toolManager;

	private Paint bitmapPaint;
	private PageRenderer pageRenderer;
	private CanvasHelper canvasHelper;
	private Paint mPaintHighlight;

	private PointF mScrollPoint;

	private Matrix drawMatrix;
	private RectF mTempRectF;
	private RectF bufferRectF;

	private DocumentConversionManager canvasController;

	private boolean isAnimationRunning;

	// *******************************************
	// Update handler, posts a message to the main thread.
	// *******************************************

	public static final class RenderingHandler extends Handler {
		private final WeakReference<PDFViewCtrl> ctrlRef;

		public RenderingHandler(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
		}

		@Override
		public final void handleMessage(Message msg) {

			PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl != null)
				if (PDFViewCtrl.getRenderingListener(ctrl) != null)
					if (msg.what == 0)
						PDFViewCtrl.getRenderingListener(ctrl).onRenderingStarted();
					else
						PDFViewCtrl.getRenderingListener(ctrl).onRenderingFinished();
		}
	}

	// *******************************************
	// Update handler 2, posts a message to the main thread.
	// *******************************************

	public static final class RenderingHandler2 extends Handler {
		private final WeakReference<PDFViewCtrl> ctrlRef;

		public RenderingHandler2(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
		}

		@Override
		public final void handleMessage(Message msg) {

			PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl != null) {
				ctrl.requestRendering();
				if (msg.what == 1 && PDFViewCtrl.getToolManager(ctrl) != null)
					PDFViewCtrl.getToolManager(ctrl).onRenderingFinished();
			}
		}
	}

	// *******************************************
	// Custom event handler.
	// *******************************************

	public static final class CustomEventHandler extends Handler {
		private final WeakReference<PDFViewCtrl> ctrlRef;

		public CustomEventHandler(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
		}

		@Override
		public final void handleMessage(Message msg) {

			PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl != null) {
				if (PDFViewCtrl.getToolManager(ctrl) != null)
					PDFViewCtrl.getToolManager(ctrl).onCustomEvent(PDFViewCtrl.getSyncLock(ctrl));
			}
		}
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
            updateHandler.onOutOfMemory();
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
		ctrl.super$scrollTo(x, y);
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
	 * Data structure holding annotation rectangle and url in pdf document.
	 */
	
	public static class LinkInfo {
		
		private LinkInfo() {
			
		}
		
		/**
		 * Returns null if Rect construction fails, rather than propagating PDFNetException.
		 */
		public Rect getRect() {
			try {
				return new Rect(mX1, mY1, mX2, mY2);
			} catch (PDFNetException e) {
				return null;
			}
		}
		
		public String getURL() {
			return mUrl;
		}
		
		private double mX1 = 0.0;
		private double mX2 = 0.0;
		private double mY1 = 0.0;
		private double mY2 = 0.0;
		private String mUrl = "";
	}
}
