/*
 * Tracks the download of each edition as a DownloadEntry row stored through EditionDatabase, moves
 * each download from queue to a finished, unzipped and indexed edition, and also removes
 * downloaded editions. A state change never acts directly: addEntry upserts a row off the calling
 * thread, and the database observer registered from the constructor passes every emission to
 * updateDownloadsMap. That method mirrors the rows into mDownloads and, when a state has changed,
 * calls onDownloadStateChanged, whose dispatcher runs the step for that state and usually ends by
 * writing the next state. The steps are the zip download through the content manager, a copy of
 * the file, unzipping one edition at a time, and counted cache lookups of every page and article
 * file. Listeners registered per edition guid get progress in bands of 0 to 50, 50 to 75 and 75 to
 * 100. Removal counts its callbacks in mSemaphoreCount before it moves the edition and deletes its
 * cached directories.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.downloads.components.DownloadStub;
import com.sollario.httputils.filemanager.PS_UnZipper;
import com.sollario.httputils.filemanager.PS_UnZipper.PS_UnZipListener;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.IContentManager.IContentListListener;
import com.sollario.reader_sdk.component.content.IContentManager.IContentListener;
import com.sollario.reader_sdk.component.content.IContentManager.IContentProgressListener;
import com.sollario.reader_sdk.component.content.IPathManager;
import com.sollario.reader_sdk.component.downloads2.IDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager.CacheDaoListener;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState.ITEM_STATE;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ContentException.Reason;
import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ZipContent;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.db.EditionDatabase;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.Listeners;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Implements IEditionManager on top of BaseManager, which supplies mApplication and
 * mReaderManager. Most public methods catch every Throwable and pass it to
 * ReaderManager.reportError wrapped in a ContentException, so callers get no exception back.
 * Callers learn of a failure only through the listener callbacks that the code makes.
 */
public class PSEditionManager extends BaseManager implements IEditionManager {

    private static final String TAG     = "PS_PSEditionManager";

    /**
     * Collaborators are read from the parent once, in the constructor, and kept for the manager's
     * life. A collaborator that is null at that point stays null, and the calls that use it throw
     * later, where they are reported.
     */
    private IPathManager mPathManager;
    private IEndpointManager mEndpointManager;
    private ICacheManager mCacheManager;
    private IContentManager mContentManager;
    private IActionManager mActionManager;
    private IDownloadsManager mDownloadsManager;

    /**
     * Mirror of the DownloadEntry rows, keyed by edition guid. It stays null until the first
     * database emission reaches updateDownloadsMap, so until then getEntry and getState return
     * null and every edition looks untouched. addEntry never writes here; only updateDownloadsMap
     * and removeEntry do. A state written by addEntry is therefore visible to getState only after
     * the database round trip.
     */
    private ConcurrentHashMap<String, DownloadEntry> mDownloads;
    /**
     * Editions loaded through getEdition, keyed by collection id. It is created in the same place
     * as mDownloads, so a non-null mEditions means mDownloads exists too. removeEntry drops
     * editions from it by edition guid, and the cancel paths read it by guid to get the zip URL
     * and the last-modified time.
     */
    private ConcurrentHashMap<String, PageCollection> mEditions;
    /**
     * Caller listeners per edition guid, which the notify methods call in turn.
     * doStartDownloadListeners creates the map on the first emission, and addDownloadListener does
     * nothing before then. removeDownloadListener drops a guid's list on success or failure.
     */
    private ConcurrentHashMap<String, ArrayList<IContentProgressListener<IContent>>> mDownloadListeners;
    /**
     * One zip progress listener per edition guid, built and then reused by getZipDownloadListener,
     * so repeated download requests share one instance. onDownloadFailure and the invalid-URL case
     * in download remove it, so the next attempt builds a new one.
     */
    private ConcurrentHashMap<String, IContentProgressListener<IContent>> mZipListeners;
    /**
     * Store for the DownloadEntry rows. Writes go through doAddEntry and doRemoveEntry, and
     * doObserveEntries observes its distinct-entries query.
     */
    private EditionDatabase mEditionDatabase;
    /**
     * Pending callbacks for the current removal run. The field is replaced by each new removal
     * run, so only one removal run per manager is counted at a time.
     */
    private volatile AtomicInteger mSemaphoreCount;

    /**
     * Pending processing callbacks and their starting totals, keyed by edition guid, so that
     * processing runs of different editions are counted apart.
     */
    private final ConcurrentHashMap<String, AtomicInteger> mProcessingCounts = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Integer> mProcessingTotals = new ConcurrentHashMap<>();

    /**
     * Unzips waiting for the one that is running. Entries go in at index 0 and pop takes the last
     * element, so the order is first in, first out: with A queued and then B, the stack holds [B,
     * A] and pop returns A. extractZipFile and finishedExtraction both lock on this object when
     * they touch it.
     */
    private final Stack<PS_UnZipper> mExtractionQueue      = new Stack<>();

    /**
     * Total taken at the start of processPagesArticles. The per-edition copy in mProcessingTotals
     * is the base for the 75 to 100 progress band in onContentReceived.
     */
    private int totalSemaphoreCtn   = 0;

    /**
     * Entry count of the current zip, as reported by setTotal. It is shared by all editions and
     * reset to -1 by deleteEditionZip, and it is the divisor for the 50 to 75 band in setCurrent.
     */
    private int totalFiles;
    /**
     * Last percentage computed in setCurrent, used to skip repeated reports. deleteEditionZip
     * resets it to -1.
     */
    private int oldProgress;
    /**
     * True while a PS_UnZipper runs. extractZipFile sets it, and only finishedExtraction clears
     * it, when the queue is empty. Each unzip therefore has to end in finishedExtraction, or the
     * unzips queued after it never start.
     */
    private boolean isExtractionInProgress = false;

