/*
 * The guid, page-id and JSON entry points first fetch the edition through the content manager.
 * They then call the edition-object loadEdition with no activity and no fragment manager, so that
 * path always starts the reader activity. That loadEdition catches every throwable and reports
 * failures only through the listener, as a ContentException tagged with TAG. Unexpected throwables
 * are also passed to ReaderManager.reportError. The page id and page number a caller asks for are
 * written into the given ContentOptions object before the fetch, so they travel to the reader
 * inside that same object.
 */
package com.sollario.reader_sdk.component.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.activity.IReaderContainer;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.security.ISecurityManager;
import com.sollario.reader_sdk.fragment.reader.IReader;

import org.json.JSONObject;

import java.util.List;

/**
 * Opens the reader. When the given activity already is the reader activity named by the options,
 * the reader fragment goes into it; otherwise the reader activity is started with the edition
 * (handed over through the courier manager) and the options ("arg_content_options").
 * The security manager must grant access to the edition first.
 */
public class PSReaderLoader extends BaseManager implements IReaderLoader {
    /**
     * Source tag of every ContentException created by this loader.
     */
    private static final String TAG = "PS_PSReaderLoader";
    /**
     * Key under which the courier manager attaches the edition to the reader activity's intent.
     */
    public static final String ARG_EDITION = "arg_edition";
    /**
     * Bundle key of the parcelable ContentOptions on that intent.
     */
    public static final String ARG_CONTENT_OPTIONS = "arg_content_options";
    /**
     * Tag of the reader fragment added by replace, so the host can look it up with
     * findFragmentByTag.
     */
    public static final String READER_FRAGMENT_TAG = "arg_reader_fragment";

    /**
     * May be null, in which case the access check is skipped.
     */
    protected final ISecurityManager mSecurityManager;

    public PSReaderLoader(IReaderManager readerManager, ISecurityManager securityManager) {
        super(readerManager);
        mSecurityManager = securityManager;
    }

