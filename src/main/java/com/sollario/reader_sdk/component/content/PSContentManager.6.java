package com.sollario.reader_sdk.component.content;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.PSEndpointManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.object.db.dao.BaseContentDao;
import com.sollario.reader_sdk.component.object.db.dao.BaseReaderPageDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateArticleDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePulloutDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateSectionDao;
import com.sollario.reader_sdk.component.parser.ListParser;
import com.sollario.reader_sdk.component.parser.content.ReaderPublicationParser;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public class PSContentManager extends BaseManager implements IContentManager {
    private static final String TAG;
    public static String sCurrentPubGuid;



    private IPathManager mPathManager;

    private final LruContent mLruContent;
    private IEndpointManager mEndpointManager;
    private TemplatePulloutDao mTemplatePulloutDao;
    private TemplateSectionDao mTemplateSectionDao;
    private TemplateArticleDao mTemplateArticleDao;
    private TemplateEditionDao mTemplateEditionDao;
    private ReaderEditionDao mReaderEditionDao;



    public void getPublicationInternal(final ContentOptions options, final List<String> filterEditionGuids, final IContentListener<ReaderPublication> contentListener) {
        try {
            final String pubGuid = options.uniqueId;
            final Boolean checkDownloads = options.downloaded;
            final String date = options.date;
            final int count = options.count;


            Bundle params = new Bundle();

            // pub_guid is only added to the endpoint params when addToBackStack is set; the guid
            // itself is still checked further down regardless.
            if (options.addToBackStack) {
                params.putString("pub_guid", pubGuid);
            }
            params.putString("date", date);
            params.putInt(PSEndpointManager.EDITION_COUNT, count);
            params.putBoolean(PSEndpointManager.PREVIEW, false);
            changePublicationEndpointOptions(params);

            String url;
            if (TextUtils.isEmpty(date)) {
                url = mEndpointManager.getEditionsForPublicationEndpoint(params).toString();
            } else {
                //date not empty, query by date
                if (date.length() > 4) {
                    //must be by specific month (DD/MM/YYYY)
                    if(date.contains("/")) {
                        final SimpleDateFormat inSdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-yyyy", Locale.getDefault());
                        try {
                            Date inDate = inSdf.parse(date);
                            String outDate = sdf.format(inDate);
                            params.putString(PSEndpointManager.MONTH_PARAM, outDate);
                        } catch (ParseException e) {
                            Log.e(TAG, "getPublication: could not parse date",e );
                        }
                    }else{
                      params.putString(PSEndpointManager.MONTH_PARAM, date);
                    }

                    url = mEndpointManager.getEditionsForMonthsEndpoint(params).toString();
                } else {
                    //must be by year
                    url = mEndpointManager.getEditionsForYearEndpoint(params).toString();
                }
            }

            //Get a new url for the editions
            final String editionsUrl;
            // A filtered request appends an "lm" query parameter set to the current time, so each
            // filtered call gets a distinct url. This keeps it apart from the plain editions url
            // used as the cache key.
            if (filterEditionGuids != null) {
                Uri uri = Uri.parse(url);
                Uri.Builder builder = uri.buildUpon();
                String lm = PSUtils.convertTimeStampToDate(System.currentTimeMillis());
                builder.appendQueryParameter("lm", lm);
                uri = builder.build();
                editionsUrl = uri.toString();
            } else {
                editionsUrl = url;
            }

            if (!TextUtils.isEmpty(pubGuid)) {
                IContent content = mLruContent.getContent(url, options);
                if (content instanceof ReaderPublication && filterEditionGuids == null) {
                    //lru
                    Log.d(TAG, "lru: " + content.getUrl());
                    if (contentListener != null) {
                        contentListener.deliverContent((ReaderPublication) content);
                    }
                    return;
                }


                final ReaderPublication publication = new ReaderPublication();
                publication.setId(pubGuid);
                IContentListener<Feed> feedContentListener = new IContentListener<Feed>() {
                    @Override
                    public void deliverContent(final Feed feed) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("pub_guid", publication.getId());
                            bundle.putString("url", feed.getUrl());
                            bundle.putString("key", feed.getKey());
                            ReaderPublication feedPublication = (ReaderPublication) PSContentManager.getParserManager2(PSContentManager.this).parseReaderPublication(feed.getContent(), bundle, null);
                            final ReaderPublication publication1;
                            if (feedPublication != null) {
                                publication1 = feedPublication;
                                // sCurrentPubGuid is a shared static that the most recently parsed
                                // publication overwrites, whatever request started it.
                                sCurrentPubGuid = publication1.getId();
                                List<ReaderEdition> editions = publication1.getEditions();


                                if (filterEditionGuids != null && editions != null) {
                                    List<ReaderEdition> filteredEditions = new ArrayList<>();
                                    for (ReaderEdition edition : editions) {
                                        if (filterEditionGuids.contains(edition.getEditionGuid())) {
                                            filteredEditions.add(edition);
                                        }
                                    }
                                    editions = filteredEditions;
                                }

                                // A null downloaded flag is treated like true, so the comparison
                                // against downloaded editions runs unless the caller explicitly
                                // passes false.
                                if (checkDownloads == null || checkDownloads) {
                                    //If null, do the check anyway
                                    IContentListListener<List<ReaderEdition>> editionListenerWrapper = new IContentListListener<List<ReaderEdition>>() {
                                        @Override
                                        public void deliverContent(List<ReaderEdition> verifiedEditions) {
                                            try {
                                                // Every verified edition is queued for insertion
                                                // before the listener is called. Each
                                                // insertEditionIfNeeded call runs on its own
                                                // background task, so they may not have finished
                                                // when the publication is delivered.
                                                for (ReaderEdition ed : verifiedEditions) {
                                                    insertEditionIfNeeded(ed, null, "normal", null);
                                                }
                                                // With an empty verified list, the publication keeps
                                                // whatever editions the parser gave it and is not
                                                // cached, but it is still delivered.
                                                if (verifiedEditions.size() > 0) {
                                                    publication1.setEditionCount(verifiedEditions.size());
                                                    publication1.setEditions(verifiedEditions);

                                                    if (options.shouldSaveRecord) {

                                                        // The cache write uses the publication's own key,
                                                        // which the lookup above must match for later cache
                                                        // hits to work.
                                                        PSContentManager.getLruContentFor(PSContentManager.this).putSafely(publication1.getKey(), publication1);
                                                    }

                                                }
                                                if (contentListener != null) {
                                                    contentListener.deliverContent(publication1);
                                                }
                                            } catch (Throwable t) {
                                                onError(feed, t, contentListener);
                                            }
                                        }

                                        // A failed comparison still delivers the parsed
                                        // publication instead of reporting the error, so the
                                        // caller gets the unverified edition list.
                                        @Override
                                        public void failed(final ContentException e) {
                                            try {
                                                if (contentListener != null) {
                                                    contentListener.deliverContent(publication1);
                                                }
                                            } catch (Throwable t) {
                                                onError(feed, t, contentListener);
                                            }
                                        }
                                    };

                                    PSContentManager.getComparisonManager(PSContentManager.this).compareEditions(editions, editionListenerWrapper);
                                } else {
                                    if (contentListener != null) {
                                        contentListener.deliverContent(publication1);
                                    }
                                }
                            } else {
                                //publication is null
                                if (contentListener != null) {
                                    contentListener.failed(new ContentException(ContentException.Reason.INVALID_PUBLICATION, PSContentManager.getTag()));
                                }
                            }
                        } catch (Throwable t) {
                            onError(feed, t, contentListener);
                        }
                    }

                    @Override
                    public void failed(final ContentException e) {
                        try {
                            if (contentListener != null) {
                                contentListener.failed(e);
                            }
                        } catch (Throwable t) {
                            onError(null, t, contentListener);
                        }

                    }


                };
                ContentOptions feedOptions = new ContentOptions();
                // The feed is downloaded into a per-publication temp directory. With
                // prefer_network, a fresh copy is tried before any cached file.
                feedOptions.requestedPath = mPathManager.getTempDirFor(pubGuid);
                feedOptions.cacheStrategy = "prefer_network";
                getFeed(editionsUrl, feedOptions, feedContentListener);
            } else {
                if (contentListener != null) {
                    contentListener.failed(new ContentException(ContentException.Reason.INVALID_PUBLICATION, TAG));
                }
            }

        } catch (final Throwable t) {
            onError(null, t, contentListener);
        }

    }


    @Override
    public void getSearchResults(final String editionGuid, final String searchStr, final boolean isJ2Search, final IContentListListener<List<SearchResult>> contentListener) {
        try {
            String searchUrl = mEndpointManager.getSearchEndpoint(editionGuid, searchStr, isJ2Search).toString();
            getSearchResults(searchUrl, contentListener);
        } catch (final Throwable t) {
            onError(null, t, contentListener);
        }
    }

    @Override
    public void getTemplateArticlesFromDb(final List<String> ids, @NonNull @NotNull final ContentOptions options, final IContentListListener<List<TemplateArticle>> contentListener) {

        // Database reads must not block the UI thread, so a call made from it is resubmitted as a
        // background task. That task is expected to re-enter this method off the UI thread.
        if (PSThreadManager.isOnUiThread()) {
            PSThreadManager.getInstance().submit(new ContentListTask(this, ids, options, contentListener), "getTemplateArticlesFromDb");
        } else {
            try {
                List<TemplateArticle> articles = mTemplateArticleDao.getArticles(ids);
                if (contentListener != null) {
                    contentListener.deliverContent(articles);
                } else {
                    // With no listener the articles are still read, and only a stack trace is
                    // printed.
                    new Exception("NoListenerForArticles()").printStackTrace();
                }
            } catch (Exception e) {
                onError(null, e, contentListener);
            }
        }

    }

    @Override
    public void getTemplatePulloutsFromDb(final String editionGuid, @NonNull @NotNull final ContentOptions options, final IContentListListener<List<TemplatePullout>> contentListener) {
        // The final int argument picks the kind of list the task loads: 1 for pullouts here, 0 for
        // sections below.
        PSThreadManager.getInstance()
                .submit(new ContentListIdTask(this, editionGuid, contentListener, 1), "getTemplatePulloutsFromDb " + editionGuid);
    }

    @Override
    public void getTemplateSectionsFromDb(final String editionGuid, @NonNull @NotNull final ContentOptions options, final IContentListListener<List<TemplateSection>> contentListener) {
        PSThreadManager.getInstance()
                .submit(new ContentListIdTask(this, editionGuid, contentListener, 0), "getTemplateSectionsFromDb " + editionGuid);
    }

    @Override
    public void getZip(final String url, final IContentProgressListener contentListener) {
        try {
            getZip(url, null, contentListener);
        } catch (final Throwable t) {
            onError(null, t, contentListener);
        }


    }

    @Override
    public void getZones(final ContentOptions options, final IContentListListener<List<ReaderPublication>> contentListener) {
        PSThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing date leaves the date null for the zones endpoint. An unparsable
                    // date throws and is routed to onError.
                    Date date = null;
                    if (!TextUtils.isEmpty(options.date)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        date = sdf.parse(options.date);
                    }
                    String url = PSContentManager.getEndpointManager2(PSContentManager.this).getZonesEndpoint(options.uniqueId, date).toString();
                    getFeed(url, new IContentListener<Feed>() {
                        @Override
                        public void deliverContent(final Feed feed) {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("pub_guid", options.uniqueId);
                                List<ReaderPublication> publications = PSContentManager.getParserManager2(PSContentManager.this).parse(new ListParser<>(new ReaderPublicationParser(bundle)), feed.getContent(), null);
                                if (contentListener != null) {
                                    contentListener.deliverContent(publications);
                                }
                            } catch (Throwable t) {
                                onError(feed, t, contentListener);
                            }
                        }

                        @Override
                        public void failed(final ContentException e) {
                            try {
                                if (contentListener != null) {
                                    contentListener.failed(e);
                                }
                            } catch (Throwable t) {
                                onError(null, t, contentListener);
                            }
                        }
                    });
                } catch (Throwable t) {
                    onError(null, t, contentListener);
                }
            }
        }, "getZones");
    }

    @Override
    public void hasEdition(final String editionGuid, final IContentListener<PageCollection> contentListener) {
        PSThreadManager.getInstance()
                .submit(new ContentIdListenerTask(this, contentListener, editionGuid), "hasEdition");
    }

    @Override
    public void hasEditions(final List<String> editionGuids, final IContentListListener<List<? extends PageCollection>> contentListener) {
        PSThreadManager.getInstance()
                .submit(new ai.galvenor.sdk.tts.b(14, this, contentListener, editionGuids), "hasEditions");
    }

    @Override
    public void insertEdition(final PageCollection edition, final IContentListener<PageCollection> contentListener) {
        try {
            if (edition instanceof TemplateEdition) {
                mTemplateEditionDao.upsert((TemplateEdition) edition);
            } else {
                mReaderEditionDao.upsert((ReaderEdition) edition);
            }
            if (contentListener != null) {
                contentListener.deliverContent(edition);
            }
        }catch (Exception e){
            onError(edition,e,contentListener);
        }
    }

    @Override
    public void insertEditionIfNeeded(final PageCollection edition, final List<? extends BaseReaderPage> pages, final String pageType, final IContentListener<PageCollection> contentListener) {
        PSThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    EditionHashManager hashManager = PSContentManager.getEditionHashManager(PSContentManager.this);

                    // Writes happen only when the edition hash for this id and page type has
                    // changed. Either way the edition is cached and listeners are notified, so
                    // callers see the same outcome.
                    if (hashManager.hasChanged(edition.getId(), pageType, edition)) {
                        ContentDatabase contentDatabase = PSContentManager.getContentDatabase(PSContentManager.this);
                        // Edition, pages, sections, pullouts and the new hash are written in one
                        // transaction. The hash is updated last, so if an earlier write throws,
                        // the stored hash stays old and the next call retries the insert.
                        contentDatabase.runInTransaction(new Runnable() {
                            @Override
                            public void run() {
                                //insert
                                insertEdition(edition, null);
                                insertPages(pages, pageType, null);

                                if (edition instanceof TemplateEdition) {
                                    insertTemplateSections(((TemplateEdition) edition).getTemplateSections(), null);
                                    insertTemplatePullouts(((TemplateEdition) edition).getTemplatePullouts(), null);
                                }
                                //save hash.
                                hashManager.updateHash(edition.getId(), pageType, edition);
                                //add edition + full pages lru
                                PSContentManager.getLruContentFor(PSContentManager.this).putSafely(edition.getId() + pageType, edition);

                                notifySingleListenerForEdition(edition, contentListener);
                                notifyContentListeners(edition.getId(), edition, null);
                            }
                        });


                    } else {
                        //no change, cache the edition
                        PSContentManager.getLruContentFor(PSContentManager.this).putSafely(edition.getId() + pageType, edition);
                        notifySingleListenerForEdition(edition, contentListener);
                        notifyContentListeners(edition.getId(), edition, null);
                    }
                } catch (Throwable t) {
                    onError(edition, t, contentListener);
                }
            }
        });
    }

    @Override
    public void insertPage(final BaseReaderPage page, final IContentListener<BaseReaderPage> contentListener) {
        PSThreadManager.getInstance()
                .submit(new PageTask(this, page, contentListener, 1), "insertPage " + page.getName());
    }

    @Override
    public void insertPages(List<BaseReaderPage> pages, String pageType, IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        try {
            if (pages != null && pages.size() > 0) {

                BaseReaderPageDao dao = getPageDao(pageType);

                List<String> pageNsIds = new ArrayList<>();

                //hashet for editionGuids
                Set<String> editionGuids = new LinkedHashSet<>();

                for (BaseReaderPage page : pages) {
                    pageNsIds.add(page.getId());
                    String editionGuid = page.getEditionGuid();
                    if (!TextUtils.isEmpty(editionGuid)) {
                        editionGuids.add(editionGuid);
                    }
                }
                // Existing rows are read before the upsert so a stored bookmark is carried over to
                // the incoming page. Without this, re-downloading pages would clear bookmarks,
                // because an incoming page only ever gains the flag and never loses it.
                List<BaseReaderPage> existingPages = dao.getPages(pageNsIds);
                if (existingPages != null && existingPages.size() > 0) {
                    for (BaseReaderPage page : pages) {
                        for (BaseReaderPage dbPage : existingPages) {
                            if (page.getId().equals(dbPage.getId())) {
                                if (dbPage.isBookmarked()) {
                                    page.setIsBookmarked(true);
                                }
                            }
                        }
                    }
                }

                // Pages must be upserted before the edition caches are invalidated, so that a
                // reload after invalidation reads the new rows.
                dao.upsert(pages);


                // A LinkedHashSet drops duplicate articles shared between pages while keeping
                // their first-seen order.
                Set<TemplateArticle> articles = new LinkedHashSet<>();
                for (BaseReaderPage page : pages) {
                    if (page instanceof TemplatePage) {
                        List<TemplateArticle> pageFullArticles = ((TemplatePage) page).getFullArticles();
                        if (pageFullArticles != null && pageFullArticles.size() > 0) {
                            articles.addAll(pageFullArticles);
                        }
                    }
                }

                if (articles.size() > 0) {
                    mTemplateArticleDao.upsert(new ArrayList<>(articles));
                }

                // All cached variants of each touched edition are dropped, since any page type may
                // embed these pages. Pages without an edition guid invalidate nothing.
                for (String editionGuid : editionGuids) {
                    mLruContent.invalidateAllEditionCaches(editionGuid);
                }
            }
            // The listener receives the list as passed in, including a null or empty one, in which
            // case nothing is written.
            if (contentListener != null) {
                contentListener.deliverContent(pages);
            }
        } catch (Throwable t) {
            onError(null, t, contentListener);
        }
    }

    public void insertTemplatePullouts(final List<TemplatePullout> pullouts, final IContentListListener<? extends BaseReaderPage> contentListener) {
        try {
            //hashet for editionGuids
            Set<String> editionGuids = new LinkedHashSet<>();
            // Only the "template" cache variant of each edition is invalidated here, since
            // pullouts belong to template editions. A null list throws, and that is reported
            // through onError.
            mTemplatePulloutDao.upsert(pullouts);
            for (TemplatePullout pullout : pullouts) {
                String editionGuid = pullout.getEditionGuid();
                if (!TextUtils.isEmpty(editionGuid)) {
                    editionGuids.add(editionGuid);
                }
            }

            for (String editionGuid : editionGuids) {
                mLruContent.invalidateEditionCache(editionGuid, "template");
            }

        } catch (Exception e) {
            onError(null, e, contentListener);
        }
    }

    public void insertTemplateSections(final List<TemplateSection> sections, final IContentListListener<? extends BaseReaderPage> contentListener) {
        try {
            //hashet for editionGuids
            Set<String> editionGuids = new LinkedHashSet<>();
            mTemplateSectionDao.upsert(sections);
            for (TemplateSection section : sections) {
                List<TemplateArticle> sectionArticles = section.getArticles();
                if (sectionArticles != null) {
                    // Articles nested in each section are stored alongside it. A section with no
                    // article list is skipped, and its edition is still invalidated.
                    mTemplateArticleDao.upsert(sectionArticles);
                }

                String editionGuid = section.getEditionGuid();
                if (!TextUtils.isEmpty(editionGuid)) {
                    editionGuids.add(editionGuid);
                }
            }

            for (String editionGuid : editionGuids) {
                mLruContent.invalidateEditionCache(editionGuid, "template");
            }


        } catch (Exception e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void isBookmarked(final int pageNumber, final String pageType, final String editionGuid, final com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> resultListener) {
        PSThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Without a listener the lookup is skipped entirely. The dao is passed no page id
                // and matches by page number and edition guid.
                if (resultListener != null) {
                    BaseContentDao dao = PSContentManager.getPageDaoFor(PSContentManager.this, pageType);
                    Boolean bookmarked = dao.isBookmarked(null, pageNumber, editionGuid);
                    resultListener.result(bookmarked);
                }
            }
        }, "isBookmarked " + pageNumber);
    }


}
