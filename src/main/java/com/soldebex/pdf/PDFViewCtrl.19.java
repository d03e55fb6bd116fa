package com.soldebex.pdf;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import com.soldebex.pdf.pool.RectPool;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

/**
 * The PDFViewCtrl class is the view that shows PDF documents.
 */
public class PDFViewCtrl extends ViewGroup {
    static boolean debugLogging;
    static boolean debugLogging2;
    private static final String TAG;
    private static boolean sInitialized;
    private ExternalAnnotManager mExternalAnnotManager;
    private Bitmap mBufferBitmap;
    private int mViewWidth;
    private int mViewHeight;
    private boolean mLayoutDone;
    private int mScrollOffsetX = 0;
    private int mScrollOffsetY = 0;
    private boolean mPaused;
    private boolean mDestroyed;
    private boolean mRenderingStarted;
    private boolean mScrolling;
    private boolean mZooming;
    private int mPageSpacing;
    private List<Integer> mPendingPages;
    private int mCurrentPage;
    private int mPageCount;
    private int mPagePresentationMode;
    private ViewHelper mViewHelper;
    private RenderHelper mRenderHelper;

	/**
	 * Handles performing actions after processing callbacks from PDFNetC.
	 */
	final public static class ActionHandler extends Handler {
		private final WeakReference<PDFViewCtrl> ctrlRef;
		public ActionHandler(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<>(ctrl);
		}

		@Override
		public final void handleMessage(Message msg) {
			final PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl == null) {
				return;
			}
			if (PDFViewCtrl.getActionCompletedListener(ctrl) != null) {
				Object obj = msg.obj;
				if (obj instanceof Vector) {
					Vector foo = (Vector) obj;
					Action action = (com.soldebex.pdf.Action)(foo.elementAt(0));
					PDFViewCtrl.getActionCompletedListener(ctrl).onActionCompleted(action);
				}
			}
		}
	}

	final public static class ThumbHandler extends Handler 
	{
		private final WeakReference<PDFViewCtrl> ctrlRef;
		public ThumbHandler(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<>(ctrl);
		}

		@Override
		public final void handleMessage(Message msg) {
			final PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl == null) {
				return;
			}
			if (PDFViewCtrl.getThumbAsyncListeners(ctrl) != null) {
				Object obj = msg.obj;
				if (obj instanceof Vector) {
					Vector foo = (Vector)obj;
					int pageNum = (Integer)(foo.elementAt(0));
					int[] buf = (int[])(foo.elementAt(1));
					int width = (Integer)(foo.elementAt(2));
					int height = (Integer)(foo.elementAt(3));
					for (ThumbAsyncListener listener : PDFViewCtrl.getThumbAsyncListeners(ctrl)) {
						listener.onThumbReceived(pageNum, buf, width, height);
					}
				}
			}		
		}
	}

	final public static class PeriodicHandler extends Handler {
		private final WeakReference<PDFViewCtrl> ctrlRef;
		public PeriodicHandler(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<>(ctrl);
		}

		@Override
		public final void handleMessage(Message msg)
	    {
			final PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl == null) {
				return;
			}
			PDFViewCtrl.renderProgressively(ctrl);
	        sendEmptyMessageDelayed(0, PDFViewCtrl.getProgressiveDelay(ctrl));
	    }
	}

	final public static class RenderingHandler2 extends Handler {
		private final WeakReference<PDFViewCtrl> ctrlRef;
		public RenderingHandler2(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<>(ctrl);
		}

		@Override
		public final void handleMessage(Message msg)
	    {
			final PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl == null) {
				return;
			}
			ctrl.requestRendering();
			if (msg.what == 1 && PDFViewCtrl.getToolManager2(ctrl) != null) {
				PDFViewCtrl.getToolManager2(ctrl).onRenderingFinished();
			}
	    }
	}

	final public static class RenderRequestHandler extends Handler {
		private final WeakReference<PDFViewCtrl> ctrlRef;
		public RenderRequestHandler(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<>(ctrl);
		}

		@Override
		public final void handleMessage(Message msg)
	    {
			final PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl == null) {
				return;
			}
			ctrl.requestRendering();
	    }
	}

	final public static class SingleTapHandler extends Handler {
		private final WeakReference<PDFViewCtrl> ctrlRef;
		public SingleTapHandler(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<>(ctrl);
		}

		@Override
		public final void handleMessage(Message msg)
	    {
			final PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl != null && PDFViewCtrl.getToolManager2(ctrl) != null) {
				PDFViewCtrl.getToolManager2(ctrl).onPostSingleTapConfirmed();
			}
	    }
	}

	final public static class CustomEventHandler extends Handler {
		private final WeakReference<PDFViewCtrl> ctrlRef;

		public CustomEventHandler(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<>(ctrl);
		}

		@Override
		public final void handleMessage(Message msg) {
			final PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl != null && PDFViewCtrl.getToolManager2(ctrl) != null) {
				PDFViewCtrl.getToolManager2(ctrl).onCustomEvent(PDFViewCtrl.getSyncLock(ctrl));
			}
		}
	}

	/**
	 * Callbacks invoked by the native renderer to hand over rendered bitmaps.
	 */
	 public class RenderCallback {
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
				ActivityManager activityManager = (ActivityManager) PDFViewCtrl.this.getContext().getSystemService("activity");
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
	}

}