    @Override
    public void loadEdition(Context context, AppCompatActivity activity, FragmentManager fragmentManager, ReaderEdition edition,
                            ContentOptions options, ReaderLoadListener listener) {
        try {
            // A null edition or null options fail as INVALID_EDITION before the access check or
            // any fragment work.
            if (edition == null || options == null) {
                fail(listener, ContentException.Reason.INVALID_EDITION);
                return;
            }
            // Passing true asks the security manager to notify on refusal; the listener still
            // receives the refusal as INVALID_EDITION, not as an access failure.
            if (mSecurityManager != null
                    && !mSecurityManager.hasAccess("Reader", true, edition.getEditionGuid(), edition.getPublicationId())) {
                fail(listener, ContentException.Reason.INVALID_EDITION);
                return;
            }
            // Options may name their own reader activity; otherwise the class manager's default
            // class is used.
            Class<?> activityClass = options.activityClass != null ? options.activityClass
                    : mReaderManager.getClassManager().getReaderActivityClass();
            // The fragment path runs only when the activity is an instance of that class. A plain
            // host activity, or the null activity passed by loadEditionByGuid, starts a new reader
            // activity instead.
            if (activity != null && activityClass != null && activityClass.isInstance(activity)) {
                // An explicitly passed fragment manager, for example a child manager, wins over
                // the activity's own.
                FragmentManager manager = fragmentManager != null ? fragmentManager : activity.getSupportFragmentManager();
                IReader reader = getReaderFragment(edition, options, listener);
                // getReaderFragment has already reported its own error when it returns null, so
                // only the listener failure is added here.
                if (reader == null) {
                    fail(listener, ContentException.Reason.EXCEPTION);
                    return;
                }
                // Lets a host that implements IReaderContainer hold the reader before the
                // transaction runs.
                if (activity instanceof IReaderContainer) {
                    ((IReaderContainer) activity).setReader(reader);
                }
                // commitAllowingStateLoss lets this run after the activity has saved its state,
                // but the transaction is then lost if the activity is restored from that state.
                manager.beginTransaction()
                        .replace(options.layoutId, (Fragment) reader, READER_FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            } else {
                // Prefers the activity as the starter. When only a non-activity context is given,
                // NEW_TASK is required, because the platform throws without it.
                Context starter = activity != null ? activity : context;
                Intent intent = new Intent(starter, activityClass);
                if (!(starter instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The edition goes through the courier manager rather than the extras, so the
                // reader activity must read it back under ARG_EDITION.
                mReaderManager.getCourierManager().passObjectViaIntent(intent, edition, ARG_EDITION);
                Bundle extras = new Bundle();
                extras.putParcelable(ARG_CONTENT_OPTIONS, options);
                intent.putExtras(extras);
                starter.startActivity(intent);
            }
        } catch (Throwable t) {
            // Any throwable, including a failed activity start, is reported and turned into an
            // EXCEPTION failure for the listener.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            fail(listener, ContentException.Reason.EXCEPTION);
        }
    }

    /**
     * Opens the edition at the options' page (its callers name the edition by its guid).
     */
    @Override
    public void loadEdition(Context context, String editionGuid, ContentOptions options, ReaderLoadListener listener) {
        try {
            // Throwables raised while starting the fetch are caught here; failures inside the
            // fetch reach the listener through the callback's failed path.
            loadEditionByGuid(context, editionGuid, options, listener);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            fail(listener, ContentException.Reason.EXCEPTION);
        }
    }

    /**
     * Finds the first page's edition in the database, then opens it at that page.
     */
    @Override
    public void loadPageIds(final Context context, List<String> pageIds, final ContentOptions options, final ReaderLoadListener listener) {
        // A null or empty list fails as INVALID_PAGES. Only the first id is used: [p7, p8] opens
        // p7's edition at p7.
        if (pageIds == null || pageIds.isEmpty()) {
            fail(listener, ContentException.Reason.INVALID_PAGES);
            return;
        }
        final String pageId = pageIds.get(0);
        try {
            mReaderManager.getContentManager().getPageFromDb(pageId, new IContentManager.IContentListener<BaseReaderPage>() {
                @Override
                public void deliverContent(BaseReaderPage page) {
                    // Mutates the caller's options rather than a copy, so the reader opens at this
                    // page.
                    options.pageId = pageId;
                    loadEditionByGuid(context, page.getEditionGuid(), options, listener);
                }

                @Override
                public void failed(ContentException e) {
                    if (listener != null) {
                        listener.failed(e);
                    }
                }
            });
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            fail(listener, ContentException.Reason.EXCEPTION);
        }
    }

    /**
     * The json names the edition by "editionGuid" (and optionally "pnum", "pageId").
     */
    @Override
    public void loadJson(Context context, JSONObject json, ContentOptions options, ReaderLoadListener listener) {
        // Fails as INVALID_EDITION when the editionGuid key is missing. The options must be
        // non-null, because they are written to below.
        if (json == null || !json.has("editionGuid")) {
            fail(listener, ContentException.Reason.INVALID_EDITION);
            return;
        }
        // pnum overrides pageNum only when present: {"editionGuid":"g","pnum":4} sets pageNum to
        // 4, while without pnum the old value stays.
        options.pageNum = json.optInt("pnum", options.pageNum);
        // Written only when the key is present, so a pageId already in the options otherwise
        // survives.
        if (json.has("pageId")) {
            options.pageId = json.optString("pageId");
        }
        loadEditionByGuid(context, json.optString("editionGuid"), options, listener);
    }

    @Override
    public IReader getReaderFragment(ReaderEdition edition, ContentOptions options, ReaderLoadListener listener) {
        try {
            // Options may name a reader fragment class; otherwise the class manager's default
            // class is used.
            Class<?> fragmentClass = options.fragmentClass != null ? options.fragmentClass
                    : mReaderManager.getClassManager().getReaderClass();
            // Needs a public no-argument constructor. Any failure, including a class that is not
            // an IReader, is caught below and yields null.
            IReader reader = (IReader) fragmentClass.newInstance();
            // Stores the listener on the ReaderManager for later use; a null listener leaves the
            // earlier one in place.
            if (mReaderManager instanceof ReaderManager && listener != null) {
                ((ReaderManager) mReaderManager).sReaderLoadListener = listener;
            }
            reader.setContentOptions(options);
            reader.setPageType(options.pageType);
            reader.setPageCollection(edition);
            return reader;
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            return null;
        }
    }

    /**
     * Fetches the edition through the content manager and on delivery opens it with no activity or
     * fragment manager, which always takes the activity-start path.
     */
    private void loadEditionByGuid(final Context context, String editionGuid, final ContentOptions options, final ReaderLoadListener listener) {
        mReaderManager.getContentManager().getEdition(editionGuid, options, new IContentManager.IContentListener<PageCollection>() {
            @Override
            public void deliverContent(PageCollection collection) {
                // A collection that is not a ReaderEdition, including null, fails as
                // INVALID_EDITION.
                if (collection instanceof ReaderEdition) {
                    loadEdition(context, null, null, (ReaderEdition) collection, options, listener);
                } else {
                    fail(listener, ContentException.Reason.INVALID_EDITION);
                }
            }

            @Override
            public void failed(ContentException e) {
                // Content-manager failures are passed on unchanged, keeping their own reason and
                // tag.
                if (listener != null) {
                    listener.failed(e);
                }
            }
        });
    }

    /**
     * Every failure goes through here so that a null listener is tolerated; with no listener the
     * failure is dropped.
     */
    private static void fail(ReaderLoadListener listener, ContentException.Reason reason) {
        if (listener != null) {
            listener.failed(new ContentException(reason, TAG));
        }
    }
}
