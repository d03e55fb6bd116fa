/*
 * Shows an article's augmented-reality entry. It checks for a camera, an accelerometer, and either
 * a network connection or a cached bundle, then takes the bundle from download through unzip to a
 * start button that opens the model. bind takes bundleFileName from the last segment of the model
 * URL; saveDownloadId and getDownloadId use that name as the SharedPreferences key for the
 * DownloadManager id, with -1 meaning none. While an id is stored, MyHandler polls the download
 * and passes the outcome to updateDownloadState, which starts unzipBundleAsync. A successful unzip
 * clears the id and installs the click listener; recycle stops both the polling and any pending
 * unzip result.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbeza.R;
import com.evrerel.android.commons.util.Download;
import com.evrerel.android.commons.util.ReachabilityUtil;
import com.evrerel.android.commons.util.ZipUtil;
import com.evrerel.flagship.features.articles.MediaOnClickListener;
import com.evrerel.flagship.features.articles.models.ArticleARModelItem;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.view.ProportionalLayout;
import com.evrerel.android.volley.toolbox.NetworkAnimatedImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The holder for the augmented reality view of an Article.
 */
public class ArticleARMediaViewHolder extends ArticleContentViewHolder {

    public static final int DEFAULT_FLAG = 0;

    public final ProportionalLayout mediaSlot;
    public final TextView titleView;
    public final TextView captionView;
    public final TextView startButton;
    public final TextView errorView;

    public final ProgressBar downloadProgressBar;
    public final View downloadPanel;
    /**
     * Recreated on each bind and set to null by recycle; its queued messages drive the download
     * polling loop.
     */
    public MyHandler handler;
    /**
     * True only after the start button has enqueued a download during the current binding;
     * updateDownloadState passes it on as autoClick, so only a download the user just started
     * opens the model by itself once unzipped.
     */
    public boolean downloading;
    public ArticleARModelItem model;
    /**
     * The pending unzip result; each unzipBundleAsync call replaces it, and recycle unsubscribes
     * it.
     */
    public Subscription bundleSubscription;
    public RecyclerAdapterHelper helper;
    public String bundleFileName;

    /**
     * Constructor.
     * @param view - the view.
     */
    public ArticleARMediaViewHolder(View view) {
        super(view);
        mediaSlot = (ProportionalLayout) view.findViewById(R.id.article_media_slot);
        NetworkAnimatedImageView image = (NetworkAnimatedImageView)view.findViewById(R.id.article_media_image);
        titleView = (TextView)view.findViewById(R.id.ar_title);
        captionView = (TextView)view.findViewById(R.id.ar_caption);

        startButton = (TextView)view.findViewById(R.id.ar_start_button);
        errorView = (TextView)view.findViewById(R.id.ar_error);

        ProgressBar thinProgressBar = (ProgressBar)view.findViewById(R.id.ar_bundle_download_bar);
        downloadProgressBar = thinProgressBar;


        downloadPanel = view.findViewById(R.id.ar_download_panel);


        image.setColorFilter(R.color.tweet_grey);
    }

