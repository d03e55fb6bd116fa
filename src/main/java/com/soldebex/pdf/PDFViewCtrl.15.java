package com.soldebex.pdf;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.OverScroller;
import android.widget.TextView;
import android.widget.Toast;
import com.soldebex.common.PDFNetException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class PDFViewCtrl extends ViewGroup {

	private static final String logTag;

	private static boolean debugEnabled = false;

	private int conversionSequence = 3;

	private ExternalAnnotManager externalAnnotManager;

	public interface UniversalDocumentConversionListener
	{
		public void onConversionEvent(ConversionState state, int progress);
	}

	public static final class CustomEventHandler extends Handler {
		private final WeakReference<PDFViewCtrl> ctrlRef;

		public CustomEventHandler(PDFViewCtrl src)
		{
			this.ctrlRef = new WeakReference<PDFViewCtrl>(src);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			PDFViewCtrl ctrl = this.ctrlRef.get();
			if (ctrl != null)
			{
				if(PDFViewCtrl.getToolManager(ctrl) != null)
					PDFViewCtrl.getToolManager(ctrl).onCustomEvent(PDFViewCtrl.getCustomEventData(ctrl));
			}
		}
	}

	public interface PageChangeListener
	{
		/**
		 * Called when the current page changes.
		 * @param oldPage The old page number.
		 * @param newPage The current page number.
		 * @param pageChangeState The state of the page change.
		 */
		 void onPageChange(int oldPage, int newPage, PageChangeState pageChangeState);
	}

	// enums

	/**
	 * The enumerate {@code ConversionState} represents the state of document conversion.
	 */
	public enum ConversionState
	{
        FINISHED(0),
        PROGRESS(1),
        FAILED(2);
        private final int value;

        ConversionState(int val) { value = val; }

        public final int getValue() { return value; }
	};

	/**
	 * The enumerate {@code PageChangeState} represents the change state of the
	 * current page number.
	 */
	public static enum PageChangeState
	{
        BEGIN(-1),
        ONGOING(0),
        END(1),
        SILENT(0);
        private final int value;

        PageChangeState(int val) { value = val; }

        public final int getValue() { return value; }
	};

	/**
	 * The enumerate {@code TextSearchResult} represents the search result in
	 * the text search process.
	 */
	public static enum TextSearchResult
	{
        NOT_FOUND(0),
        FOUND(1),			/* Found! */
        CANCELED(-1),		/* Aborted */
        INVALID_INPUT(2);	/* BAD search input */

        private final int value;

        TextSearchResult(int val) { value = val; }

        public final int getValue() { return value; }
	};

	public interface TextSearchListener
	{
		/**
		 * Called when text search has started.
		 */
		void onTextSearchStart();

		/**
		 * Called on each search status while the text search is in progress.
		 */
		void onTextSearchProgress(int progress);

		/**
		 * Called after text search is done.
		 * @param result The result after text search has finished.
		 */
		void onTextSearchEnd(TextSearchResult result);
	}

	/**
	 * The enumerate {@code PagePresentationMode} represents the types of page presentation.
	 */
	public static enum PagePresentationMode
	{
        SINGLE(1),                 // Show one page at a time in horizontal layout.
        SINGLE_CONT(2),            // Show one page at a time in horizontal layout (continuous unscaled).
        FACING(3),                 // Show two pages at a time in horizontal layout.
        FACING_CONT(4),            // Show two pages at a time in horizontal layout (continuous unscaled).
        FACING_COVER(5),           // Show the first page alone in the first row followed by 2 pages per row.
        FACING_COVER_CONT(6),      // Show the first page alone in the first row followed by 2 pages per row (continuous unscaled).
        SINGLE_VERT(7),            // Show one page at a time in vertical layout
        FACING_VERT(8),            // Show two pages at a time in vertical layout
        FACING_COVER_VERT(9);      // Show the first page alone in the first row followed by 2 pages per row in vertical layout

        private final int value;

        PagePresentationMode(int val) { value = val; }

        public final int getValue() { return value; }

        private static SparseArray<PagePresentationMode> modesByValue = new SparseArray<>(9);

        static {
            for (PagePresentationMode mode : PagePresentationMode.values())
                modesByValue.put(mode.value, mode);
        }

        public static PagePresentationMode valueOf(int value) {
            return modesByValue.get(value);
        }
	}

	/**
	 * The enumerate {@code DownloadState} represents the state of downloading a new page.
	 */
	public static enum DownloadState
	{
		PAGE(0),
		THUMB(1),
		NAMED_DESTS(2),
		OUTLINE(3),
		FINISHED(4),
		FAILED(5),
		OPENED(6);

        private static SparseArray<DownloadState> stateLookup = new SparseArray<>(7);
        private final int value;

        static
        {
            for (DownloadState stateId : DownloadState.values())
            {
                stateLookup.put(stateId.value, stateId);
            }
        }

        DownloadState(int val)
        {
            value = val;
        }

        // Return a DownloadState from the integer value
        public static DownloadState valueOf(int num)
        {
            return stateLookup.get(num);
        }

        // Return the internal integer value of this DownloadState
        public final int getValue()
        {
            return value;
        }
	};

	/**
	 * The listener interface for receiving document downloading events.
	 */
	public interface DocumentDownloadListener
	{
		/**
		 * Called when a downloading event is reported.
		 *
		 * @param downloadState The DownloadState of this call.
		 */
		public void onDownloadEvent(DownloadState downloadState, int page, int texturenum, int width, String filePath);
	}

    /**
     * The listener interface for receiving thumb request events.
     */
    public interface ThumbAsyncListener {
        /**
         * Called when a thumbnail is available.
         * @param page The page number for which thumbnail is available
         * @param pixels The thumbnail pixels
         * @param width Width of the thumbnail
         * @param height Height of the thumbnail
         */
        void onThumbReceived(int page, int[] pixels, int width, int height);
    }

	/**
	 * The listener interface for receiving error reported.
	 */
	public interface ErrorReportListener
	{
		/**
		 * Called when an error is reported.
		 *
		 * @param error_desc The description of this error.
		 */
		void onErrorReportEvent(String error_desc);
	}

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

	private RectF mTempRectF;

	public static final class PeriodicHandler extends Handler {
		private final WeakReference<PDFViewCtrl> ctrlRef;

		public PeriodicHandler(PDFViewCtrl src)
		{
			this.ctrlRef = new WeakReference<PDFViewCtrl>(src);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			PDFViewCtrl ctrl = this.ctrlRef.get();
			if (ctrl != null)
			{
				PDFViewCtrl.renderProgressively(ctrl);

				// schedule the next run
				this.sendEmptyMessageDelayed(0, PDFViewCtrl.getProgressiveDelay(ctrl));
			}
		}
	}

	private Bitmap cachedBitmap;

	private OverScroller scroller;
	private OverScroller flingScroller;

	private android.graphics.Rect dstRect;
	private android.graphics.Rect clipRect;
	private Paint bitmapPaint;
	private RectF bufferRectF;

	private Paint borderPaint;
	private Matrix drawMatrix;

	private ViewCtrlHelper viewCtrlHelper;

	private boolean drawnFlag;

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

	public static final class ThumbHandler extends Handler {
		private final WeakReference<PDFViewCtrl> ctrlRef;

		public ThumbHandler(PDFViewCtrl src)
		{
			this.ctrlRef = new WeakReference<PDFViewCtrl>(src);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			PDFViewCtrl ctrl = this.ctrlRef.get();
			if (ctrl != null && PDFViewCtrl.getThumbAsyncListeners(ctrl) != null)
			{
				if (msg.obj instanceof Vector)
				{
					Vector data = (Vector) msg.obj;

					// first page
					int firstPage = (Integer) data.elementAt(0);

					// our big array
					int[] pageCol = (int[]) data.elementAt(1);

					// width
					int pageWidth = (Integer) data.elementAt(2);

					// height
					int pageHeight = (Integer) data.elementAt(3);

					for (ThumbAsyncListener listener : (ArrayList<ThumbAsyncListener>) PDFViewCtrl.getThumbAsyncListeners(ctrl)) {
				         listener.onThumbReceived(firstPage, pageCol, pageWidth, pageHeight);
				      }
				}
			}
		}
	}

	public static final class ErrorReportHandler extends Handler {
		private final WeakReference<PDFViewCtrl> ctrlRef;

		public ErrorReportHandler(PDFViewCtrl src)
		{
			this.ctrlRef = new WeakReference<PDFViewCtrl>(src);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			PDFViewCtrl ctrl = this.ctrlRef.get();
			if (ctrl != null && PDFViewCtrl.getErrorReportListener(ctrl) != null)
			{
				if (msg.obj instanceof Vector)
				{
					Vector data = (Vector) msg.obj;

					// error description
					String error_desc = (String) data.elementAt(0);

					PDFViewCtrl.getErrorReportListener(ctrl).onErrorReportEvent(error_desc);
				}
			}
		}
	}

    public static final class ActionHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public ActionHandler(PDFViewCtrl src)
        {
            this.ctrlRef = new WeakReference<PDFViewCtrl>(src);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            PDFViewCtrl ctrl = this.ctrlRef.get();
            if (ctrl != null && PDFViewCtrl.getActionCompletedListener(ctrl) != null)
            {
                if (msg.obj instanceof Vector)
                {
                    Vector data = (Vector) msg.obj;

                    // the action
                    Action action = (Action) data.elementAt(0);

                    PDFViewCtrl.getActionCompletedListener(ctrl).onActionCompleted(action);
                }
            }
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
                        DocumentConversionManager.finishConversionStatic(PDFViewCtrl.getConversionManager(ctrl));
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

                        if (PDFViewCtrl.getToolManager(ctrl) != null)
                        {
                            PDFViewCtrl.getToolManager(ctrl).onDocumentDownloadEvent(stateId, pageNum, PDFViewCtrl.getRenderToken(ctrl), PDFViewCtrl.getRenderTokenLimit(ctrl), errString);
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

}
