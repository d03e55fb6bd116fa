/*
 * Places interactive overlays (links, coloured boxes, images, play buttons, video players and
 * web-view adverts) onto the pages of a PDF shown in a PDFViewCtrl, driven by a list of
 * MediaObject per page. A page list is stored by add or load; processList then starts one
 * thumbnail fetch or immediate completion per object, and each completion passes through
 * updateObject, which counts the page's pending objects down. When the last object of a list
 * completes, renderPage moves that page's queue into the shared render queue and tryRenderObject
 * drains it one object per pass under the document lock, re-posting itself on the handler every
 * 100 ms. renderObject turns percentage coordinates into page points and adds Link, Square and
 * RubberStamp annotations or native views over the page. The caller must set doc, viewCtrl and
 * handler before loading, because every render path returns early when doc or viewCtrl is null;
 * cancel and onDestroy clear the queues and drop both references.
 */
package com.sollario.reader_sdk.component.reader.overlays.overlayloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.embedding.IEmbeddingManager;
import com.sollario.reader_sdk.component.images.IImageManager;
import com.sollario.reader_sdk.component.images.PSImageManager;
import com.sollario.reader_sdk.component.listener.RenderingFinishedListener;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.threading.ITask;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.reader_sdk.widget.video.SimpleMediaPlayer;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.FileManipUtils;
import com.sollario.utilities.NetworkUtils;
import com.soldebex.common.Matrix2D;
import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Action;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.ColorPt;
import com.soldebex.pdf.Element;
import com.soldebex.pdf.ElementBuilder;
import com.soldebex.pdf.ElementWriter;
import com.soldebex.pdf.Image;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.annots.Link;
import com.soldebex.pdf.annots.RubberStamp;
import com.soldebex.pdf.annots.Square;
import com.soldebex.pdf.tools.CustomRelativeLayout;
import com.soldebex.sdf.Obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class OverlayLoaderPdf implements IOverlayLoader {
    private static final String TAG = "PS_" + OverlayLoaderPdf.class.getSimpleName();
    /**
     * Objects that reached the end of renderObject, grouped by page number; both the skipped-image
     * path and the normal path append to it under its own lock.
     */
    protected final SparseArray<ArrayList<MediaObject>> adServeList = new SparseArray<>();
    /**
     * Page number to the exact list passed to add or load; that list instance is also the key in
     * pendingCounts, so it must not be swapped for a copy between processList and the completions.
     */
    protected final SparseArray<List<MediaObject>> objectMap = new SparseArray<>();
    /**
     * Per-page FIFO filled by processList and emptied into objectRenderQueue by renderPage.
     */
    protected final SparseArray<LinkedList<MediaObject>> objectQueues = new SparseArray<>();
    /**
     * Shared FIFO across all pages; tryRenderObject removes at most one object from its head per
     * call.
     */
    protected final LinkedList<MediaObject> objectRenderQueue = new LinkedList<>();
    /**
     * Tasks that cancel hands to PSThreadManager.cancelTask before clearing the list.
     */
    protected final List<ITask> mRunnables = new ArrayList<>();
    /**
     * Drives the 100 ms render loop; while it is null, tryRenderObject renders a single object per
     * call and does not reschedule itself.
     */
    public Handler handler;
    public PDFViewCtrl viewCtrl;
    public String customColour = "#000000";
    public String customTransparency = "";
    public SparseArray<String> titleList = new SparseArray<>();
    /**
     * Passed to the endpoint manager when processList builds media-file URLs.
     */
    public long lastModified;
    /**
     * Almost every method returns early while this is true; onResume sets it back to false.
     */
    public boolean isFinished = false;
    protected Context context;
    /**
     * Stays null when the reader's image manager is some other IImageManager, in which case cache
     * calls throw into the surrounding catch blocks.
     */
    protected PSImageManager mImageManager;
    protected IEmbeddingManager mEmbeddingManager;
    protected float mScreenDensity;
    /**
     * Web views whose script injection callback has run; onPause sends each a pauseVideos call.
     */
    protected List<WebView> mLiveAdverts;
    public PDFDoc doc;
    protected int pnum = 1;
    public RenderingFinishedListener renderingFinishedListener;
    /**
     * Decoded bitmaps keyed by the URL they were downloaded from, which is also the bitmapFile
     * value updateObject stores on the object, so renderObject can find them by that value.
     */
    protected HashMap<String, Bitmap> mBitmaps;
    /**
     * Players created through renderMp4File, paused in onPause and destroyed in onDestroy unless
     * disableOnDestroy is set.
     */
    protected ArrayList<SimpleMediaPlayer> mMediaPlayers;
    /**
     * Objects for which renderMp4File asked the embedding manager for a player, handed to
     * clearEmbedsForList on destroy.
     */
    protected ArrayList<MediaObject> mMediaObjects;
    /**
     * Keyed by MediaObject.hashCode(); a true entry makes tryRenderObject skip the object, so an
     * object renders once until onDestroy clears the map.
     */
    protected HashMap<Integer, Boolean> renderFlags = new HashMap<>();
    /**
     * Set while the render queue is being drained, so that the first pass to find it empty posts
     * one view refresh and then resets it.
     */
    protected boolean renderInProgress = false;
    protected boolean useRedLinks = false;
    protected boolean renderImages = true;
    protected boolean constrainImages = true;
    protected boolean removeOLinkBackgrounds = true;
    /**
     * Fallback counter used by isReadyToRender when a list has no entry in pendingCounts;
     * processList resets it to the size of the list it is processing.
     */
    protected int semiphoreCheck = 0;
    /**
     * Identity-keyed, so two distinct lists with equal contents keep separate counters; each value
     * is how many objects of that list still await updateObject. All access synchronises on this
     * map.
     */
    protected final Map<List<MediaObject>, Integer> pendingCounts = new IdentityHashMap<>();
    /**
     * When true, onPause skips pausing players and onDestroy neither destroys players nor clears
     * embeds, leaving them to whoever still shows them.
     */
    protected boolean disableOnDestroy = false;

    /**
     * Reads configuration flags from resources and looks up the shared image and embedding
     * managers. Any throwable is reported rather than rethrown, so a partly initialised loader can
     * result; fields not yet reached keep their declared defaults.
     */
    public OverlayLoaderPdf(Context context) {
        try {
            this.context = context;

            // The red-link flag is only read when there is a context; getColor also checks context
            // before applying it.
            if (context != null)
                this.useRedLinks = context.getResources().getBoolean(R.bool.mediaObjects_useRedLinks);

            IImageManager imageManager = ReaderManagerInstance.getInstance().getImageManager();
            if (imageManager instanceof PSImageManager)
                this.mImageManager = (PSImageManager) imageManager;

            this.mEmbeddingManager = ReaderManagerInstance.getInstance().getEmbeddingManager();

            this.mScreenDensity = DeviceUtils.getScreenDensity(context);

            this.mLiveAdverts = new ArrayList<>();
            this.mBitmaps = new HashMap<>();
            this.mMediaPlayers = new ArrayList<>();
            this.mMediaObjects = new ArrayList<>();

            this.renderImages = context.getResources().getBoolean(R.bool.mediaObjects_renderImages);
            this.removeOLinkBackgrounds = context.getResources().getBoolean(R.bool.mediaObjects_removeOLinkBackgrounds);
            this.constrainImages = context.getResources().getBoolean(R.bool.mediaObjects_constrainImages);

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Wraps an image in a Form XObject stream usable as an annotation appearance. The image
     * element is written with an identity matrix, so under PDF image semantics it fills the unit
     * square, and that bounding box is copied onto the stream; the PDF appearance rules then scale
     * the form to the annotation's rectangle, which is why drawBitmapOnPDF's location alone fixes
     * the drawn size. Returns null when doc is null or any step throws.
     */
    public static Obj createImageAppearance(PDFDoc doc, Image image) {
        Obj result = null;
        try {
            if (doc != null) {
                ElementBuilder builder = new ElementBuilder();
                ElementWriter writer = new ElementWriter();
                writer.begin(doc);
                Element element = builder.createImage(image, new Matrix2D());
                Rect bbox = element.getBBox();
                // Forces full opacity on the image's graphics state rather than inheriting
                // whatever fill opacity the writer carries.
                element.getGState().setFillOpacity(1);
                writer.writeElement(element);
                // end() yields the finished content stream; the writer and builder are destroyed
                // only after that, and the stream's dictionary entries can only be added once it
                // exists.
                result = writer.end();
                writer.destroy();
                builder.destroy();

                result.putRect("BBox", bbox.getX1(), bbox.getY1(), bbox.getX2(), bbox.getY2());
                // BBox and Subtype Form are what make the stream a valid form XObject for
                // setAppearance.
                result.putName("Subtype", "Form");
            }
        } catch (Throwable e) {
            result = null;
            try {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            } catch (Throwable e1) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(e1);
                ReaderManager.reportError(contentException);
            }
        }


        return result;
    }

    /**
     * Returns a mutable ARGB_8888 copy of src in which every pixel exactly equal to
     * backgroundColor becomes 0, that is fully transparent. The match is exact: with Color.WHITE,
     * 0xFFFFFFFF becomes 0x00000000 while an anti-aliased 0xFFFEFEFE edge pixel stays opaque.
     * Pixels are read from src and written into the copy. Any failure, such as a null src, is
     * reported and yields null, which renderObject answers by drawing a plain link.
     */
    public static Bitmap eraseBG(Bitmap src, int backgroundColor) {
        Bitmap result = null;
        try {
            int width = src.getWidth();
            int height = src.getHeight();

            // A mutable copy is needed for setPixels, and ARGB_8888 guarantees an alpha channel to
            // hold the cleared pixels.
            result = src.copy(Bitmap.Config.ARGB_8888, true);
            result.setHasAlpha(true);

            int[] pixels = new int[width * height];
            src.getPixels(pixels, 0, width, 0, 0, width, height);

            for (int i = 0; i < pixels.length; i++) {
                if (pixels[i] == backgroundColor) {
                    pixels[i] = 0;
                }

            }

            result.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Throwable e) {
            result = null;
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

        return result;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Posted to the UI thread once the render queue empties: update(true) redraws the control so
     * the new annotations appear, and waitForRendering blocks until that redraw completes.
     */
    private void doTryRenderObject() {
        try {
            if (!isFinished && viewCtrl != null) {
                viewCtrl.update(true);
                viewCtrl.waitForRendering();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Hook called for each served object; its body is empty and, being static, a subclass cannot
     * override it through these calls.
     */
    public static void onMediaObjectServed(Context context, MediaObject mediaObject) {
    }

    /**
     * Runs on the UI thread via renderCustomEmbed: inflates a CustomRelativeLayout, pins it to the
     * PDF rect on the object's page, adds it to the view control and moves the given view into it,
     * centred. The container id is the rounded sum of x, y, width and height, for example 10 + 20
     * + 30 + 40 = 100.
     */
    private void doRenderCustomEmbed(View view, MediaObject mediaObject, Rect rect) {
        try {
            if (context != null && viewCtrl != null && view != null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                CustomRelativeLayout customRelativeLayout = (CustomRelativeLayout) layoutInflater.inflate(R.layout.view_reader_customembed, viewCtrl, false);
                customRelativeLayout.setId((int) Math.round(mediaObject.getX() + mediaObject.getY() + mediaObject.getWidth() + mediaObject.getHeight()));
                customRelativeLayout.setRect(viewCtrl, rect, mediaObject.getPageNumber());
                viewCtrl.addView(customRelativeLayout);

                //If we're expanding full screen don't remove MP and add to new layout
                if (view instanceof SimpleMediaPlayer) {
                    SimpleMediaPlayer simpleMediaPlayer = (SimpleMediaPlayer) view;
                    if (view.getParent() != null && simpleMediaPlayer.getMediaControls() != null && simpleMediaPlayer.getMediaControls().isFullscreen()) {
                        simpleMediaPlayer.setTag(R.id.tag_metaItem, customRelativeLayout);
                        return; //Break early
                    }
                }

                //Add View
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                customRelativeLayout.addView(view);
                // addView gives the view layout params generated by the container, and this cast
                // relies on those being RelativeLayout.LayoutParams.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Stamps each object with its page number and stores the list without starting any work; the
     * no-argument load later processes every stored page. A second call for the same page replaces
     * the earlier list.
     */
    @Override
    public void add(int pageNo, List<MediaObject> moList) {
        try {
            for (MediaObject mediaObject : moList) {
                mediaObject.setPageNumber(pageNo);
            }

            objectMap.put(pageNo, moList);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Returns the cached bitmap for cacheVal when present, otherwise decodes data and stores the
     * result under cacheVal in both the shared memory cache and mBitmaps. A failed decode returns
     * null and caches nothing, so a later call decodes again.
     */
    public Bitmap attemptBitmapDecode(byte[] data, String cacheVal) {
        Bitmap bitmap = null;
        try {
            if (mBitmaps.containsKey(cacheVal)) {
                bitmap = mBitmaps.get(cacheVal);
            } else {
                BitmapFactory.Options optionsScale = new BitmapFactory.Options();
                // inScaled false keeps the bitmap at its pixel size, which renderObject relies on
                // when sizing unconstrained images from pixel dimensions.
                optionsScale.inScaled = false;
                optionsScale.inDither = true;
                optionsScale.inPurgeable = true;
                optionsScale.inInputShareable = true;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, optionsScale);
                if (bitmap != null) {
                    mImageManager.addToMemCache(cacheVal, bitmap);
                    mBitmaps.put(cacheVal, bitmap);
                }
            }
        } catch (Throwable e) {
            bitmap = null;
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

        return bitmap;
    }

    /**
     * Stops the render pipeline: removing all handler callbacks drops pending tryRenderObject
     * posts, registered tasks are cancelled, and every queue and pending counter is cleared before
     * the document lock is released. Because the finally block always runs, doc and viewCtrl
     * become null and mBitmaps is emptied even when isFinished skipped the body, so nothing
     * renders again until the caller sets them anew. renderFlags and adServeList are left as they
     * are.
     */
    @Override
    public void cancel() {
        try {
            if (!isFinished) {
                this.renderInProgress = false;
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
                if (PSThreadManager.getInstance() != null) {
                    for (ITask runnable : mRunnables) {
                        PSThreadManager.getInstance().cancelTask(runnable);
                    }
                    mRunnables.clear();
                }
                mLiveAdverts.clear();

                objectMap.clear();
                objectQueues.clear();
                objectRenderQueue.clear();
                synchronized (pendingCounts) {
                    pendingCounts.clear();
                }

                if (doc != null) {
                    doc.unlock();
                }
            }
        } catch (PDFNetException e) {
            // An unlock failure drops the document reference; other library errors are swallowed
            // here without a report.
            if (e.getFunction().equals("unlock")) {
                doc = null;
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        } finally {
            doc = null;
            viewCtrl = null;
            if (mBitmaps != null)
                mBitmaps.clear();
        }
    }

    /**
     * Only records the flag; onPause and onDestroy consult it.
     */
    @Override
    public void disableOnDestroy(boolean disableOnDestroy) {
        this.disableOnDestroy = disableOnDestroy;
    }

    /**
     * Fetches an image through the content manager and completes the object. On delivery the bytes
     * are decoded and cached under the URL, and that URL becomes the object's bitmapFile; when
     * decoding fails the URL is still passed on, so renderObject finds no bitmap and draws a plain
     * link. An empty URL or a failed fetch completes the object with null so the list's pending
     * count still decreases; a delivery after isFinished was set completes nothing.
     */
    public void downloadBitmap(String url, final MediaObject mediaObject, final List<MediaObject> list) {
        try {
            if (!TextUtils.isEmpty(url)) {
                ReaderManagerInstance.getInstance().getContentManager().getImage(url, new IContentManager.IContentListener<ByteContent>() {
                    @Override
                    public void failed(ContentException e) {
                        try {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);

                            updateObject(mediaObject, list, null);
                        } catch (Throwable e2) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e2);
                            ReaderManager.reportError(contentException);
                        }
                    }

                    @Override
                    public void deliverContent(ByteContent content) {
                        try {
                            if (!isFinished && mediaObject != null) {
                                // The returned bitmap is not needed here, since renderObject looks
                                // it up again by the same URL.
                                attemptBitmapDecode(content.getContent(), content.getUrl());
                                updateObject(mediaObject, list, content.getUrl());
                            }
                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);

                            updateObject(mediaObject, list, null);
                        }
                    }
                });
            } else {
                updateObject(mediaObject, list, null);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Converts the bitmap to a PDF image, wraps it in a form appearance and attaches it to a
     * RubberStamp annotation at location, appended to the page. Callers pass the object's target
     * as id, so an image and its play button carry the same unique ID. Does nothing when doc is
     * null or either conversion step returns null.
     */
    public void drawBitmapOnPDF(Bitmap bitmap, Rect location, Page page, String id) {
        try {
            if (doc != null) {
                Image image = Image.create(doc, bitmap);
                if (image != null) {
                    Obj imgObj = createImageAppearance(doc, image);
                    if (imgObj != null) {
                        Annot annot_stamp = RubberStamp.create(doc, location);
                        annot_stamp.setAppearance(imgObj);
                        annot_stamp.setUniqueID(id);
                        page.annotPushBack(annot_stamp);
                    }
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Turns a hex string into an RGB ColorPt with components from 0 to 1. With red links enabled
     * every input maps to (0.7, 0, 0). Otherwise the string is left-padded with zeros to six
     * characters and prefixed with a hash: "ff" becomes "#0000ff", giving (0, 0, 1), and "1a2b3c"
     * gives about (0.102, 0.169, 0.235). A NumberFormatException is only logged, other parse
     * errors are reported, and both paths return null, as does a null input.
     */
    public ColorPt getColor(String hexColor) {
        try {
            if (context != null && useRedLinks) {
                return new ColorPt(0.7, 0, 0);
            } else if (hexColor != null) {
                StringBuilder hexBuilder = new StringBuilder(hexColor);

                while (hexBuilder.length() < 6) {
                    hexBuilder.insert(0, "0");
                }

                hexColor = hexBuilder.toString();

                if (!hexColor.startsWith("#"))
                    hexColor = "#" + hexColor;

                int c;

                try {
                    c = Color.parseColor(hexColor);
                    double r = Color.red(c);
                    double g = Color.green(c);
                    double b = Color.blue(c);
                    return new ColorPt(r / 255.00, g / 255.00, b / 255.00);
                } catch (NumberFormatException nfe) {
                    Log.w(TAG, "Unable to parse colour: [" + hexColor + "]");
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

        return null;
    }

    /**
     * Called once per completed object of a list: decrements that list's pending count under the
     * map's lock, or the shared semiphoreCheck when the list is not registered, as after cancel.
     * Returns true only when the count has reached zero or below and every object in the list is
     * flagged ready. For a list of three the counts go 2, 1, 0, so only the third completion can
     * trigger the page render.
     */
    public boolean isReadyToRender(List<MediaObject> list) {
        int remaining;
        synchronized (pendingCounts) {
            Integer pending = pendingCounts.get(list);
            if (pending == null) {
                remaining = --this.semiphoreCheck;
            } else {
                remaining = pending - 1;
                pendingCounts.put(list, remaining);
            }
        }
        boolean isReady = true;
        try {
            for (MediaObject mediaObject : list) {
                if (!mediaObject.isReadyToRender()) {
                    isReady = false;
                    break;
                }
            }

            // A positive remaining count overrides a ready list, so earlier completions never
            // render a partially resolved page.
            if (remaining > 0)
                return false;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

        return isReady;
    }

    /**
     * Processes every page stored by add, in ascending page order since SparseArray keeps its keys
     * sorted.
     */
    public void load() {
        try {
            for (int i = 0; i < objectMap.size(); ++i) {
                int key = objectMap.keyAt(i);
                // get the object by the key.
                load(key, objectMap.get(key));
            }
        } catch (Exception e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManagerInstance.getInstance();
            ReaderManager.reportError(contentException);
        }

    }

    /**
     * Decides which objects take the image path in renderObject and get a thumbnail in
     * processList. Unlike the equalsIgnoreCase checks elsewhere, the switch matches the upper-case
     * names exactly, and a null media type throws. With renderImages off, every type falls back to
     * plain links.
     */
    public boolean objectHasImage(MediaObject mediaObject) {
        if (renderImages) {
            switch (mediaObject.getMediaType()) {
                case "IMAGE":
                case "VIDEO":
                case "VIMEO":
                case "OVIDEO":
                case "OLINK":
                case "BRIGHTCOVE":
                case "OGALLERY":
                case "AUDIO":
                    return true;
            }
        }

        return false;
    }

    /**
     * Calls cancel first so the render loop stops and doc and viewCtrl are gone before players are
     * torn down. Clearing renderFlags lets the same objects render again after a later load, and
     * nulling context makes renderObject and the view-based render paths return early from then
     * on.
     */
    @Override
    public void onDestroy() {
        cancel();
        try {
            if (renderFlags != null)
                renderFlags.clear();

            if (mMediaPlayers != null) {
                if (!disableOnDestroy) {
                    for (SimpleMediaPlayer simpleMediaPlayer : mMediaPlayers)
                        simpleMediaPlayer.onDestroy();
                }
                mMediaPlayers.clear();
            }

            if (!disableOnDestroy && mMediaObjects.size() > 0)
                mEmbeddingManager.clearEmbedsForList(mMediaObjects);

            if (context != null)
                context = null;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Pauses native players unless disableOnDestroy is set, and asks every injected web advert to
     * run its pauseVideos function.
     */
    @Override
    public void onPause() {
        try {
            if (!disableOnDestroy && mMediaPlayers != null) {
                for (SimpleMediaPlayer simpleMediaPlayer : mMediaPlayers)
                    simpleMediaPlayer.onPause();
            }

            if (mLiveAdverts != null) {
                for (WebView webView : mLiveAdverts)
                    webView.loadUrl("javascript:pauseVideos();");
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Only clears isFinished; the loop over players has an empty body.
     */
    @Override
    public void onResume() {
        try {
            this.isFinished = false;
            if (mMediaPlayers != null) {
                for (SimpleMediaPlayer simpleMediaPlayer : mMediaPlayers) {
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Starts resolving one page. A fresh queue replaces any earlier one, the list is registered in
     * pendingCounts with its size, and each object is queued and then given exactly one path that
     * ends in updateObject, either at once or after an asynchronous fetch. Queueing each object
     * before starting its work means that when the last completion triggers renderPage, every
     * object of the list is already queued. An empty list renders the page immediately with
     * whatever queue it already has.
     */
    public void processList(int pageNum) {
        try {
            if (!isFinished && doc != null) {
                synchronized (objectMap) {
                    if (objectMap.get(pageNum) != null) {
                        final List<MediaObject> moList = objectMap.get(pageNum);

                        if (moList.size() == 0)
                            renderPage(pageNum);
                        else {
                            // Discards objects from an earlier pass over this page that were never
                            // moved to the render queue.
                            objectQueues.put(pageNum, new LinkedList<MediaObject>()); //Reset renderQueue

                            synchronized (pendingCounts) {
                                pendingCounts.put(moList, moList.size());
                            }
                            // Mirrors the count for lists that later lose their pendingCounts
                            // entry; only the most recently processed list is reflected.
                            semiphoreCheck = moList.size();
                            LinkedList<MediaObject> objectQueue = objectQueues.get(pageNum);
                            for (MediaObject mediaObject : moList) {
                                objectQueue.add(mediaObject);
                                // AUDIO counts as having an image in renderObject, so it still
                                // gets a play button, but no thumbnail is fetched and it completes
                                // with a null bitmap.
                                if (objectHasImage(mediaObject) && !"AUDIO".equalsIgnoreCase(mediaObject.getMediaType())) {
                                    Uri imgUri = ReaderManagerInstance.getInstance().getEndpointManager().getMediaFileEndpoint(mediaObject, lastModified);
                                    String imgUrl = imgUri != null ? imgUri.toString() : null;
                                    if (!isFinished) {
                                        if ("VIDEO".equalsIgnoreCase(mediaObject.getMediaType())) {
                                            String target = mediaObject.getTarget();
                                            String videoId = "";
                                            mediaObject.setFileExt("jpg");
                                            if (!TextUtils.isEmpty(target) && !"none".equalsIgnoreCase(target)) {
                                                if (target.contains("youtube")) {
                                                    videoId = PSUtils.getVideoIdFromYoutubeLink(mediaObject.getTarget());
                                                }
                                                // A non-empty target other than "none" yields a
                                                // thumbnail URL built from the video id; without a
                                                // usable target the placeholder key is downloaded
                                                // instead.
                                                imgUrl = "https://img.youtube.com/vi/" + videoId + "/0.jpg";
                                            } else
                                                imgUrl = "videoPlaceHolderImage";

                                            downloadBitmap(imgUrl, mediaObject, moList);
                                        } else if ("VIMEO".equalsIgnoreCase(mediaObject.getMediaType()) && TextUtils.isEmpty(mediaObject.getParam5()) && mediaObject.getTarget() == null) {
                                            updateObject(mediaObject, moList, null);
                                        } else if ("VIMEO".equalsIgnoreCase(mediaObject.getMediaType())) {
                                            //Check to see if we have an image set on placement
                                            if (TextUtils.isEmpty(mediaObject.getParam5())) {
                                                mediaObject.setDownloadedAsync(true);
                                                ReaderManagerInstance.getInstance().getContentManager().getFeed("https://vimeo.com/api/v2/video/" + mediaObject.getTarget().replace("http://", "").replace("tel://", "").replace("https://", "") + ".json", new IContentManager.IContentListener<Feed>() {
                                                    @Override
                                                    public void failed(ContentException e) {
                                                        updateObject(mediaObject, moList, null);
                                                    }

                                                    @Override
                                                    public void deliverContent(Feed content) {
                                                        try {
                                                            if (content != null) {
                                                                String jsonStr = content.getContent();
                                                                if (!TextUtils.isEmpty(jsonStr)) {
                                                                    JSONArray jsonArray = new JSONArray(jsonStr);
                                                                    JSONObject metaObject = jsonArray.optJSONObject(0);
                                                                    // Takes the first entry's thumbnail_large value; a
                                                                    // missing field gives an empty string, which
                                                                    // downloadBitmap completes with null, and an empty
                                                                    // array makes metaObject null, so the catch below
                                                                    // completes the object with null.
                                                                    jsonStr = metaObject.optString("thumbnail_large");
                                                                    downloadBitmap(jsonStr, mediaObject, moList);
                                                                } else {
                                                                    updateObject(mediaObject, moList, null);
                                                                }

                                                            } else {
                                                                updateObject(mediaObject, moList, null);
                                                            }
                                                        } catch (Throwable e) {
                                                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                            contentException.setInternalException(e);
                                                            ReaderManager.reportError(contentException);

                                                            updateObject(mediaObject, moList, null);
                                                        }
                                                    }
                                                });
                                            } else {
                                                mediaObject.setDownloadedAsync(false);
                                                downloadBitmap(mediaObject.getParam5(), mediaObject, moList);
                                            }
                                        } else if ("BRIGHTCOVE".equalsIgnoreCase(mediaObject.getMediaType())) {
                                            // A BRIGHTCOVE object with an embed available needs no
                                            // thumbnail, since renderObject shows the embed;
                                            // without an embed only LIGHTBOX placements download
                                            // their param5 image.
                                            View mView = mEmbeddingManager.getBrightcoveEmbed(context, mediaObject);
                                            if (mView == null) {
                                                if ("LIGHTBOX".equalsIgnoreCase(mediaObject.getParam3())) {
                                                    downloadBitmap(mediaObject.getParam5(), mediaObject, moList);
                                                } else
                                                    updateObject(mediaObject, moList, null);
                                            } else
                                                updateObject(mediaObject, moList, null);
                                        } else {
                                            downloadBitmap(imgUrl, mediaObject, moList);
                                        }
                                    } else
                                        updateObject(mediaObject, moList, null);
                                } else
                                    updateObject(mediaObject, moList, null);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Articles draw exactly as links.
     */
    public void renderArticle(MediaObject mediaObject, Page page, Rect location) {
        renderLink(mediaObject, page, location);
    }

    /**
     * Defers the view work to the UI thread, so the embed is attached after renderObject has
     * returned; page is not used.
     */
    public void renderCustomEmbed(MediaObject mediaObject, Page page, Rect location, View view) {
        PSThreadManager.getInstance().submitOnUiThread(() -> doRenderCustomEmbed(view, mediaObject, location));
    }

    /**
     * Draws coloured Square annotations over a link area, using alphas parsed as doubles with 0
     * for missing values; a non-numeric alpha throws and nothing is drawn. Different alphas give
     * separate background and border squares, each with its own opacity, and the border also needs
     * hasBorder. Equal alphas give one square with both colours at that opacity, drawn only above
     * zero and without checking hasBorder: bg 0.5 and border 0.5 draw one square, bg 0.3 and
     * border 1.0 draw two. The 3 passed with each colour is its component count for RGB.
     */
    public void renderLink(MediaObject mediaObject, Page page, Rect location) {
        try {
            double borderAlpha = !TextUtils.isEmpty(mediaObject.getBorderAlpha()) ? Double.parseDouble(mediaObject.getBorderAlpha()) : 0.00f;
            double bgAlpha = !TextUtils.isEmpty(mediaObject.getBgAlpha()) ? Double.parseDouble(mediaObject.getBgAlpha()) : 0.00f;
            ColorPt bgColor = !TextUtils.isEmpty(mediaObject.getBgColour()) ? getColor(mediaObject.getBgColour()) : null;
            ColorPt borderColor = !TextUtils.isEmpty(mediaObject.getBorderColour()) ? getColor(mediaObject.getBorderColour()) : null;

            //Alpha Check
            if (bgAlpha != borderAlpha) {
                //BG
                if (bgColor != null && bgAlpha > 0.00) {
                    if (doc != null && viewCtrl != null) {
                        Square square = Square.create(doc, location);
                        if (square.isValid()) {
                            square.setInteriorColor(bgColor, 3);
                            square.setOpacity(bgAlpha);
                            if (page.isValid())
                                page.annotPushBack(square);
                        }
                    }
                }

                //Border
                if (borderColor != null && borderAlpha > 0.00 && mediaObject.hasBorder()) {
                    if (doc != null && viewCtrl != null) {
                        Square square = Square.create(doc, location);
                        if (square.isValid()) {
                            square.setColor(borderColor, 3);
                            square.setOpacity(borderAlpha);
                            if (page.isValid())
                                page.annotPushBack(square);
                        }
                    }
                }
            } else {
                if (bgAlpha > 0.00) {
                    if (doc != null && viewCtrl != null) {
                        Square square = Square.create(doc, location);
                        if (square.isValid()) {
                            if (bgColor != null)
                                square.setInteriorColor(bgColor, 3);
                            if (borderColor != null)
                                square.setColor(borderColor, 3);
                            square.setOpacity(bgAlpha);
                            if (page.isValid())
                                page.annotPushBack(square);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Shows the object's target URL in a JavaScript-enabled web view pinned over rect, on the UI
     * thread. Each time a page finishes loading, the asset script is read off the UI thread and
     * injected back on it; only after the injection callback runs is the view added to
     * mLiveAdverts, so onPause reaches only injected pages.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void renderLiveAdvert(final MediaObject mediaObject, Page page, final Rect rect) {
        PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (context != null && viewCtrl != null) {
                        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (layoutInflater != null) {
                            final CustomRelativeLayout customRelativeLayout = (CustomRelativeLayout) layoutInflater.inflate(R.layout.view_reader_webview, viewCtrl, false);
                            final WebView webView = customRelativeLayout.findViewById(R.id.reader_webview);
                            if (webView != null) {
                                webView.setWebChromeClient(new WebChromeClient());

                                webView.setWebViewClient(new WebViewClient() {
                                    private void addLiveAdvert(WebView webView) {
                                        mLiveAdverts.add(webView);
                                    }

                                    @Override
                                    public void onPageFinished(final WebView view, final String url) {
                                        try {
                                            PSThreadManager.getInstance().submit(() -> {
                                                try {
                                                    String jsBuffer = FileManipUtils.readAssetText(context, "liveadvert-injct.js");
                                                    if (!TextUtils.isEmpty(jsBuffer)) {
                                                        // The asset text is concatenated unquoted after the
                                                        // innerHTML assignment, so it must itself be a
                                                        // JavaScript expression, such as a string literal.
                                                        final String js = "javascript:(function() {" +
                                                                "var parent = document.getElementsByTagName('head').item(0);" +
                                                                "var script = document.createElement('script');" +
                                                                "script.type = 'text/javascript';" +
                                                                "script.innerHTML = " + jsBuffer + ";" + "parent.appendChild(script)" +
                                                                "})()";

                                                        PSThreadManager.getInstance().submitOnUiThread(() -> view.evaluateJavascript(js, value -> addLiveAdvert(view)));
                                                    }
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                            });
                                        } catch (Throwable e) {
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                        }
                                        super.onPageFinished(view, url);
                                    }
                                });

                                WebSettings webSettings = webView.getSettings();
                                webSettings.setJavaScriptEnabled(true);
                                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                                webSettings.setDatabaseEnabled(true);
                                webSettings.setDomStorageEnabled(true);
                                webSettings.setLoadsImagesAutomatically(true);
                                webSettings.setAllowFileAccess(false);
                                webSettings.setAllowContentAccess(false);

                                // Offline, cached responses are preferred so a previously seen
                                // advert can still load.
                                if (!NetworkUtils.isConnected(context)) {
                                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                                } else {
                                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                                }

                                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

                                customRelativeLayout.setRect(viewCtrl, rect, mediaObject.getPageNumber());
                                viewCtrl.addView(customRelativeLayout);
                                webView.loadUrl(mediaObject.getTarget());
                            }

                            // The close button is hidden when the target contains hideclose=true;
                            // otherwise it removes the container and stops tracking the web view,
                            // so later pause calls skip it.
                            final ImageView closeBtn = customRelativeLayout.findViewById(R.id.reader_webview_close);
                            if (closeBtn != null) {
                                if (mediaObject.getTarget().contains("hideclose=true")) {
                                    closeBtn.setVisibility(View.GONE);
                                } else {
                                    closeBtn.setOnClickListener(v -> {
                                        if (viewCtrl != null)
                                            viewCtrl.removeView(customRelativeLayout);
                                        mLiveAdverts.remove(webView);
                                    });

                                    closeBtn.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getTag(), e));
                }
            }
        });
    }

    /**
     * Asks the embedding manager for a player view and places it over location through
     * renderCustomEmbed; videoUrl is not used. Player views are tracked for the pause and destroy
     * calls. The object is recorded even when no view was returned, so clearEmbedsForList covers
     * every object attempted; contains relies on MediaObject equality to avoid duplicates.
     */
    public void renderMp4File(final String videoUrl, final MediaObject mediaObject, Page page, Rect location) {
        try {
            View view = mEmbeddingManager.getVideoPlayerEmbed(context, mediaObject);
            if (view != null) {
                renderCustomEmbed(mediaObject, page, location, view);

                //Add to SimpleMediaPlayer list for disposal later
                if (view instanceof SimpleMediaPlayer)
                    mMediaPlayers.add((SimpleMediaPlayer) view);
            }

            if (!mMediaObjects.contains(mediaObject))
                mMediaObjects.add(mediaObject);
        } catch (
                Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Draws one object onto its page; tryRenderObject calls it while holding the document lock.
     * Positions are percentages of the page with a top-left origin, flipped for the PDF's
     * bottom-left origin: on a 612 x 792 page, x 10, y 20, width 50, height 25 gives Rect(61.2,
     * 435.6, 367.2, 633.6). Each object gets a borderless Link annotation carrying a URI action
     * plus, by type, an embed, image and play button, live advert or coloured box; successful
     * objects are marked in renderFlags and recorded in adServeList.
     */
    @Override
    public void renderObject(MediaObject mediaObject) {
        try {
            if (!isFinished && doc != null && viewCtrl != null && context != null) {
                int pageNum = mediaObject.getPageNumber();
                Page page = doc.getPage(pageNum);
                if (page != null && page.isValid()) {
                    // With image rendering off, IMAGE objects are marked done and recorded as
                    // served without any annotation.
                    if (!renderImages && "IMAGE".equalsIgnoreCase(mediaObject.getMediaType())) {
                        renderFlags.put(mediaObject.hashCode(), true);
                        if (!isFinished) {
                            synchronized (adServeList) {
                                ArrayList<MediaObject> moList = adServeList.get(mediaObject.getPageNumber());
                                if (moList == null) {
                                    moList = new ArrayList<>();
                                    adServeList.put(mediaObject.getPageNumber(), moList);
                                }
                                moList.add(mediaObject);
                                onMediaObjectServed(context, mediaObject);
                            }
                        }
                        return;
                    }

                    double ptWidth = page.getPageWidth();
                    double ptHeight = page.getPageHeight();
                    double hsX = ptWidth / 100;
                    double hsY = ptHeight / 100;

                    double x = mediaObject.getX() * hsX;
                    double y = (100 - (mediaObject.getY() + mediaObject.getHeight())) * hsY;
                    double w = hsX * mediaObject.getWidth();
                    double h = hsY * mediaObject.getHeight();

                    Rect location = new Rect(x, y, x + w, y + h);

                    // The link's URI is whatever MediaObject.toString() returns.
                    Action action = Action.createURI(doc, mediaObject.toString());

                    // set the action for the link.
                    if (action.isValid() && doc != null) {
                        Link link = Link.create(doc, location, action);
                        if (link.isValid()) {

                            link.setHighlightingMode(0);
                            View mView;
                            if ("BRIGHTCOVE".equalsIgnoreCase(mediaObject.getMediaType())
                                    && (mView = mEmbeddingManager.getBrightcoveEmbed(context, mediaObject)) != null) {
                                renderCustomEmbed(mediaObject, page, location, mView);
                            } else if (objectHasImage(mediaObject)) {
                                if (!TextUtils.isEmpty(mediaObject.getBitmapFile())) {
                                    Bitmap bitmap = mBitmaps.get(mediaObject.getBitmapFile());
                                    if (bitmap == null)
                                        bitmap = mImageManager.getBitmapFromMemCache(mediaObject.getBitmapFile());

                                    if (bitmap != null) {
                                        // DO NOT CONSTRAIN FILL OVIDEO IMAGES
                                        boolean constrain = constrainImages && !Objects.equals(mediaObject.getMediaType(), "OVIDEO");
                                        // Unconstrained images take their size from pixel count at
                                        // 200 pixels per inch converted to 72 points per inch,
                                        // anchored at the rect's bottom-left: 400 x 300 pixels
                                        // become 144 x 108 points. OVIDEO is always sized this
                                        // way, whatever constrainImages says.
                                        if (!constrain) {
                                            // Allow image to render to aspect
                                            w = (bitmap.getWidth() / 200.0) * 72.0;
                                            h = (bitmap.getHeight() / 200.0) * 72.0;
                                            location = new Rect(x, y, x + w, y + h);
                                        }
                                        // For a BRIGHTCOVE image the link box covers the full
                                        // area, then the image is narrowed to its aspect at the
                                        // current height and centred: a 300-point-wide,
                                        // 150-point-high rect with a 640 x 360 bitmap gives width
                                        // 266.67 and a 16.67-point offset.
                                        if ("BRIGHTCOVE".equalsIgnoreCase(mediaObject.getMediaType())) {
                                            // Render the link over the full area before narrowing it to the image
                                            renderLink(mediaObject, page, location);

                                            // Allow image to render to aspect
                                            w = (bitmap.getWidth() / (double) bitmap.getHeight()) * h;
                                            double offset = (location.getWidth() - w) / 2.0;
                                            x += offset;
                                            location = new Rect(x, y, x + w, y + h);
                                        }
                                        if ("OLINK".equalsIgnoreCase(mediaObject.getMediaType()) && removeOLinkBackgrounds)
                                            bitmap = eraseBG(bitmap, Color.WHITE);
                                        if (bitmap != null) {
                                            // IMAGE objects flagged blank draw no bitmap, though
                                            // their link annotation is still added below.
                                            if (!Objects.equals(mediaObject.getMediaType(), "IMAGE") || !mediaObject.isBlank()) {
                                                drawBitmapOnPDF(bitmap, location, page, mediaObject.getTarget());
                                            }
                                        } else
                                            renderLink(mediaObject, page, location);
                                    } else
                                        renderLink(mediaObject, page, location);
                                } else
                                    renderLink(mediaObject, page, location);
                                // Runs for every image-capable type once its image or fallback
                                // link is drawn; renderPlayButton decides by type and target
                                // whether a button or player appears.
                                renderPlayButton(mediaObject, page, location);
                            } else if ("LINK".equalsIgnoreCase(mediaObject.getMediaType())) {
                                if (mediaObject.getTarget() != null && mediaObject.getTarget().contains("liveadvert=yes"))
                                    renderLiveAdvert(mediaObject, page, location);
                                else
                                    renderLink(mediaObject, page, location);
                            } else if ("ARTICLE".equalsIgnoreCase(mediaObject.getMediaType()))
                                renderArticle(mediaObject, page, location);
                            else
                                renderLink(mediaObject, page, location);

                            // A zero-width border keeps the clickable link rectangle invisible.
                            Annot.BorderStyle bs = link.getBorderStyle();
                            bs.setWidth(0.0);
                            link.setBorderStyle(bs);

                            if (page.isValid() && doc != null && viewCtrl != null)
                                page.annotPushBack(link);
                        }

                        // Marks the object as rendered whenever the action was valid, even if the
                        // link itself was not.
                        renderFlags.put(mediaObject.hashCode(), true);
                    }

                    if (!isFinished) {
                        synchronized (adServeList) {
                            ArrayList<MediaObject> moList = adServeList.get(mediaObject.getPageNumber());
                            if (moList == null) {
                                moList = new ArrayList<>();
                                adServeList.put(mediaObject.getPageNumber(), moList);
                            }
                            moList.add(mediaObject);
                            onMediaObjectServed(context, mediaObject);
                        }
                    }
                }
            }
        } catch (
                Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Moves the page's queued objects into the shared render queue and kicks tryRenderObject.
     * Locks are taken in the order objectQueues then objectRenderQueue.
     */
    @Override
    public void renderPage(int pageNum) {
        try {
            if (!isFinished && doc != null) {
                synchronized (objectQueues) {
                    LinkedList<MediaObject> objectQueue = objectQueues.get(pageNum);

                    synchronized (objectRenderQueue) {
                        while (objectQueue != null && objectQueue.size() > 0) {
                            //Ensure rendering hasn't been cancelled
                            if (!isFinished)
                                objectRenderQueue.add(objectQueue.removeFirst());
                        }

                        tryRenderObject();
                    }
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Draws a play icon centred on location, or embeds a player instead. A target containing
     * youtube takes precedence over the media type; a null target throws and is reported, so no
     * button appears. VIDEO with a media-file URL and no LIGHTBOX placement gets an MP4 player
     * instead of an icon; types outside the listed cases get nothing.
     */
    public void renderPlayButton(MediaObject mediaObject, Page page, Rect location) {
        try {
            Bitmap bitmap = null;

            if (mediaObject.getTarget().contains("youtube")) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.youtube_play);
            } else {
                switch (mediaObject.getMediaType()) {
                    case "VIDEO":
                        Uri imgUri = ReaderManagerInstance.getInstance().getEndpointManager().getMediaFileEndpoint(mediaObject, mediaObject.getLastModified());
                        String videoUrl = imgUri != null ? imgUri.toString() : null;

                        if (TextUtils.isEmpty(videoUrl) || "LIGHTBOX".equalsIgnoreCase(mediaObject.getParam3()))
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_reader_play);
                        else {
                            renderMp4File(videoUrl, mediaObject, page, location);
                        }
                        break;
                    case "VIMEO":
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vimeo_play);
                        break;
                    case "OVIDEO":
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_reader_play);
                        break;
                    case "AUDIO":
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_reader_play);
                        break;
                }
            }

            if (bitmap != null) {
                // decodeResource scales drawables to the screen density, so dividing by density
                // returns the icon to its base size in points: a 144-pixel icon at density 3 is 48
                // points, and in a 306 x 198 rect at (61.2, 435.6) it lands at (190.2, 510.6).
                double density = context.getResources().getDisplayMetrics().density;
                double bmW = ((double) bitmap.getWidth()) / density;
                double bmH = ((double) bitmap.getHeight()) / density;
                double bmX = location.getX1() + ((location.getWidth() - bmW) / 2);
                double bmY = location.getY1() + ((location.getHeight() - bmH) / 2);

                drawBitmapOnPDF(bitmap, new Rect(bmX, bmY, bmX + bmW, bmY + bmH), page, mediaObject.getTarget());
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Synchronized on the loader, so handler posts and direct calls never overlap. Each call
     * renders at most one object, and only if tryLock succeeds; otherwise the object stays queued
     * for the next pass. While objects remain, it re-posts itself after 100 ms. An empty queue
     * ends the loop: one UI refresh is posted if rendering happened, and the finished listener is
     * notified on every such call, including calls from renderPage with nothing queued.
     */
    public synchronized void tryRenderObject() {
        try {
            if (!isFinished && doc != null && viewCtrl != null) {
                if (objectRenderQueue.size() > 0) {
                    renderInProgress = true;
                    if (doc.tryLock()) {
                        MediaObject mediaObject = objectRenderQueue.removeFirst();
                        Boolean result = renderFlags.get(mediaObject.hashCode());
                        // Objects already marked in renderFlags are dropped from the queue without
                        // being drawn again.
                        if (result == null || !result) {
                            renderObject(mediaObject);
                        }
                        doc.unlock();
                    }
                    //Loop
                    if (handler != null)
                        handler.postDelayed(this::tryRenderObject, 100L);
                } else {
                    if (renderInProgress) {
                        Runnable refreshRunnable = this::doTryRenderObject;
                        PSThreadManager.getInstance().submitOnUiThread(refreshRunnable);
                        renderInProgress = false;
                    }

                    if (renderingFinishedListener != null)
                        renderingFinishedListener.renderingFinished();
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * The single completion point for an object's preparation: records its bitmap key, marks it
     * ready and, when this was the last pending object of its list, renders its page. Does nothing
     * once isFinished is set, so the list's count is not decremented either.
     */
    public void updateObject(MediaObject mediaObject, List<MediaObject> list, String bitmapFile) {
        try {
            if (!isFinished) {
                mediaObject.setBitmapFile(bitmapFile);
                mediaObject.setReadyToRender(true);

                if (isReadyToRender(list)) {
                    renderPage(mediaObject.getPageNumber());
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Replaces the page's list and processes it immediately, unlike add, which only stores it.
     */
    @Override
    public void load(int pageNumber, List<MediaObject> list) {
        try {
            objectMap.put(pageNumber, list);
            processList(pageNumber);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // Entry point for OverlayLoaderPdfRunnable.
    public static void callTryRenderObject(OverlayLoaderPdf loader) {
        // Goes through the synchronized tryRenderObject, so it takes the same monitor as the
        // handler loop.
        loader.tryRenderObject();
    }
}