    /**
     * Get the ar directory.
     * @param context - the context.
     * @return the file.
     */
    public static File getArDirectory(Context context) {
        // The folder sits under the app's external files directory and is created on first use, so
        // callers can build File paths in it directly.
        File f1 = context.getExternalFilesDir(null);
        File f2 = new File(f1, "wapoar");
        if (!f2.exists()) {
            f2.mkdirs();
        }
        return f2;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void bind(Object element, int position, RecyclerAdapterHelper helper) {
        // A fresh handler and a cleared downloading flag on every bind keep polling and auto-click
        // state from the holder's previous item out of this one.
        item = element;
        handler = new MyHandler(this);
        downloading = false;

        this.helper = helper;

        model = (ArticleARModelItem) item;

        // On devices reporting the matched manufacturer, the https scheme of the model URL is
        // rewritten to http. The model object itself is changed, so every later read of
        // arModelUrl, including the download request, sees the http form.
        if ("Amazon".equals(Build.MANUFACTURER)) {
            if (model!=null) {
                String url = model.arModelUrl;
                if (url != null) {
                    model.arModelUrl = url.replace("https:", "http:");
                }
            }
        }

        // Unless both the start button and the error view exist, none of the checks or download
        // wiring below runs.
        if (startButton != null && errorView!=null) {
            // Clears any listener left from a previous binding; the branches below install a new
            // one only when the bundle can be downloaded or is ready.
            startButton.setOnClickListener(null);
            // The checks run in priority order: missing camera, then missing accelerometer, then
            // offline with no cached zip. The first failing check hides the start button and shows
            // its own message.
            if (!itemView.getContext().getPackageManager().hasSystemFeature("android.hardware.camera")) {
                startButton.setVisibility(View.GONE);
                errorView.setText(R.string.ar_no_camera);
                errorView.setVisibility(View.VISIBLE);
            } else if (!itemView.getContext().getPackageManager().hasSystemFeature("android.hardware.sensor.accelerometer")) {
                startButton.setVisibility(View.GONE);
                errorView.setText(R.string.ar_no_accelerometer);
                errorView.setVisibility(View.VISIBLE);
            } else if (!ReachabilityUtil.isNetworkAvailable(itemView.getContext()) &&
                    (model.arModelUrl == null || !new File(getArDirectory(itemView.getContext()),
                            model.arModelUrl.substring(model.arModelUrl.lastIndexOf('/') + 1)).exists())) {
                startButton.setVisibility(View.GONE);
                errorView.setText(R.string.ar_no_internet);
                errorView.setVisibility(View.VISIBLE);
            }
            else {
                String url = model.arModelUrl;
                if (url!=null) {
                    bundleFileName = url.substring(url.lastIndexOf('/') + 1);
                    // For model.zip this gives bundleDirName model, the folder whose presence
                    // below marks the bundle as already extracted.
                    String bundleDirName = bundleFileName.substring(0, bundleFileName.lastIndexOf('.'));

                    File bundleDir = new File(getArDirectory(itemView.getContext()), bundleDirName);
                    File bundleFile = new File(getArDirectory(itemView.getContext()), bundleFileName);


                    // With no zip and a stored id, polling resumes; with no zip and no id, the
                    // button is wired to start a download. A zip with a stored id also resumes
                    // polling, a zip without its folder is unzipped, and a zip with its folder is
                    // ready to open.
                    if (!bundleFile.exists()) {
                        if (getDownloadId() > 0) {
                            handler.sendEmptyMessageDelayed(0, 50);
                        }
                        else {
                            startButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    // Disabled so repeated taps cannot enqueue a second download;
                                    // updateDownloadState makes it clickable again when a download
                                    // ends without success.
                                    startButton.setClickable(false);
                                    Context context = itemView.getContext();
                                    Uri uri = Uri.parse(model.arModelUrl);
                                    String path = bundleFile.getPath();
                                    Download download = new Download();
                                    // The Download object only carries the destination path, the
                                    // context and the null title and description into the request
                                    // below.
                                    download.url = path;
                                    download.context = context;
                                    download.fileName = null;
                                    download.description = null;

                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                    // Saves directly to the zip's path in the AR directory, so
                                    // bind and the unzip step find it under bundleFileName.
                                    request.setDestinationUri(Uri.parse("file://" + download.url));
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                    request.setTitle(download.fileName);
                                    request.setDescription(download.description);
                                    request.setMimeType(null);
                                    Context downloadContext = download.context;
                                    // The DownloadManager is cached in a static field on Download
                                    // and shared with MyHandler's polling.
                                    if (Download.downloadManager == null) {
                                        Download.downloadManager = (DownloadManager) downloadContext.getSystemService(Context.DOWNLOAD_SERVICE);
                                    }
                                    // The id must be stored before polling starts, because
                                    // MyHandler reads it back from preferences on every tick.
                                    saveDownloadId(Download.downloadManager.enqueue(request));
                                    downloading = true;
                                    // The first poll runs 50 ms later.
                                    handler.sendEmptyMessageDelayed(0, 50);
                                }
                            });
                        }
                    } else if (getDownloadId() > 0) {
                        handler.sendEmptyMessageDelayed(0, 50);
                    } else if (!bundleDir.exists()) {
                        // The zip is present but not yet extracted, so it is unzipped now;
                        // autoClick is false, so the model does not open by itself.
                        unzipBundleAsync(bundleFile, false);
                    } else {
                        //the model item itself handles the click.
                        startButton.setOnClickListener(new MediaOnClickListener(model,helper.clickProvider));
                    }
                    // Reached on every branch that has a URL, including the downloading ones; the
                    // first poll hides the button again while a download is running.
                    errorView.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    // A null model URL leaves nothing to download, so the loading-issue message
                    // replaces the button.
                    startButton.setVisibility(View.GONE);
                    errorView.setText(R.string.ar_issue_loading);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }

        // The media slot is always hidden for this item.
        mediaSlot.setVisibility(View.GONE);


        SpannableStringBuilder title = helper.buildInlineHeader(null);
        if (titleView!=null) {
            titleView.setText(title);
            // The title is shown only when the helper produced non-empty text.
            titleView.setVisibility(TextUtils.isEmpty(titleView.getText())? View.GONE : View.VISIBLE);
        }

        SpannableStringBuilder caption = helper.buildLabeledText(null, null);
        if (captionView!=null) {
            // A null caption leaves the view's previous text in place, and visibility then follows
            // whatever text the view holds.
            if (caption!=null) {
                captionView.setText(caption);
            }
            captionView.setVisibility(TextUtils.isEmpty(captionView.getText())? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Releases the handler, the click listener and the unzip subscription.
     */
    @Override
    public final void recycle() {
        if (handler!=null) {
            // Dropping queued messages ends the polling loop, which otherwise reposts itself every
            // 200 ms.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (startButton!=null) {
            startButton.setOnClickListener(null);
        }

        if (bundleSubscription!=null) {
            // Unsubscribing stops an unzip that finishes in the background from updating this
            // holder's button after the holder is reused.
            bundleSubscription.unsubscribe();
            bundleSubscription = null;
        }


    }


    /***
     * Reads the stored id of the bundle download.
     * @return - the download id, or -1 if none is stored.
     */
    public final long getDownloadId() {

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
        // Keyed by bundleFileName, so each bundle has its own entry; returns -1 when none is
        // stored. Callers treat only values above 0 as a live download.
        return preference.getLong(bundleFileName, -1L);
    }

    /**
     * Hides the download panel and either unzips the bundle or resets the download.
     * @param complete - boolean.
     */
    public final void updateDownloadState(boolean complete) {
        // MyHandler calls this when polling ends. complete is true on success or when no id is
        // stored, and false when the download row is missing, the context is gone or the status is
        // a failure.
        if (downloadPanel != null) {
            downloadPanel.setVisibility(View.GONE);
        }
        if (startButton!=null) {
            startButton.setVisibility(View.VISIBLE);
        }
        if (complete) {
            File f = new File(getArDirectory(itemView.getContext()), bundleFileName);
            // autoClick is the downloading flag, so the model opens by itself only if the user
            // started the download during this binding.
            unzipBundleAsync(f, downloading);



        } else {
            if (startButton!=null) {
                startButton.setClickable(true);
            }
            // Clearing the stored id makes the next bind offer the download button again.
            saveDownloadId(-1L);
        }
    }

    public final void unzipBundleAsync(final File zipFile, final boolean autoClick) {
        // Any earlier unzip subscription is cancelled first, so only the latest unzip result is
        // delivered.
        if (bundleSubscription!=null) {
            bundleSubscription.unsubscribe();
            bundleSubscription = null;
        }

        // Unzips on an IO thread into the AR directory and returns true, or false after an
        // IOException; observeOn delivers the result on the main thread.
        Observable<Boolean> unzipObservable = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Boolean result = true;
                try {
                    ZipUtil.unzip(zipFile, getArDirectory(itemView.getContext()));
                } catch (IOException exception) {
                    exception.printStackTrace();
                    result = false;
                }
                return result;
            }
        });

        bundleSubscription = unzipObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override public final void onCompleted() {}
                    @Override public final void onError(Throwable e) {}
                    @Override public final void onNext(Boolean result) {
                        final Boolean success = result;
                        if (success) {
                            // On success the stored id is cleared, so later binds skip polling and
                            // find the extracted bundle instead.
                            saveDownloadId(-1L);
                            startButton.setOnClickListener(new MediaOnClickListener(model, helper.clickProvider));
                            if (autoClick) {
                                // Fires the listener installed just above, which opens the model.
                                startButton.performClick();
                            }
                        } else {
                            //Provide some feedback if the zip fails.
                            Toast.makeText(itemView.getContext(), "Error processing bundle. Please try again later.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /***
     * Stores the id of the bundle download.
     * @param id  - the id of the bundle download.
     */
    public final void saveDownloadId(long id) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
        // commit persists the id before returning; -1 marks that no download is stored for this
        // bundle.
        preference.edit().putLong(bundleFileName, id).commit();
    }

    /**
     * The handler for monitoring the bundle download.
     */
    public static class MyHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a recycled holder reachable.
         */
        public final WeakReference<ArticleARMediaViewHolder> holderRef;

        public MyHandler(ArticleARMediaViewHolder holder) {
            holderRef = new WeakReference<>(holder);
        }

        /**
         * This contains the code to monitor the download.
         * @param message - the message.
         */
        @Override
        public final void handleMessage(Message message) {
             ProgressBar progressBar  = holderRef.get().downloadProgressBar;
             // The id is read again from preferences on every tick, so clearing it ends the loop
             // on the next tick.
             long downloadId = holderRef.get().getDownloadId();
             if (downloadId>0 && progressBar!=null) {
                 Download temp;
                 Context context = holderRef.get().itemView.getContext();
                 if (context != null) {
                     // The application context is used for the system service and the query.
                     context = context.getApplicationContext();
                     DownloadManager.Query query = new DownloadManager.Query();
                     query.setFilterById(downloadId);

                     Cursor cursor = null;

                     try {
                         if (Download.downloadManager == null) {
                             Download.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                         }
                         cursor = Download.downloadManager.query(query);
                         // A missing row, such as a download removed from the manager, leaves temp
                         // null, which is then handled as a failed download.
                         if (cursor != null && cursor.moveToFirst()) {

                             Download download = new Download();
                             download.context = context;
                             cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));

                             String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                             if (uriString != null) {
                                 if (!uriString.isEmpty()) {
                                     Uri uri = Uri.parse(uriString);
                                     download.url = uri.getPath();
                                 }
                             }
                             download.status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                             download.bytesDownloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                             download.totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                             download.fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                             download.description = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                             cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                             temp = download;
                         } else {
                             temp = null;
                         }
                     } finally {
                         if (cursor != null) {
                             cursor.close();
                         }
                     }


                     if (null == temp) {
                         holderRef.get().updateDownloadState(false);
                     } else if (temp.status == DownloadManager.STATUS_RUNNING ||
                                    temp.status == DownloadManager.STATUS_PENDING ||
                                    temp.status == DownloadManager.STATUS_PAUSED)
                     {
                         // Progress in percent, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.
                         progressBar.setProgress((int) ((float) temp.bytesDownloaded / temp.totalBytes * 100.0F));
                         ArticleARMediaViewHolder holder = holderRef.get();
                         if (holder.startButton != null) {
                             holder.startButton.setVisibility(View.GONE);
                         }
                         if (holder.downloadPanel != null) {
                             holder.downloadPanel.setVisibility(View.VISIBLE);
                         }
                         // Polls again every 200 ms while the status is running, pending or
                         // paused.
                         sendEmptyMessageDelayed(0, 200);
                     } else {
                         // A successful download goes down the completion path; any other status
                         // resets the download state.
                         holderRef.get().updateDownloadState(temp.status == DownloadManager.STATUS_SUCCESSFUL);
                     }
                 } else {
                     //If the context is gone kill it.
                     holderRef.get().updateDownloadState(false);
                 }
             } else {
                 // With no stored id, or no progress bar, polling stops and the state is treated
                 // as complete, which runs the unzip path.
                 holderRef.get().updateDownloadState(true);
             }
         }
    }
}