    /**
     * Takes the collaborators from the parent and opens the edition database, then posts
     * doObserveEntries to the UI thread. That call registers the database observer and then calls
     * the given listener's complete or failed. An exception here is only reported, so the manager
     * can exist with some collaborators unset.
     */
    public PSEditionManager(IReaderManager parent, Listeners.CompleteFailedListener listener) {
        super(parent);
        try {
            this.mPathManager = parent.getPathManager();
            this.mEndpointManager = parent.getEndpointManager();
            this.mCacheManager = parent.getCacheManager();
            this.mContentManager = parent.getContentManager();
            this.mActionManager = parent.getActionManager();
            this.mDownloadsManager = parent.getDownloadsManager();
            // Only the zip listener map is created here; mDownloads, mEditions and
            // mDownloadListeners are created once entries arrive from the database.
            this.mZipListeners = new ConcurrentHashMap<>();
            this.mEditionDatabase = EditionDatabase.create(mApplication);
            // The listener learns the outcome only when this posted task runs, not when the
            // constructor returns.
            PSThreadManager.getInstance().submitOnUiThread(() -> doObserveEntries(listener));
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * States of a DownloadEntry. The dispatcher in doHandleDownloadStateChanged acts on QUEUED,
     * DOWNLOADING, DOWNLOADED, EXTRACTING, EXTRACTED, PROCESSING and SUCCESS. Each of those steps
     * writes the next state when it succeeds: the zip listener writes DOWNLOADED, the file copy
     * writes EXTRACTING, the unzip writes EXTRACTED, onExtractionSuccess writes PROCESSING, the
     * counted lookups write SUCCESS and onDownloadSuccess writes COMPLETED. FAILURE, CANCELLED and
     * DELETED make updateDownloadsMap drop the entry.
     */
    public enum PSDownloadState {
        SUCCESS,
        FAILURE,
        DOWNLOADING,
        DOWNLOADED,
        EXTRACTING,
        EXTRACTED,
        PROCESSING,
        QUEUED,
        CANCELLED,
        DELETED,
        COMPLETED
    }

    @Override
    public void addDownloadListener(final String guid, final IContentProgressListener<IContent> listener) {
        try {
            if (mDownloadListeners != null) {
                if (!TextUtils.isEmpty(guid)) {
                    ArrayList<IContentProgressListener<IContent>> listeners = mDownloadListeners.get(guid);
                    if (listeners == null) {
                        listeners = new ArrayList<IContentProgressListener<IContent>>();
                    }
                    if (listener != null) {
                        if (!listeners.contains(listener)) {
                            listeners.add(listener);
                            listeners.trimToSize();
                        }
                    }

                    // The list is put back even when it already existed, so a newly created list
                    // is stored in the map.
                    mDownloadListeners.put(guid, listeners);
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Writes a new state and keeps the stored options. This overload and the options overload pass
     * a null zip location, so only the four-argument form keeps a zip location; DOWNLOADED is
     * written through that form.
     */
    public void addEntry(final String guid, final PSDownloadState state) {
        try {
            addEntry(guid, state, getOptions(guid));
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    /**
     * Keeps the stored options and sets the given zip location.
     */
    public void addEntry(final String guid, final PSDownloadState state, final String zipLocation) {
        try {
            addEntry(guid, state, zipLocation, getOptions(guid));
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    /**
     * Uses the given options and clears the zip location.
     */
    public void addEntry(final String guid, final PSDownloadState state, final ContentOptions options) {
        try {
            addEntry(guid, state, null, options);
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    /**
     * Builds the row to write: a clone of the mapped entry when one exists, so fields not set here
     * carry over, or else a fresh entry. The clone leaves the mapped object unchanged, so
     * updateDownloadsMap still sees the old state when the write comes back and can detect the
     * change. If the mapped entry were changed in place, old and new state would match and no step
     * would run.
     */
    public void addEntry(final String guid, final PSDownloadState state, final String zipLocation, final ContentOptions options) {
        try {
            DownloadEntry existingEntry = getEntry(guid);
            DownloadEntry entry;
            if (existingEntry == null) {
                entry = new DownloadEntry();
            } else {
                entry = (DownloadEntry) existingEntry.clone();
            }
            entry.setZipLocation(zipLocation);
            entry.setEditionGuid(guid);
            entry.setState(state);
            entry.setContentOptions(options);
            // The row's timestamp always comes from options.lastModified, which getEdition later
            // reuses as the edition's lastModified.
            entry.setTimestamp(options.lastModified);
            addEntry(entry);
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    /**
     * Submits the upsert through PSThreadManager's submitSingleThreadTask, so the caller does not
     * wait on the database. A null entry is ignored.
     */
    public void addEntry(final DownloadEntry entry) {
        if (entry != null) {
            try {
                PSThreadManager.getInstance().submitSingleThreadTask(() -> doAddEntry(entry), "addEntry");
            } catch (Throwable e) {
                ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                ex.setInternalException(e);
                ReaderManager.reportError(ex);
            }
        }
    }

    @Override
    public void cancelDownload(@NotNull ReaderEdition edition) {
        try {
            String zipUrl = edition.getZipUrl();
            if (edition.getLastModified() > 0) {
                Uri uri = Uri.parse(zipUrl);
                if (uri.getQueryParameter("lm") == null) {
                    uri = uri.buildUpon().appendQueryParameter("lm", PSUtils.convertTimeStampToDate(edition.getLastModified())).build();
                }
                zipUrl = uri.toString();
            }
            cancelDownload(zipUrl, edition.getEditionGuid());
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    @Override
    public void cancelDownload(String guid) {
        try {
            if (!TextUtils.isEmpty(guid)) {
                PageCollection collection = mEditions.get(guid);
                if (collection != null && collection.getLastModified() > 0) {
                    Uri uri = Uri.parse(collection.getZipUrl());
                    if (uri.getQueryParameter("lm") == null) {
                        uri = uri.buildUpon().appendQueryParameter("lm", PSUtils.convertTimeStampToDate(collection.getLastModified())).build();
                    }
                    cancelDownload(uri.toString(), guid);
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    @Override
    public void cancelDownload(String url, String guid) {
        if (url != null && guid != null) {
            try {
                DownloadEntry existingEntry = getEntry(guid);
                ContentOptions options = getOptions(guid);
                DownloadEntry entry;
                if (existingEntry == null) {
                    entry = new DownloadEntry();
                } else {
                    entry = (DownloadEntry) existingEntry.clone();
                }
                entry.setZipLocation(null);
                entry.setEditionGuid(guid);
                entry.setState(PSDownloadState.CANCELLED);
                entry.setContentOptions(options);
                Uri uri = Uri.parse(url);
                if (uri.getQueryParameter("lm") == null) {
                    PageCollection collection = mEditions.get(guid);
                    if (collection != null && collection.getLastModified() > 0) {
                        url = uri.buildUpon().appendQueryParameter("lm", PSUtils.convertTimeStampToDate(collection.getLastModified())).build().toString();
                    }
                }
                cancelDownload(url, entry);
            } catch (Throwable e) {
                ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                ex.setInternalException(e);
                ReaderManager.reportError(ex);
            }
        }
    }

    /**
     * Posts doCancelDownload to the thread manager, so the transfer cancel, the map removal and
     * the edition update happen later, off the caller's thread.
     */
    public void cancelDownload(final String url, final DownloadEntry entry) {
        if (entry != null) {
            try {
                PSThreadManager.getInstance().submit(() -> doCancelDownload(url, entry), "cancelDownloadZip");
            } catch (Throwable e) {
                ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                ex.setInternalException(e);
                ReaderManager.reportError(ex);
            }
        }
    }

    @Override
    public void deleteEditionZip(IContent iContent) {
        try {
            totalFiles = -1;
            oldProgress = -1;

            if (iContent != null) {
                final File fileEd = FileUtils.getFile(iContent.getFullPath());
                if (fileEd.exists()) {
                    fileEd.delete();
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    @Override
    public void download(PageCollection collection, ContentOptions options, IContentProgressListener listener) {
        try {
            String zipUrl = collection.getZipUrl();
            if (!TextUtils.isEmpty(zipUrl)) {
                Action action = new Action(Action.ActionName.DOWNLOAD_EDITION_STARTED, PSEditionManager.TAG);
                action.addParam(Action.ActionParam.STATE, ITEM_STATE.ACTIVE);
                action.addParam(Action.ActionParam.EDITION_GUID, collection.getEditionGuid());
                action.addParam(Action.ActionParam.EDITION_NAME, collection.getName());
                action.addParam(Action.ActionParam.PUBLICATION_GUID, collection.getPublicationId());

                // Only a ReaderEdition supplies the publication name here, so other collections
                // are announced without it.
                if (collection instanceof ReaderEdition) {
                    ReaderEdition editionObject = (ReaderEdition) collection;
                    action.addParam(Action.ActionParam.PUBLICATION_NAME, editionObject.getPublicationName());
                }

                action.addParam(Action.ActionParam.EDITION, collection);

                mActionManager.notify(action);

                Uri.parse(zipUrl);

                ContentOptions updatedOptions = new ContentOptions(options);
                if (options.lastModified == 0L) {
                    options.lastModified = collection.getLastModified();
                }
                // The request uses a copy of the options whose requestedPath is the publication's
                // temp dir for this edition, so the path in the caller's options is left as it
                // was.
                updatedOptions.requestedPath = mPathManager.getTempDirFor(collection.getPublicationId(), collection.getId());

                if (listener != null) {
                    // When the listener is the zip listener, this reports 0 percent to the caller
                    // listeners. The state passed is the current one, so no new state is written.
                    listener.progressUpdate(zipUrl, 0, getState(collection.getEditionGuid()));
                }
                downloadExtras(collection, options);
                mContentManager.getZip(zipUrl, updatedOptions, listener);
            } else if (listener != null) {
                listener.failed(new ContentException(Reason.INVALID_URL, PSEditionManager.TAG));
                mZipListeners.remove(collection.getEditionGuid());
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    @Override
    public void downloadExtras(PageCollection collection, ContentOptions options) {

    }

    /**
     * Unzips the content's file into its content dir with a PS_UnZipper. A call starts the unzip
     * at once only while isExtractionInProgress is false; otherwise the unzipper waits in
     * mExtractionQueue. Success writes EXTRACTED, which the dispatcher turns into
     * onExtractionSuccess, and an error fails the download. Both paths end in finishedExtraction,
     * which starts the next waiting unzip.
     */
    public void extractZipFile(final PageCollection collection, final IContent content){
        try {
            PS_UnZipListener mListener = new PS_UnZipListener() {
                @Override
                public void progressBarMax(int arg0) {

                }

                @Override
                public void progressBarUpdate(int arg0) {

                }

                @Override
                public void finishedEntry(ZipEntry entry, String unzipPath, boolean complete) {

                }

                @Override
                public void finishedSuccessfully() {
                    try {
                        // Mark the edition as extracted
                        addEntry(collection.getEditionGuid(), PSDownloadState.EXTRACTED);

                        // Runs right after the state write is submitted, so the next queued unzip
                        // starts without waiting for the dispatcher.
                        finishedExtraction();
                    } catch (Throwable e) {
                        ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                        ex.setInternalException(e);
                        ReaderManager.reportError(ex);
                    }

                }

                @Override
                public void unZipError(Exception exception) {
                    ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                    ex.setInternalException(exception);
                    ReaderManager.reportError(ex);

                    try {
                        // Mark the edition as failed
                        onExtractionFailure(content, collection, exception);

                        // Runs after a failure too, so the queue keeps moving.
                        finishedExtraction();
                    } catch (Throwable e) {
                        ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                        ex.setInternalException(e);
                        ReaderManager.reportError(ex);
                    }
                }

                @Override
                public void setCurrent(int current) {
                    try {
                        if (oldProgress != current) {
                            final String guid = collection.getEditionGuid();
                            final PSDownloadState state = getState(guid);
                            final int newProgress = (int) (((double) current / totalFiles) * 100.00);
                            final int progress = 50 + (newProgress / 4);
                            notifyDownloadProgressUpdate(guid, collection.getZipUrl(), progress, state);
                            oldProgress = newProgress;
                        }
                    } catch (Throwable e) {
                        ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                        ex.setInternalException(e);
                        ReaderManager.reportError(ex);
                    }

                }

                @Override
                public void setTotal(int total) {
                    try {
                        totalFiles = total;
                    } catch (Throwable e) {
                        ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                        ex.setInternalException(e);
                        ReaderManager.reportError(ex);
                    }

                }
            };// End PS_UnZipListener

            // A new unzipper is created for every call, whether it runs now or waits in the queue.
            final PS_UnZipper thread = new PS_UnZipper("", content.getFullPath(), content.getContentDir(), mListener);

            // Determine if a PS_UnZipper is already running
            if (!isExtractionInProgress) {
                // No extraction in progress, start a new one
                isExtractionInProgress = true;
                thread.unzip();
            } else {
                // The unzipper is queued at index 0, so the pop in finishedExtraction takes the
                // oldest waiting unzip first.
                synchronized (mExtractionQueue) {
                    mExtractionQueue.add(0, thread);
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    /**
     * Hands the slot to the next waiting unzip, or clears isExtractionInProgress when none is
     * waiting. It has to be called once for each unzip that ends, whatever the outcome.
     */
    public void finishedExtraction() {
        try {
            synchronized (mExtractionQueue) {
                if (mExtractionQueue.size() > 0) {
                    mExtractionQueue.pop().unzip();
                } else {
                    isExtractionInProgress = false;
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    @Override
    public void get(String editionGuid, String publicationGuid, IContentProgressListener listener) {
        try {
            get(editionGuid, publicationGuid, new ContentOptions(), listener);
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    /**
     * Builds a PageCollection that carries only the two guids and forwards it. The forwarded get
     * fails the listener with INVALID_EDITION when that collection's id is empty.
     */
    public void get(String editionGuid, String publicationGuid, ContentOptions options, IContentProgressListener listener) {
        try {
            PageCollection collection = new PageCollection();
            collection.setEditionGuid(editionGuid);
            collection.setPublicationId(publicationGuid);
            get(collection, options, listener);
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    @Override
    public void get(PageCollection collection, IContentProgressListener listener) {
        try {
            get(collection, new ContentOptions(), listener);
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    @Override
    public void get(PageCollection collection, ContentOptions options, IContentProgressListener listener) {
        try {
            if (collection != null && !TextUtils.isEmpty(collection.getId())) {
                addDownloadListener(collection.getEditionGuid(), listener);
                PSDownloadState state = getState(collection.getEditionGuid());
                // An edition already COMPLETED goes straight to the state dispatcher instead of
                // being queued again.
                if (matchesState(state, PSDownloadState.COMPLETED)) {
                    onDownloadStateChanged(collection);
                } else if (state == null) {
                    if (TextUtils.isEmpty(options.requestedPath)) {
                        options.requestedPath = mPathManager.getUpdatedPathForContent(collection);
                    }
                    // Unset bookmarked and downloaded flags are filled with the opposite of the
                    // edition's current flags; values the caller set are kept.
                    if (options.bookmarked == null) {
                        options.bookmarked = !collection.isBookmarked();
                    }
                    if (options.downloaded == null) {
                        options.downloaded = !collection.isDownloaded();
                    }
                    // lastModified always comes from the edition and overrides any caller value.
                    // addEntry copies it into the row's timestamp.
                    options.lastModified = collection.getLastModified();
                    addEntry(collection.getEditionGuid(), PSDownloadState.QUEUED, options);
                }
            } else if (listener != null) {
                listener.failed(new ContentException(Reason.INVALID_EDITION, PSEditionManager.TAG));
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    @Override
    public ArrayList<IContentProgressListener<IContent>> getDownloadListeners(String guid) {
        try {
            if (mDownloadListeners != null) {
                if (!TextUtils.isEmpty(guid)) {
                    return mDownloadListeners.get(guid);
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
        return null;
    }

    @Override
    public ConcurrentHashMap<String, DownloadEntry> getDownloads() {
        return mDownloads;
    }

    /**
     * Returns the edition from mEditions, or loads it from the content manager. The load options
     * point at the persistent dir of the edition's publication, mark the edition downloaded and
     * bookmarked, use the template page type for a TemplateEdition and take lastModified from the
     * stored download entry. A loaded edition is cached by id before the caller gets it. Before
     * the first database emission mEditions is null, and the caller gets INVALID_EDITION.
     */
    public void getEdition(final PageCollection collection, final IContentListener<PageCollection> listener) {

        try {
            if (mEditions != null && collection != null) {
                PageCollection edition = mEditions.get(collection.getId());
                if (edition == null) {
                    final ContentOptions options = new ContentOptions();
                    options.requestedPath = mPathManager.getPersistentDirFor(mContentManager.getPubGuidForEditionGuid(collection.getId()), collection.getId());
                    options.pageType = collection instanceof TemplateEdition ? "template" : "normal";
                    options.downloaded = Boolean.TRUE;
                    options.bookmarked = Boolean.TRUE;

                    // Read from mDownloads without a null check, because a non-null mEditions
                    // means updateDownloadsMap has already created mDownloads.
                    final DownloadEntry entry = mDownloads.get(collection.getEditionGuid());

                    if (entry != null) {
                        options.lastModified = entry.getTimestamp();
                    }

                    IContentListener<PageCollection> editionListener = new IContentListener<PageCollection>() {

                        @Override
                        public void deliverContent(PageCollection collection) {

                            try {
                                mEditions.put(collection.getId(), collection);

                                if (listener != null) {
                                    listener.deliverContent(collection);
                                }
                            } catch (Throwable e) {
                                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                            }

                        }

                        @Override
                        public void failed(ContentException e) {

                            try {
                                if (listener != null) {
                                    listener.failed(e);
                                }
                            } catch (Throwable e2) {
                                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG));
                            }

                        }
                    };
                    // The content manager's result comes back through editionListener, which
                    // caches the edition and then passes it on.
                    mContentManager.getEdition(collection.getId(), options, editionListener);
                    return;
                } else if (listener != null) {
                    listener.deliverContent(edition);
                    return;
                }
            } else if (listener != null) {
                listener.failed(new ContentException(Reason.INVALID_EDITION, TAG));
                return;
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
        }
    }

    /**
     * Same lookup keyed by guid, with the page type fixed to normal. updateDownloadsMap and
     * remove(guid) use this to turn a guid into an edition.
     */
    public void getEdition(final String guid, final IContentListener<PageCollection> listener) {

        try {
            if (mEditions != null && !TextUtils.isEmpty(guid)) {
                PageCollection edition = mEditions.get(guid);
                if (edition == null) {
                    final ContentOptions options = new ContentOptions();
                    options.requestedPath = mPathManager.getPersistentDirFor(mContentManager.getPubGuidForEditionGuid(guid), guid);
                    options.pageType = "normal";
                    options.downloaded = Boolean.TRUE;
                    options.bookmarked = Boolean.TRUE;

                    final DownloadEntry entry = mDownloads.get(guid);

                    if (entry != null) {
                        options.lastModified = entry.getTimestamp();
                    }

                    IContentListener<PageCollection> editionListener = new IContentListener<PageCollection>() {

                        @Override
                        public void deliverContent(PageCollection collection) {

                            try {
                                mEditions.put(collection.getId(), collection);

                                if (listener != null) {
                                    listener.deliverContent(collection);
                                }
                            } catch (Throwable e) {
                                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                            }

                        }

                        @Override
                        public void failed(ContentException e) {

                            try {
                                if (listener != null) {
                                    listener.failed(e);
                                }
                            } catch (Throwable e2) {
                                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG));
                            }

                        }
                    };
                    mContentManager.getEdition(guid, options, editionListener);
                    return;
                } else if (listener != null) {
                    listener.deliverContent(edition);
                    return;
                }
            } else if (listener != null) {
                listener.failed(new ContentException(Reason.INVALID_EDITION, TAG));
                return;
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
        }
    }

    /**
     * Returns null for a null guid or before mDownloads exists. It returns the mapped object
     * itself, which is why addEntry clones it before setting fields.
     */
    public DownloadEntry getEntry(String editionGuid) {
        try {
            if (mDownloads != null) {
                if (editionGuid != null) {
                    return mDownloads.get(editionGuid);
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
        return null;
    }

    /**
     * With no entry, or on an error, a new default ContentOptions is returned.
     */
    public ContentOptions getOptions(String editionGuid) {
        try {
            DownloadEntry entry = getEntry(editionGuid);
            if (entry != null) {
                return entry.getContentOptions();
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
        return new ContentOptions();
    }

    @Override
    public PSDownloadState getState(String guid) {
        try {
            DownloadEntry entry = getEntry(guid);
            if (entry != null) {
                return entry.getState();
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
        return null;
    }

    /**
     * Returns the edition's cached zip listener, or builds and caches one. The listener turns the
     * content manager's callbacks into entry writes. A reported status that differs from the
     * stored one is written, and progress is halved into the 0 to 50 band for the caller
     * listeners. The finished zip writes DOWNLOADED with its location, and a failure goes to
     * onDownloadFailure.
     */
    public IContentProgressListener<IContent> getZipDownloadListener(final PageCollection collection) {
        try {
            // The listener is keyed by edition guid, so a second download of the same edition gets
            // the same instance.
            if (mZipListeners.containsKey(collection.getEditionGuid())) {
                return mZipListeners.get(collection.getEditionGuid());
            }

            final IContentProgressListener<IContent> listener = new IContentProgressListener<IContent>() {

                @Override
                public void deliverContent(IContent content) {
                    try {
                        final ContentOptions options = getOptions(collection.getEditionGuid());
                        options.uniqueId = content.getId();
                        options.additionalUrl = content.getUrl();
                        options.requestedPath = content.getFullPath();
                        // The download id, source URL and local path saved in the options are read
                        // by later steps: uniqueId for deleteTempZip, additionalUrl for the cache
                        // lookups of the later states, and requestedPath as the copy target. The
                        // content must be a ZipContent, or the cast throws and the download fails.
                        addEntry(collection.getEditionGuid(), PSDownloadState.DOWNLOADED, ((ZipContent) content).getZipLocation(), options);
                    } catch (Throwable e) {
                        failed(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                    }

                }

                @Override
                public void failed(ContentException e) {
                    try {
                        onDownloadFailure(null, collection, e);
                    } catch (Throwable e2) {
                        ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                        ex.setInternalException(e2);
                        ReaderManager.reportError(ex);
                    }

                }

                @Override
                public void progressUpdate(String url, int percent, PSDownloadState status) {
                    try {
                        final String guid = collection.getEditionGuid();
                        // Check the status
                        if (getState(guid) != status) {
                            // Update the current status
                            addEntry(collection.getEditionGuid(), status, getOptions(guid));
                        }
                        // Example: 60 percent of the zip download is sent to the caller listeners
                        // as 30.
                        notifyDownloadProgressUpdate(guid, url, percent / 2, status);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        failed(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                    }

                }
            };

            // Cached before it is returned, so the next call for this guid finds it.
            mZipListeners.put(collection.getEditionGuid(), listener);

            return listener;
        } catch (Throwable th) {
            String ERROR = "Something went wrong when updating the download entry map";
            Log.e(TAG, ERROR, th);
            ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
            ex.setInternalException(th);
            ReaderManager.reportError(ex);
        }

        return null;
    }

    @Override
    public boolean hasDownloadsInProgress() {
        if (mDownloads != null) {
            for (DownloadEntry entry : mDownloads.values()) {
                if (isInProgress(entry.getEditionGuid())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isDownloaded(PageCollection collection) {
        if (collection == null) {
            return false;
        }
        PSDownloadState status = getState(collection.getEditionGuid());
        return matchesState(status, PSDownloadState.COMPLETED)
                || matchesState(status, PSDownloadState.SUCCESS);
    }

    @Override
    public boolean isDownloadedOrDownloading(PageCollection collection){
        if (collection == null) {
            return false;
        }
        return isDownloaded(collection) || isInProgress(collection);
    }

    @Override
    public boolean isDownloadedOrDownloadingOrQueued(PageCollection collection){
        if (collection == null) {
            return false;
        }
        return isDownloadedOrDownloading(collection) || isQueued(collection);
    }

    @Override
    public boolean isInProgress(PageCollection collection) {
        if (collection == null) {
            return false;
        }
        return isInProgress(collection.getEditionGuid());
    }

    @Override
    public boolean isInProgress(String guid) {
        PSDownloadState status = getState(guid);
        return matchesState(status, PSDownloadState.DOWNLOADING)
                || matchesState(status, PSDownloadState.DOWNLOADED)
                || matchesState(status, PSDownloadState.EXTRACTING)
                || matchesState(status, PSDownloadState.EXTRACTED)
                || matchesState(status, PSDownloadState.PROCESSING);
    }

    @Override
    public boolean isQueued(PageCollection collection) {
        if (collection == null) {
            return false;
        }
        return matchesState(getState(collection.getEditionGuid()), PSDownloadState.QUEUED);
    }

    @Override
    public boolean matchesState(PSDownloadState expectedState, PSDownloadState actualState) {
        return (expectedState != null && actualState != null && expectedState == actualState);
    }

    /**
     * Fails every listener registered for the guid and skips null entries in the list.
     */
    public void notifyDownloadFailure(String guid, ContentException ex) {
        try {
            ArrayList<IContentProgressListener<IContent>> listeners = getDownloadListeners(guid);
            if (listeners != null && !listeners.isEmpty()) {
                for (IContentProgressListener<IContent> listener : listeners) {
                    if (listener != null) {
                        listener.failed(ex);
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
        }

    }

    /**
     * Sends a progress value and state to every listener registered for the guid. Callers scale
     * the value into bands first: the zip download uses 0 to 50, the unzip 50 to 75 and processing
     * 75 to 100.
     */
    public void notifyDownloadProgressUpdate(String guid, String url, int percent, PSDownloadState status) {
        try {
            ArrayList<IContentProgressListener<IContent>> listeners = getDownloadListeners(guid);
            if (listeners != null && !listeners.isEmpty()) {
                for (IContentProgressListener<IContent> listener : listeners) {
                    if (listener != null) {
                        listener.progressUpdate(url, percent, status);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    /**
     * Delivers the finished edition to every listener registered for the guid.
     */
    public void notifyDownloadSuccess(String guid, PageCollection collection) {
        try {
            ArrayList<IContentProgressListener<IContent>> listeners = getDownloadListeners(guid);
            if (listeners != null && !listeners.isEmpty()) {
                for (IContentProgressListener<IContent> listener : listeners) {
                    if (listener != null) {
                        listener.deliverContent(collection);
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
        }

    }

    /**
     * Consumes one processing count for the edition. At zero it sends 100 with SUCCESS and writes
     * SUCCESS. Otherwise it maps the consumed share into 75 to 100: with a total of 35 and 14
     * left, (35 - 14) / 35 * 100 / 4 = 15, so 90 is sent. A guid with no count registered throws,
     * and the download is failed.
     */
    public void onContentReceived(IContent content, PageCollection collection) {
        try {
            final String guid = collection.getEditionGuid();
            final int val = mProcessingCounts.get(guid).decrementAndGet();
            if (val == 0) {
                notifyDownloadProgressUpdate(guid, collection.getZipUrl(), 100, PSDownloadState.SUCCESS);
                // SUCCESS goes through the database, and the dispatcher then runs
                // onDownloadSuccess.
                addEntry(guid, PSDownloadState.SUCCESS);
            } else {
                PSDownloadState state = getState(guid);
                final int total = mProcessingTotals.get(guid);
                double newProgress = ((double)(total - val) / total * 100)/4;
                int progress = (int) (75 + newProgress);
                notifyDownloadProgressUpdate(guid, collection.getZipUrl(), progress, state);
            }
        } catch (Throwable e2) {
            try {
                onDownloadFailure(content, collection, e2);
            } catch (Throwable e) {
                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
            }
        }

    }

    /**
     * Wraps any throwable with the EXCEPTION reason.
     */
    public void onDownloadFailure(IContent content, String guid, Throwable th) {
        ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, th);
        onDownloadFailure(content, guid, ex);
    }

    /**
     * Ends a download. It writes FAILURE, which updateDownloadsMap answers by removing the entry
     * from the map and the database, and drops the zip listener so a retry builds a new one. It
     * then fails and removes the caller listeners, deletes the zip file and its temp cache record
     * when content is given, and announces DOWNLOAD_EDITION_FAILED. A null exception becomes
     * ZIP_ERROR.
     */
    public void onDownloadFailure(IContent content, String guid, ContentException ex) {
        try {
            addEntry(guid, PSDownloadState.FAILURE);
            mZipListeners.remove(guid);
            if (ex == null) {
                ex = new ContentException(Reason.ZIP_ERROR, PSEditionManager.TAG);
            }
            ex.printStackTrace();
            notifyDownloadFailure(guid, ex);
            removeDownloadListener(guid);
            if (content != null) {
                deleteEditionZip(content);
                // Content is null when the failure comes from a callback that has no zip at hand;
                // the zip is then left in place.
                removeTempZipCacheEntry(content.getKey(), null);
            }
            Action action = new Action(Action.ActionName.DOWNLOAD_EDITION_FAILED, PSEditionManager.TAG);
            action.addParam(Action.ActionParam.STATE, ITEM_STATE.DEFAULT);
            action.addParam(Action.ActionParam.EDITION_GUID, guid);
            mActionManager.notify(action);
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
        }

    }

    /**
     * These overloads key the failure by the collection's id.
     */
    public void onDownloadFailure(IContent content, PageCollection collection, ContentException ex) {
        onDownloadFailure(content, collection.getId(), ex);
    }

    public void onDownloadFailure(IContent content, PageCollection collection, Throwable th) {
        onDownloadFailure(content, collection.getId(), th);
    }

    /**
     * The monitor is held only while the task is submitted; the dispatch itself runs later on a
     * pooled thread.
     */
    public synchronized void onDownloadStateChanged(PageCollection collection) {
        PSThreadManager.getInstance().submit(() -> doHandleDownloadStateChanged(collection));
    }

    /**
     * Marks the edition downloaded and asks the content manager to insert it if needed. Only after
     * the insert succeeds does the rest run: the zip and its temp cache record are removed, the
     * listeners get the edition and are dropped, the toast is shown, COMPLETED is written, the
     * time is saved and DOWNLOAD_EDITION_FINISHED is sent. If the insert fails, onDownloadFailure
     * runs with the zip content and deletes the zip.
     */
    public void onDownloadSuccess(final IContent content, final PageCollection collection) {
        try {
            final String editionGUID = collection.getEditionGuid();
            Log.d(PSEditionManager.TAG, "onDownloadSuccess: "+collection.getDisplayName()
                    +", "+collection.getUrl()
                    +", "+editionGUID
            );
            collection.setIsDownloaded(true);
            mContentManager.insertEditionIfNeeded(collection, collection.getPages(), "normal", new IContentListener<PageCollection>() {

                @Override
                public void deliverContent(final PageCollection insertedCollection) {
                    deleteEditionZip(content);
                    removeTempZipCacheEntry(content.getKey(), null);
                    // Listeners get the edition before they are removed on the next line, so each
                    // one hears the success exactly once.
                    notifyDownloadSuccess(editionGUID, collection);
                    removeDownloadListener(editionGUID);
                    String msg = mApplication.getString(R.string.downloadManager_downloadedEdition);
                    PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
                    // The translated message replaces the resource string when it is set and not
                    // empty.
                    if (translations != null && translations.editionDownloadedMessage != null && !TextUtils.isEmpty(translations.editionDownloadedMessage)) {
                        msg = translations.editionDownloadedMessage;
                    }
                    PSUtils.displayToast(mApplication, msg);
                    // The dispatcher has no step for COMPLETED, so this write ends the download's
                    // state sequence.
                    addEntry(editionGUID, PSDownloadState.COMPLETED);

                    // The download time is saved by edition guid in shared preferences.
                    saveDownloadTimeStamp(collection);

                    Action action = new Action(Action.ActionName.DOWNLOAD_EDITION_FINISHED, PSEditionManager.TAG);
                    action.addParam(Action.ActionParam.STATE, ITEM_STATE.INACTIVE);
                    action.addParam(Action.ActionParam.EDITION_GUID, editionGUID);
                    action.addParam(Action.ActionParam.EDITION_NAME, collection.getName());
                    action.addParam(Action.ActionParam.PUBLICATION_GUID, collection.getPublicationId());

                    if (collection instanceof ReaderEdition) {
                        ReaderEdition editionObject = (ReaderEdition) collection;
                        action.addParam(Action.ActionParam.PUBLICATION_NAME, editionObject.getPublicationName());
                    }

                    action.addParam(Action.ActionParam.EDITION, collection);

                    mActionManager.notify(action);
                }

                @Override
                public void failed(ContentException e) {
                    onDownloadFailure(content, collection, e);
                }
            });
        } catch (Throwable e) {
            onDownloadFailure(content, collection, e);
        }

    }

    /**
     * Counts down one removal callback. When the count falls below one, it reads the edition's
     * current path with the bookmarked and downloaded flags set true and then clears both flags.
     * It then moves the edition to path and, whether the move succeeds or fails, runs
     * removeEditionContent with the saved path. When no removal run has set a counter, the value
     * is taken as zero and the final step runs at once.
     */
    public void onEditionContentRemoved(final PageCollection collection, final String path, final IContentListener<PageCollection> listener, final List<String> list) {
        try {
            int semaphore = 0;
            if (mSemaphoreCount != null) {
                semaphore = mSemaphoreCount.decrementAndGet();
            }
            Log.d(TAG, "onEditionContentRemoved: "+semaphore);
            if (semaphore < 1) {
                // The flags are set only around the path lookup, so dirPath is the path for a
                // downloaded, bookmarked edition, and both flags are false when moveContent runs.
                collection.setIsBookmarked(true);
                collection.setIsDownloaded(true);
                final String dirPath = mPathManager.getCurrentPathForContent(collection);
                collection.setIsBookmarked(false);
                collection.setIsDownloaded(false);
                mContentManager.moveContent(collection, path, new IContentListener<IContent>() {

                    @Override
                    public void deliverContent(IContent content) {
                        try {
                            removeEditionContent(collection, list, dirPath, listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void failed(ContentException e) {
                        try {
                            //Remove the edition content even when the move failed
                            removeEditionContent(collection, list, dirPath, listener);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    /**
     * Fails the download with ZIP_ERROR, carrying the cause.
     */
    public void onExtractionFailure(IContent content, PageCollection collection, Throwable th) {
        try {
            onDownloadFailure(content, collection, new ContentException(Reason.ZIP_ERROR, PSEditionManager.TAG, th));
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    /**
     * This method is called when the edition has successfully unzipped
     */
    public void onExtractionSuccess(String location, final IContent content, final PageCollection collection) {
        try {
            // Checks that the unzip output dir exists before moving on. If it does, it sends 75
            // with the stored state and writes PROCESSING, which the dispatcher answers with
            // processDownload; a missing dir fails the download with ZIP_ERROR.
            final File fileEd = new File(location);
            if (fileEd.exists()) {
                final String guid = collection.getEditionGuid();
                notifyDownloadProgressUpdate(guid, collection.getUrl(), 75, getState(guid));
                addEntry(guid, PSDownloadState.PROCESSING);
            } else {
                onDownloadFailure(content, collection, new ContentException(Reason.ZIP_ERROR, PSEditionManager.TAG));
            }
        } catch (Throwable e) {
            onDownloadFailure(content, collection, e);

        }

    }

    /**
     * This method checks the edition content directory against its manifest.json file
     * and, unless that check passes, begins asynchronously pulling in all of the
     * corresponding Pages and Articles from the zip file
     *
     * @param collection  The edition being processed
     * @param zip         The downloaded zip file content
     */
    public void processDownload(PageCollection collection, IContent zip) {
        try {
            // The target dir comes from the edition and the id is the collection's; the zip's own
            // content dir is used only as the lookup source in processPagesArticles.
            final String location    = collection.getContentDir();
            final String guid        = collection.getId();


            final File dirEd = new File(location);
            boolean manifestCheckPassed = false;

            if (!dirEd.exists()) {
                //Create the path incase it doesn't already exist
                dirEd.mkdirs();
            }

            if (dirEd.exists()) {
                try {
                    // The manifest path is built by plain concatenation, so location must end with
                    // a separator for the file to lie inside dirEd. directoryContains returns
                    // false for a file that does not exist, which sends the edition to full
                    // processing.
                    File manifest = new File((location) + "manifest.json");
                    manifestCheckPassed = FileUtils.directoryContains(dirEd, manifest);

                } catch (Throwable e) {
                    ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                    ex.setInternalException(e);
                    ReaderManager.reportError(ex);
                }
                if (!manifestCheckPassed) {
                    processPagesArticles(location, zip, guid, collection);
                } else {
                    // A manifest already in place skips the lookups and writes SUCCESS directly.
                    addEntry(collection.getEditionGuid(), PSDownloadState.SUCCESS);
                }
            } else {
                // With no dir, a placeholder ReaderEdition carries the id so that the failure can
                // be keyed by it.
                ReaderEdition dummyObject = new ReaderEdition();
                dummyObject.setId(guid);
                onDownloadFailure(zip, dummyObject, new ContentException(Reason.ZIP_ERROR, PSEditionManager.TAG));
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Resolves every file of the edition through the cache manager, from the zip's content dir
     * into destinationDir, and updates the pages and articles that are found. It first counts the
     * expected callbacks: three per page, plus one for the popup list and one per article, or a
     * single count when there are no articles. For 10 pages and 4 articles that is 30 + 1 + 4 =
     * 35; with no articles it is 31. A lookup that fails on a URL containing lm is retried by the
     * same listener with the stripped URL, and it consumes its count only when a lookup succeeds
     * or fails without lm.
     */
    public synchronized void processPagesArticles(final String destinationDir, final IContent zip, final String guid, final PageCollection collection) {

        try {

            // Logs only, and only when PSUtils.isDebug is true. The other listeners call its
            // failure for a final miss.
            ICacheManager.CacheDaoListener zipLookupListener = new ICacheManager.CacheDaoListener() {

                @Override
                public void failure(String url, ContentException error) {
                    if (PSUtils.isDebug()) {
                        String msg = url;
                        if (PSUtils.isValidUrl(url)) {
                            msg = "Entry for: " + url + " was not found in the zip";
                        }
                        Log.e(TAG, msg);
                    }
                }

                @Override
                public void success(CachedObject object) {
                    try {
                        if (PSUtils.isDebug()) {
                            Log.d(TAG, "zip contains: " + object.getUrl());
                        }
                    } catch (Throwable e) {
                        ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                    }
                }
            };

            final String tempDirPath = zip.getContentDir();

            final AtomicInteger semaphoreCount = new AtomicInteger();
            final List<BaseReaderPage> pageList = collection.getPages();
            if (pageList != null) {
                //One count per page for each of its pdf, jpg and pxml entries
                semaphoreCount.addAndGet(pageList.size());
                semaphoreCount.addAndGet(pageList.size());
                semaphoreCount.addAndGet(pageList.size());
            }
            List<BaseReaderPage> articleList = null;

            // Articles exist only on a ReaderEdition; other collections count just the single
            // closing call.
            if (collection instanceof ReaderEdition) {
                PageGroups articles = ((ReaderEdition) collection).getArticles();
                if (articles != null) {
                    articleList = articles.getPageList();
                    if (articleList != null && !articleList.isEmpty()) {
                        //One count for the popup list and one per article
                        semaphoreCount.addAndGet(1);
                        semaphoreCount.addAndGet(articleList.size());
                    }
                }
            }
            if (articleList == null || articleList.isEmpty()) {
                //One count for the closing call made when there are no articles
                semaphoreCount.addAndGet(1);
            }
            // The counts are stored before any lookup starts, because onContentReceived reads them
            // by guid; a callback that arrived earlier would find no count and fail the download.
            totalSemaphoreCtn = semaphoreCount.get();
            mProcessingTotals.put(collection.getEditionGuid(), totalSemaphoreCtn);
            mProcessingCounts.put(collection.getEditionGuid(), semaphoreCount);
            if (pageList != null) {
                for (final BaseReaderPage page : pageList) {

                    ICacheManager.CacheDaoListener pageListener = new ICacheManager.CacheDaoListener() {

                        @Override
                        public void success(CachedObject object) {
                            try {
                                // A pdf that is found points the page at the cached file and marks
                                // it as coming from the zip before the page is saved.
                                page.setFileName(object.getFilename());
                                page.setContentDir(object.getDirPath());
                                page.setKey(object.getKey());
                                page.setIsFromZip(true);

                                mContentManager.updatePage(page, null);

                                onContentReceived(zip, collection);
                            } catch (Throwable e) {
                                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                            }

                        }

                        @Override
                        public void failure(String url, ContentException error) {
                            try {
                                // The retry strips lm using the page's formatted last-modified
                                // time and reports back to this same listener.
                                if (url.contains("lm")) {
                                    url = PSUtils.stripLastModified(url, PSUtils.convertTimeStampToDate(page.getLastModified()));
                                    mCacheManager.addToCache(tempDirPath, url, destinationDir, this);
                                } else {
                                    // The miss is logged and still consumes a count, so one
                                    // missing file does not stop the edition from finishing.
                                    zipLookupListener.failure(url, error);
                                    onContentReceived(zip, collection);
                                }
                            } catch (Throwable e) {
                                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                            }

                        }
                    };
                    String url = page.getUrl();
                    // A page without a URL gets its pdf endpoint URL, which is saved on the page
                    // so the later updatePage stores it.
                    if (TextUtils.isEmpty(url)) {
                        url = mEndpointManager.getPdfEndpoint(page, page.getLastModified()).toString();
                        page.setUrl(url);
                    }
                    mCacheManager.addToCache(tempDirPath, url, destinationDir, pageListener);

                    ICacheManager.CacheDaoListener jpgListener = new ICacheManager.CacheDaoListener() {

                        @Override
                        public void success(CachedObject object) {
                            try {
                                onContentReceived(zip, collection);
                            } catch (Throwable e) {
                                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                            }

                        }

                        @Override
                        public void failure(String url, ContentException error) {
                            try {
                                if (url.contains("lm")) {
                                    url = PSUtils.stripLastModified(url, PSUtils.convertTimeStampToDate(page.getLastModified()));
                                    mCacheManager.addToCache(tempDirPath, url, destinationDir, this);
                                } else {
                                    zipLookupListener.failure(url, error);
                                    onContentReceived(zip, collection);
                                }
                            } catch (Throwable e) {
                                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                            }

                        }
                    };
                    // The jpg URL is built from getIosPid and the edition's last-modified time,
                    // while the pdf URL uses the page's own time.
                    url = mEndpointManager.getPageJpgEndpoint(page.getIosPid(), page.isEncrypted(), collection.getLastModified()).toString();
                    if (!TextUtils.isEmpty(url)) {
                        mCacheManager.addToCache(tempDirPath, url, destinationDir, jpgListener);
                    } else {
                        onContentReceived(zip, collection);
                    }

                    ICacheManager.CacheDaoListener pxmlListener = new ICacheManager.CacheDaoListener() {

                        @Override
                        public void success(CachedObject object) {
                            try {
                                onContentReceived(zip, collection);
                            } catch (Throwable e) {
                                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                            }

                        }

                        @Override
                        public void failure(String url, ContentException error) {
                            try {
                                if (url.contains("lm")) {
                                    url = PSUtils.stripLastModified(url, PSUtils.convertTimeStampToDate(page.getLastModified()));
                                    mCacheManager.addToCache(tempDirPath, url, destinationDir, this);
                                } else {
                                    zipLookupListener.failure(url, error);
                                    onContentReceived(zip, collection);
                                }
                            } catch (Throwable e) {
                                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                            }

                        }
                    };
                    // The pxml URL, like the jpg URL, uses the edition's last-modified time, and
                    // an empty one also consumes its count at once.
                    url = mEndpointManager.getPXMLEndpoint(page, collection.getLastModified()).toString();
                    if (!TextUtils.isEmpty(url)) {
                        mCacheManager.addToCache(tempDirPath, url, destinationDir, pxmlListener);
                    } else {
                        onContentReceived(zip, collection);
                    }
                }
            }

            // With no articles, the onContentReceived below takes the one count added for it. It
            // also finishes editions that have no pages at all.
            if (articleList != null && articleList.size() > 0) {
                ICacheManager.CacheDaoListener articlePopupListener = new ICacheManager.CacheDaoListener() {

                    @Override
                    public void success(CachedObject object) {
                        try {
                            onContentReceived(zip, collection);
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                        }

                    }

                    @Override
                    public void failure(String url, ContentException error) {
                        try {
                            if (url.contains("lm")) {
                                // The popup list retry strips lm with the edition's last-modified
                                // time, since the list belongs to the edition rather than to a
                                // page.
                                url = PSUtils.stripLastModified(url, PSUtils.convertTimeStampToDate(collection.getLastModified()));
                                mCacheManager.addToCache(tempDirPath, url, destinationDir, this);
                            } else {
                                zipLookupListener.failure(url, error);
                                onContentReceived(zip, collection);
                            }
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                        }

                    }
                };
                // The popup list URL comes from the edition; an empty one consumes its count at
                // once.
                String url = ((ReaderEdition) collection).getPopupListUrl();
                if (!TextUtils.isEmpty(url)) {
                    mCacheManager.addToCache(tempDirPath, url, destinationDir, articlePopupListener);
                } else {
                    onContentReceived(zip, collection);
                }

                for (final BaseReaderPage article : articleList) {
                    ICacheManager.CacheDaoListener listener = new ICacheManager.CacheDaoListener() {
                        @Override
                        public void success(CachedObject object) {
                            try {
                                article.setFileName(object.getFilename());
                                article.setContentDir(object.getDirPath());
                                article.setKey(object.getKey());
                                article.setIsFromZip(true);

                                mContentManager.updatePage(article, null);

                                onContentReceived(zip, collection);
                            } catch (Throwable e) {
                                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                            }

                        }

                        @Override
                        public void failure(String url, ContentException error) {
                            try {
                                if (url.contains("lm")) {
                                    // Unlike the page retries, the article retry strips the
                                    // article's own stored URL rather than the URL that failed.
                                    url = PSUtils.convertTimeStampToDate(article.getLastModified());
                                    url = PSUtils.stripLastModified(article.getUrl(), url);
                                    mCacheManager.addToCache(tempDirPath, url, destinationDir, this);
                                } else {
                                    zipLookupListener.failure(url, error);
                                    onContentReceived(zip, collection);
                                }
                            } catch (Throwable e) {
                                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
                            }

                        }
                    };
                    // Each article's count is consumed by its listener, on a hit or on a final
                    // miss.
                    mCacheManager.addToCache(tempDirPath, article.getUrl(), destinationDir, listener);
                }
            } else {
                onContentReceived(zip, collection);
            }
        } catch (Throwable e) {

            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
            // A throw during setup fails the download under a placeholder edition that carries
            // only the guid.
            try {
                ReaderEdition dummyObject = new ReaderEdition();
                dummyObject.setId(guid);
                onDownloadFailure(zip, dummyObject, new ContentException(Reason.ZIP_ERROR, PSEditionManager.TAG));
            } catch (Throwable ex) {
                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, ex));
            }
        }
    }

    @Override
    public void remove(final String guid, final IContentListener<PageCollection> listener) {
        try {
            if (!PSThreadManager.isOnUiThread()) {
                getEdition(guid, new IContentListener<PageCollection>() {

                    @Override
                    public void failed(ContentException e) {
                        if (listener != null) {
                            listener.failed(e);
                        }
                    }

                    @Override
                    public void deliverContent(PageCollection content) {
                        remove(content, listener);
                    }
                });
            } else {
                PSThreadManager.getInstance().submit(() -> doRemoveByGuid(guid, listener));
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, PSEditionManager.TAG, e));
        }

    }

    @Override
    public void remove(final PageCollection collection, final IContentListener<PageCollection> listener) {
        try {
            if (!PSThreadManager.isOnUiThread()) {
                final List<BaseReaderPage> pages = collection.getPages();
                if (!pages.isEmpty()) {
                    final String tmpPath = mPathManager.getUpdatedPathForContent(collection);
                    if (!TextUtils.isEmpty(tmpPath)) {
                        mSemaphoreCount = new AtomicInteger();
                        // Collects the full paths of kept files; they go to removeEditionContent.
                        final List<String> pathsToOmit = new ArrayList<>();
                        // Example: 5 pages, 2 of them kept with both lookups, and 3 articles, 1 of
                        // them bookmarked. The count starts at 8 and the lookups add 4; then 3
                        // page moves, 4 lookups, 2 direct page calls, 2 article moves and 1 direct
                        // article call bring it to 0.
                        mSemaphoreCount.addAndGet(pages.size());

                        List<BaseReaderPage> articleList = null;
                        if (collection instanceof ReaderEdition) {
                            PageGroups articles = ((ReaderEdition) collection).getArticles();
                            if (articles != null) {
                                articleList = articles.getPageList();
                                if (articleList != null) {
                                    mSemaphoreCount.addAndGet(articleList.size());
                                }
                            }
                        }

                        final IContentListener<IContent> removedListener = new IContentListener<IContent>() {

                            @Override
                            public void deliverContent(IContent content) {
                                try {
                                    onEditionContentRemoved(collection, tmpPath, listener, pathsToOmit);
                                } catch (Throwable e) {
                                    ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                                    ex.setInternalException(e);
                                    ReaderManager.reportError(ex);
                                }
                            }

                            @Override
                            public void failed(ContentException error) {
                                try {
                                    onEditionContentRemoved(collection, tmpPath, listener, pathsToOmit);
                                } catch (Throwable e) {
                                    ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                                    ex.setInternalException(e);
                                    ReaderManager.reportError(ex);
                                }
                            }
                        };

                        // The hook gets the live counter and the same removal listener before any
                        // page reports; it does nothing in this class.
                        removeExtras(collection, mSemaphoreCount, tmpPath, removedListener);

                        for (BaseReaderPage page : pages) {
                            // Pages that are neither bookmarked nor downloaded are moved to
                            // tmpPath, and the move's callback consumes their count.
                            if (!page.isBookmarked() && !page.isDownloaded()) {
                                mContentManager.moveContent(page, tmpPath, removedListener);
                                continue;
                            }

                            ICacheManager.CacheDaoListener cachedListener = new ICacheManager.CacheDaoListener() {

                                @Override
                                public void success(CachedObject object) {
                                    try {
                                        // A cached jpg or pxml that is found is kept as well, so
                                        // its path joins the kept list before the count goes down.
                                        pathsToOmit.add(object.getFullPath());
                                        onEditionContentRemoved(collection, tmpPath, listener, pathsToOmit);
                                    } catch (Throwable e) {
                                        ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                                        ex.setInternalException(e);
                                        ReaderManager.reportError(ex);
                                    }
                                }

                                @Override
                                public void failure(String url, ContentException error) {
                                    try {
                                        onEditionContentRemoved(collection, tmpPath, listener, pathsToOmit);
                                    } catch (Throwable e) {
                                        ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                                        ex.setInternalException(e);
                                        ReaderManager.reportError(ex);
                                    }
                                }
                            };

                            // The protected page counts itself down after its jpg and pxml lookups
                            // have each added one count, which they remove in their own callbacks.
                            pathsToOmit.add(page.getFullPath());

                            // The jpg lookup id falls back from getIosPid to the page key, and
                            // then, for a ReaderPage, to its thumbnail URL. With none of these the
                            // jpg lookup is skipped and adds no count.
                            String pageId = page.getIosPid();
                            if (TextUtils.isEmpty(pageId)) {
                                pageId = page.getKey();
                                if (TextUtils.isEmpty(pageId) && page instanceof ReaderPage) {
                                    pageId = ((ReaderPage) page).getThumbnailUrl();
                                }
                            }
                            if (!TextUtils.isEmpty(pageId)) {
                                String jpgUrl = mEndpointManager.getPageJpgEndpoint(pageId, page.isEncrypted(), collection.getLastModified()).toString();
                                if (!TextUtils.isEmpty(jpgUrl)) {
                                    // Each lookup's count is added before the lookup starts, while
                                    // the page's own count is still pending, so the total cannot
                                    // reach zero while lookups are outstanding.
                                    mSemaphoreCount.addAndGet(1);
                                    mCacheManager.getCachedObject(jpgUrl, cachedListener);
                                }
                            }
                            String pxmlUrl = mEndpointManager.getPXMLEndpoint(page, collection.getLastModified()).toString();
                            if (!TextUtils.isEmpty(pxmlUrl)) {
                                mSemaphoreCount.addAndGet(1);
                                mCacheManager.getCachedObject(pxmlUrl, cachedListener);
                            }
                            // Consumes the kept page's own count, after its lookups have been
                            // counted.
                            onEditionContentRemoved(collection, tmpPath, listener, pathsToOmit);
                        }

                        if (articleList != null) {
                            for (BaseReaderPage article : articleList) {
                                // Every article is marked not downloaded. Only bookmarked articles
                                // are kept, and their count is consumed at once.
                                article.setIsDownloaded(false);
                                if (!article.isBookmarked()) {
                                    mContentManager.moveContent(article, tmpPath, removedListener);
                                    continue;
                                }
                                pathsToOmit.add(article.getFullPath());
                                onEditionContentRemoved(collection, tmpPath, listener, pathsToOmit);
                            }
                        }
                    }
                    return;
                }
                // With no pages, the edition is loaded again and removal restarts with the loaded
                // copy.
                getEdition(collection, new IContentListener<PageCollection>() {

                    @Override
                    public void failed(ContentException e) {
                        if (listener != null) {
                            listener.failed(e);
                        }
                    }

                    @Override
                    public void deliverContent(PageCollection content) {
                        remove(content, listener);
                    }
                });
                return;
            }
            PSThreadManager.getInstance().submit(() -> doRemoveCollection(collection, listener));
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    @Override
    public void removeAllDownloadedEditions(final IContentListListener<List<PageCollection>> listener) {
        try {

            final List<Boolean> deleted = new ArrayList<>();

            mContentManager.getEditionListFromDb(true, new IContentListListener<List<PageCollection>>() {

                @Override
                public void deliverContent(final List<PageCollection> collectionsList) {

                    if (collectionsList != null) {
                        try {
                            final int editionCount = collectionsList.size();

                            if (editionCount > 0) {
                                for (PageCollection collection : collectionsList) {
                                    IContentListener<PageCollection> localListener = new IContentListener<PageCollection>() {

                                        @Override
                                        public void failed(ContentException e) {
                                            try {
                                                deleted.add(false);
                                                // Each result is appended to the shared list, and
                                                // the result that brings its size to editionCount
                                                // delivers.
                                                if (listener != null && deleted.size() == editionCount) {
                                                    listener.deliverContent(collectionsList);
                                                }
                                            } catch (Throwable e2) {
                                                ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                                                ex.setInternalException(e2);
                                                ReaderManager.reportError(ex);
                                            }

                                        }

                                        @Override
                                        public void deliverContent(PageCollection editionDeleted) {
                                            try {
                                                deleted.add(true);
                                                if (listener != null && deleted.size() == editionCount) {
                                                    listener.deliverContent(collectionsList);
                                                }
                                            } catch (Throwable e2) {
                                                ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                                                ex.setInternalException(e2);
                                                ReaderManager.reportError(ex);
                                            }

                                        }
                                    };

                                    remove(collection, localListener);
                                }
                            } else if (listener != null && deleted.size() == editionCount) {
                                listener.deliverContent(collectionsList);
                            }
                        } catch (Throwable e) {
                            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                            ex.setInternalException(e);
                            ReaderManager.reportError(ex);
                        }
                    }
                }

                @Override
                public void failed(ContentException e) {
                    try {
                        if (listener != null) {
                            listener.failed(e);
                        }
                    } catch (Throwable e2) {
                        ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                        ex.setInternalException(e2);
                        ReaderManager.reportError(ex);
                    }

                }
            });
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    /**
     * Drops all listeners for the guid, so later notifications for it reach nobody.
     */
    public void removeDownloadListener(String guid) {
        try {

            if (mDownloadListeners != null) {
                if (!TextUtils.isEmpty(guid)) {
                    mDownloadListeners.remove(guid);
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    @Override
    public void removeDownloadListener(final String guid, final IContentProgressListener<IContent> listener) {
        try {
            if (mDownloadListeners != null) {
                if (!TextUtils.isEmpty(guid)) {
                    if (listener != null) {
                        if (mDownloadListeners.containsKey(guid)) {
                            ArrayList<IContentProgressListener<IContent>> listeners = mDownloadListeners.get(guid);
                            if (listeners != null) {
                                listeners.remove(listener);

                                if (listeners.isEmpty()) {
                                    removeDownloadListener(guid);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Deletes the edition's directories after the removal moves. With a non-empty list, it calls
     * the list form of deleteCachedDir on path with the collected kept paths, then deletes
     * destPath, the current path with the flags cleared; otherwise it deletes path only. Every
     * outcome writes DELETED and delivers the edition, so the caller gets the edition even when a
     * delete fails. DELETED then makes updateDownloadsMap drop the entry and send DELETED_EDITION.
     */
    public void removeEditionContent(PageCollection collection, List<String> deleteItems, String path, final IContentListener<PageCollection> listener) {

        try {
            // destPath is read here, after onEditionContentRemoved has cleared the flags, so it
            // can differ from path, which was read with the flags set.
            final String destPath = mPathManager.getCurrentPathForContent(collection);
            if (deleteItems != null && deleteItems.size() > 0) {
                mCacheManager.deleteCachedDir(path, deleteItems, new ICacheManager.CacheDaoListener() {

                    @Override
                    public void success(CachedObject object) {
                        // The second delete runs whether or not the first one succeeded.
                        mCacheManager.deleteCachedDir(destPath, new ICacheManager.CacheDaoListener() {

                            @Override
                            public void success(CachedObject object) {

                                addEntry(collection.getEditionGuid(), PSDownloadState.DELETED);

                                if (listener != null) {
                                    listener.deliverContent(collection);
                                }
                            }

                            @Override
                            public void failure(String path, ContentException error) {

                                addEntry(collection.getEditionGuid(), PSDownloadState.DELETED);

                                if (listener != null) {
                                    listener.deliverContent(collection);
                                }
                            }
                        });
                    }

                    @Override
                    public void failure(String path, ContentException error) {
                        mCacheManager.deleteCachedDir(destPath, new ICacheManager.CacheDaoListener() {

                            @Override
                            public void success(CachedObject object) {

                                addEntry(collection.getEditionGuid(), PSDownloadState.DELETED);

                                if (listener != null) {
                                    listener.deliverContent(collection);
                                }
                            }

                            @Override
                            public void failure(String path, ContentException error) {

                                addEntry(collection.getEditionGuid(), PSDownloadState.DELETED);

                                if (listener != null) {
                                    listener.deliverContent(collection);
                                }
                            }
                        });
                    }
                });
            } else {
                mCacheManager.deleteCachedDir(path, new ICacheManager.CacheDaoListener() {

                    @Override
                    public void success(CachedObject object) {

                        addEntry(collection.getEditionGuid(), PSDownloadState.DELETED);

                        if (listener != null) {
                            listener.deliverContent(collection);
                        }
                    }

                    @Override
                    public void failure(String path, ContentException error) {

                        addEntry(collection.getEditionGuid(), PSDownloadState.DELETED);

                        if (listener != null) {
                            listener.deliverContent(collection);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }


    }

    /**
     * Builds an entry that carries only the guid and removes it.
     */
    public void removeEntry(final String guid) {
        try {
            final DownloadEntry entry = new DownloadEntry();
            entry.setEditionGuid(guid);
            removeEntry(entry);
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    /**
     * Unlike addEntry, removal updates mDownloads and mEditions at once and deletes the database
     * row afterwards, through submitSingleThreadTask.
     */
    public void removeEntry(final DownloadEntry entry) {
        try {
            if (mDownloads != null && entry != null) {
                mDownloads.remove(entry.getEditionGuid());
                if (mEditions != null) {
                    mEditions.remove(entry.getEditionGuid());
                }
                PSThreadManager.getInstance().submitSingleThreadTask(() -> doRemoveEntry(entry), "removeEntry");
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    @Override
    public void removeExtras(PageCollection collection, AtomicInteger semaphoreCount, String tmpPath, final IContentListener<IContent> listener) {

    }

    /**
     * Deletes the zip's cache record by key and passes the result to the optional listener. Errors
     * thrown by that listener are reported, not thrown.
     */
    public void removeTempZipCacheEntry(String key, final ICacheManager.CacheDaoListener listener) {
        try {
            mCacheManager.deleteCachedRecordByKey(key, new ICacheManager.CacheDaoListener() {

                @Override
                public void success(CachedObject object) {
                    try {
                        if (listener != null) {
                            listener.success(object);
                        }
                    } catch (Throwable e) {
                        ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                        ex.setInternalException(e);
                        ReaderManager.reportError(ex);
                    }

                }

                @Override
                public void failure(String path, ContentException error) {
                    try {
                        if (listener != null) {
                            listener.failure(path, error);
                        }
                    } catch (Throwable e) {
                        ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
                        ex.setInternalException(e);
                        ReaderManager.reportError(ex);
                    }

                }
            });
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, PSEditionManager.TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }

    }

    public void saveDownloadTimeStamp(PageCollection collection) {
        // Saves the download time for this edition guid in the shared preferences
        try {
            Context context = mReaderManager.getApplicationContext();
            SharedPreferences.Editor editor = context
                    .getSharedPreferences("editionDownloadedTimeStamps", Context.MODE_PRIVATE).edit();
            // commit writes synchronously on the calling thread. The value is the wall-clock time
            // in milliseconds, keyed by edition guid.
            editor.putLong(collection.getEditionGuid(), System.currentTimeMillis()).commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * This method compares the Status of the newEntries against existing entries
     *
     * @param newEntries  The new entries to be added to mDownloads
     */
    public synchronized void updateDownloadsMap(List<DownloadEntry> newEntries) {
        // The method is synchronized, so passes applied from pooled threads do not interleave. A
        // null list is ignored.
        if (newEntries != null) {
            try {
                // Initialize downloads map if needed
                if(mDownloads == null){
                    // Both maps are created here on the first emission. getEdition and getEntry
                    // depend on this to stop treating the manager as empty.
                    mDownloads = new ConcurrentHashMap<>();
                }

                // Initialize editions map if needed
                if (mEditions == null) {
                    mEditions = new ConcurrentHashMap<>();
                }
                // For each row: COMPLETED is recorded only for a guid not yet mapped and starts
                // nothing. DELETED and CANCELLED remove the entry and send DELETED_EDITION, and
                // FAILURE removes it without an action. Any other state is stored and dispatched
                // only when it differs from the mapped one, so a repeated emission of an unchanged
                // row does not start a step twice.
                for (DownloadEntry newEntry : newEntries) {
                    String guid = newEntry.getEditionGuid();

                    PSDownloadState newState = newEntry.getState();
                    PSDownloadState oldState = null;
                    // The mapped entry still holds the previous state, because addEntry wrote a
                    // clone and not this object.
                    DownloadEntry existingEntry = mDownloads.get(guid);
                    boolean updateDownload = false;
                    if (existingEntry != null) {
                        oldState = existingEntry.getState();
                        //Keep the existing options when the new entry has none
                        if (newEntry.getContentOptions() == null) {
                            newEntry.setContentOptions(existingEntry.getContentOptions());
                        }
                    }

                    if (matchesState(PSDownloadState.COMPLETED, newState)) {
                        if (!mDownloads.containsKey(guid)) {
                            //Edition is already fully downloaded, only record it
                            Log.w(TAG, "[" + guid + "] Edition already marked as complete, bailing early");
                            mDownloads.put(guid, newEntry);
                        }
                        continue;
                    } else if (newState.equals(PSDownloadState.DELETED) || newState.equals(PSDownloadState.CANCELLED)) {
                        removeEntry(newEntry);

                        // Send action
                        String editionGuid = newEntry.getEditionGuid();
                        Action action = new Action(Action.ActionName.DELETED_EDITION, PSEditionManager.TAG);
                        action.addParam(Action.ActionParam.STATE, ITEM_STATE.DEFAULT);
                        action.addParam(Action.ActionParam.EDITION_GUID, editionGuid);

                        mActionManager.notify(action);
                    } else if (newState.equals(PSDownloadState.FAILURE)) {
                        removeEntry(newEntry);
                    } else if (oldState != newState) {
                        updateDownload = true;
                    }

                    Log.w("Jordan", "Download entry for: " + guid);
                    if (updateDownload) {
                        // Add the entry to the map
                        mDownloads.put(guid, newEntry);
                        // Dispatch needs an edition, so the guid is resolved through getEdition.
                        // If that lookup fails, the download fails, which writes FAILURE and
                        // removes the row.
                        getEdition(guid, new IContentListener<PageCollection>() {

                            @Override
                            public void deliverContent(PageCollection content) {
                                onDownloadStateChanged(content);
                            }

                            @Override
                            public void failed(ContentException e) {
                                onDownloadFailure(null, guid, e);
                            }

                        });
                    }
                }
            } catch (Throwable th) {
                String ERROR = "Something went wrong when updating the download entry map";
                Log.e(TAG, ERROR, th);
                ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
                ex.setInternalException(th);
                ReaderManager.reportError(ex);
            }

        }
    }

    /**
     * Loads the stored edition and saves it back marked not downloaded; a load failure is ignored.
     */
    public void updateEditionDbEntry(DownloadEntry entry) {
        if (entry != null) {
            try {
                mContentManager.getEdition(entry.getEditionGuid(), new IContentListener<PageCollection>() {
                    @Override
                    public void deliverContent(PageCollection content) {
                        content.setIsDownloaded(false);
                        mContentManager.updateEdition(content, null);
                    }

                    @Override
                    public void failed(final ContentException ex) {
                        // FAIL SILENTLY
                    }
                });
            } catch (Throwable e) {
                ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
                ex.setInternalException(e);
                ReaderManager.reportError(ex);
            }
        }
    }

    /**
     * Upserts the row. The observer from doObserveEntries turns the write into an
     * updateDownloadsMap pass.
     */
    private void doAddEntry(DownloadEntry entry) {
        try {
            mEditionDatabase.editionDao().upsert(entry);
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Deletes the database row for the entry given.
     */
    private void doRemoveEntry(DownloadEntry entry) {
        try {
            mEditionDatabase.editionDao().delete(entry);
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Cancels the transfer in the downloads manager first, then drops the entry and marks the
     * stored edition not downloaded.
     */
    private void doCancelDownload(String url, DownloadEntry entry) {
        try {

            mDownloadsManager.cancelDownload(url, true);
            removeEntry(entry);
            updateEditionDbEntry(entry);
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Registers a permanent observer on the distinct download entries and sends every emission to
     * doStartDownloadListeners. The constructor's listener gets complete once registration is
     * done, or failed if registration throws.
     */
    private void doObserveEntries(Listeners.CompleteFailedListener listener) {
        try{
            mEditionDatabase.editionDao().getDistinctEntries().observeForever(entries -> doStartDownloadListeners(entries));

            if (listener != null) {
                listener.complete();
            }

        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            if (listener != null) {
                listener.failed();
            }
        }
    }

    /**
     * Runs the step for the edition's stored state; each step normally ends by writing the next
     * state, which comes back here through the database observer. An edition with no mapped entry
     * is ignored, and anything thrown fails the download.
     */
    private void doHandleDownloadStateChanged(PageCollection collection) {

        try {
            final String guid = collection.getEditionGuid();
            final DownloadEntry entry = getEntry(collection.getEditionGuid());
            if (entry != null) {
                final PSDownloadState status = entry.getState();
                Log.d(TAG, "[" + guid + "] State: " + status.name());
                Log.w("Jordan", "[" + guid + "] State: " + status.name());

                ContentOptions options = getOptions(guid);

                if (matchesState(status, PSDownloadState.DOWNLOADING)) {
                    // With no caller listeners, an empty list is registered and forceTrue is set,
                    // so the downloads manager's record decides what to do.
                    ArrayList<IContentProgressListener<IContent>> existingListeners = mDownloadListeners.get(collection.getEditionGuid());

                    boolean forceTrue = false;
                    if (existingListeners == null || existingListeners.isEmpty()) {
                        //No listeners registered for this download, register an empty list
                        addDownloadListener(guid, null);
                        forceTrue = true;
                    }

                    DownloadStub zipEntry = mDownloadsManager.queryBigDownloads(guid);

                    // With forceTrue, a missing record restarts the download, status 2 restarts it
                    // with the stored options, and any other status except 8 does nothing. Status
                    // 8, with or without listeners, writes DOWNLOADED with the record's file name.
                    // With listeners and any other status, the running download is left alone.
                    if (forceTrue && (zipEntry == null || zipEntry.status != 8)) {
                        if (zipEntry == null) {
                            download(collection, options, getZipDownloadListener(collection));
                        } else if (zipEntry.status == 2) {
                            download(collection, getOptions(guid), getZipDownloadListener(collection));
                            Log.d(TAG, "recovering download: " + collection.getDisplayName() + ", " + collection.getUrl());
                        }
                    } else if (zipEntry != null && zipEntry.status == 8) {
                        addEntry(guid, PSDownloadState.DOWNLOADED, zipEntry.fileName, options);
                    }
                } else if (matchesState(status, PSDownloadState.QUEUED)) {
                    // Shows the downloading toast, using the translated text when it is set, and
                    // starts the zip download through the cached zip listener.
                    String message = mApplication.getString(R.string.downloadManager_downloadingEdition);

                    PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
                    if (translations != null && translations.editionDownloadingMessage != null && !TextUtils.isEmpty(translations.editionDownloadingMessage)) {
                        message = translations.editionDownloadingMessage;
                    }

                    PSUtils.displayToast(mApplication, message);

                    download(collection, options, getZipDownloadListener(collection));

                } else if (matchesState(status, PSDownloadState.DOWNLOADED)) {
                    // Copies the finished zip from its stored location, opened as a content URI,
                    // to options.requestedPath, replacing any file already there. It then deletes
                    // the downloads manager's temp zip by the numeric download id and writes
                    // EXTRACTING. A null stream leaves the state at DOWNLOADED.
                    ContentResolver resolver = mApplication.getContentResolver();
                    InputStream stream = resolver.openInputStream(Uri.parse(entry.getZipLocation()));
                    File file = new File(options.requestedPath);
                    if (file.exists()) {
                        FileUtils.forceDelete(file);
                    }

                    if (stream != null) {

                        FileUtils.copyInputStreamToFile(stream, file);
                        try {
                            // A uniqueId that does not parse as a long is only logged, and the
                            // state still moves to EXTRACTING.
                            mContentManager.deleteTempZip(Long.parseLong(options.uniqueId), null);
                        } catch (Throwable th) {
                            String ERROR = "download id was null when attempting to delete the temporary zip";
                            Log.e(TAG, ERROR, th);
                        }
                        addEntry(collection.getEditionGuid(), PSDownloadState.EXTRACTING);
                    }
                } else if (matchesState(status, PSDownloadState.EXTRACTING)) {
                    // This step and the next three look up the zip in the cache by
                    // options.additionalUrl and wrap it as ByteContent. A missing record fails the
                    // edition with ZIP_ERROR while unzipping and after it, with PARSE_FAILED while
                    // processing and with CACHE_ERROR at success.
                    mCacheManager.getCachedObjectByUrl(options.additionalUrl, new CacheDaoListener() {
                        @Override
                        public void success(final CachedObject object) {
                            try {
                                final IContent content = new ByteContent(object);
                                extractZipFile(collection, content);
                            } catch (Throwable th) {
                                ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
                                ex.setInternalException(th);
                                ReaderManager.reportError(ex);
                            }
                        }

                        @Override
                        public void failure(String url, ContentException error) {
                            try {
                                onExtractionFailure(null, collection, new ContentException(Reason.ZIP_ERROR, PSEditionManager.TAG));
                            } catch (Throwable th) {
                                ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
                                ex.setInternalException(th);
                                ReaderManager.reportError(ex);
                            }
                        }
                    });
                } else if (matchesState(status, PSDownloadState.EXTRACTED)) {
                    // After the unzip, onExtractionSuccess checks the dir and writes PROCESSING.
                    mCacheManager.getCachedObjectByUrl(options.additionalUrl, new CacheDaoListener() {
                        @Override
                        public void success(final CachedObject object) {
                            try {
                                final IContent content = new ByteContent(object);
                                onExtractionSuccess(content.getContentDir(), content, collection);
                            } catch (Throwable th) {
                                ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
                                ex.setInternalException(th);
                                ReaderManager.reportError(ex);
                            }
                        }

                        @Override
                        public void failure(String url, ContentException error) {
                            try {
                                onExtractionFailure(null, collection, new ContentException(Reason.ZIP_ERROR, PSEditionManager.TAG));
                            } catch (Throwable th) {
                                ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
                                ex.setInternalException(th);
                                ReaderManager.reportError(ex);
                            }
                        }
                    });
                } else if (matchesState(status, PSDownloadState.PROCESSING)) {
                    // Processing starts the counted lookups, or writes SUCCESS at once when a
                    // manifest is already present.
                    mCacheManager.getCachedObjectByUrl(options.additionalUrl, new CacheDaoListener() {
                        @Override
                        public void success(final CachedObject object) {
                            try {
                                final IContent content = new ByteContent(object);
                                processDownload(collection, content);
                            } catch (Throwable th) {
                                ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
                                ex.setInternalException(th);
                                ReaderManager.reportError(ex);
                            }
                        }

                        @Override
                        public void failure(String url, ContentException error) {
                            try {
                                onDownloadFailure(null, collection, new ContentException(Reason.PARSE_FAILED, PSEditionManager.TAG));
                            } catch (Throwable th) {
                                ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
                                ex.setInternalException(th);
                                ReaderManager.reportError(ex);
                            }
                        }
                    });
                } else if (matchesState(status, PSDownloadState.SUCCESS)) {
                    // Success inserts the edition and ends by writing COMPLETED.
                    mCacheManager.getCachedObjectByUrl(options.additionalUrl, new CacheDaoListener() {
                        @Override
                        public void success(final CachedObject object) {
                            try {
                                final IContent content = new ByteContent(object);
                                onDownloadSuccess(content, collection);
                            } catch (Throwable th) {
                                ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
                                ex.setInternalException(th);
                                ReaderManager.reportError(ex);
                            }
                        }

                        @Override
                        public void failure(String url, ContentException error) {
                            try {
                                onDownloadFailure(null, collection, new ContentException(Reason.CACHE_ERROR, PSEditionManager.TAG));
                            } catch (Throwable th) {
                                ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
                                ex.setInternalException(th);
                                ReaderManager.reportError(ex);
                            }
                        }
                    });
                }
            }
        } catch (Throwable e) {
            try {
                onDownloadFailure(null, collection, e);
            } catch (Throwable th) {
                ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
                ex.setInternalException(th);
                ReaderManager.reportError(ex);
            }
        }
    }

    /**
     * Pool-side re-entry for remove(guid). A throw is reported and also passed to the listener.
     */
    private void doRemoveByGuid(String guid, final IContentListener<PageCollection> listener) {
        try {
            remove(guid, listener);
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, TAG, e);
            ReaderManager.reportError(ex);
            if (listener != null) {
                listener.failed(ex);
            }
        }
    }

    /**
     * Pool-side re-entry for remove(collection); a throw is only reported.
     */
    private void doRemoveCollection(PageCollection collection, final IContentListener<PageCollection> listener) {
        try {
            remove(collection, listener);
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Applies one emission, reporting anything that updateDownloadsMap lets escape.
     */
    private void doApplyDownloadsMap(List<DownloadEntry> entries) {
        try {
            updateDownloadsMap(entries);
        } catch (Throwable e) {
            ContentException ex = new ContentException(Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Makes sure the listener map exists before the first entries are applied, then applies the
     * emission on the pool rather than inline.
     */
    private void doStartDownloadListeners(List<DownloadEntry> entries) {
        if (mDownloadListeners == null) {
            mDownloadListeners = new ConcurrentHashMap<>();
        }

        PSThreadManager.getInstance().submit(() -> doApplyDownloadsMap(entries));
    }

    // Entry points for the runnable classes (EditionManagerTask, DeferredCallRunnable).
    public static void addEntryTask(PSEditionManager manager, DownloadEntry entry) {
        manager.doAddEntry(entry);
    }

    public static void removeEntryTask(PSEditionManager manager, DownloadEntry entry) {
        manager.doRemoveEntry(entry);
    }

    /**
     * Runs the observer registration on the caller's thread, whereas the constructor posts it to
     * the UI thread.
     */
    public static void observeEntriesAndComplete(PSEditionManager manager, Listeners.CompleteFailedListener listener) {
        manager.doObserveEntries(listener);
    }

    public static void applyDownloadsMap(PSEditionManager manager, List<DownloadEntry> entries) {
        manager.doApplyDownloadsMap(entries);
    }

    public static void handleDownloadStateChanged(PSEditionManager manager, PageCollection collection) {
        manager.doHandleDownloadStateChanged(collection);
    }
}
