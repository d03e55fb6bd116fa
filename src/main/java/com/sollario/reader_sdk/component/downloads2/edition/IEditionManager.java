/*
 * Contract for an edition download manager keyed by page collection id. It covers starting,
 * fetching and cancelling downloads, downloading and removing extras, deleting zips and downloaded
 * editions, querying download state, and attaching or detaching progress listeners per page
 * collection. Several operations accept either a PageCollection or its id, and the results of
 * removals and fetches are reported through the IContentManager listener types rather than
 * returned.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Interface class for EditionManager
 */
public interface IEditionManager
{
    void addDownloadListener(String pageCollectionId, IContentManager.IContentProgressListener<IContent> downloadListener);

    void cancelDownload(@NotNull ReaderEdition edition);

    void cancelDownload(String pageCollectionId);

    /**
     * This overload also takes a dependent task key, so a cancel can be tied to one dependent task
     * of the collection.
     */
    void cancelDownload(String pageCollectionId, String dependentTaskKey);

    void deleteEditionZip(IContent content);

    void download(PageCollection pageCollection, ContentOptions contentOptions, IContentManager.IContentProgressListener<?> listener);

    void downloadExtras(PageCollection pageCollection, ContentOptions contentOptions);

    void get(PageCollection pageCollection, ContentOptions contentOptions, IContentManager.IContentProgressListener<?> listener);

    void get(PageCollection pageCollection, IContentManager.IContentProgressListener<?> contentProgressListener);

    void get(String pageCollectionId, String feedKey, IContentManager.IContentProgressListener<?> listener);

    ArrayList<IContentManager.IContentProgressListener<IContent>> getDownloadListeners(String pageCollectionId);

    /**
     * Typed as ConcurrentHashMap, so the returned map supports reads and writes from several
     * threads at once.
     */
    ConcurrentHashMap<String, DownloadEntry> getDownloads();

    PSEditionManager.PSDownloadState getState(String pageCollectionId);

    boolean hasDownloadsInProgress();

    /**
     * These checks widen step by step: downloaded only, then also downloading, then also queued.
     */
    boolean isDownloaded(PageCollection pageCollection);

    boolean isDownloadedOrDownloading(PageCollection pageCollection);

    boolean isDownloadedOrDownloadingOrQueued(PageCollection pageCollection);

    boolean isInProgress(PageCollection pageCollection);

    boolean isInProgress(String key);

    boolean isQueued(PageCollection pageCollection);

    /**
     * Takes both states as arguments, so callers compare through the manager instead of with == on
     * the enum.
     */
    boolean matchesState(PSEditionManager.PSDownloadState value, PSEditionManager.PSDownloadState matchValue);

    void remove(PageCollection pageCollection, IContentManager.IContentListener<PageCollection> contentListener);

    void remove(String pageCollectionId, IContentManager.IContentListener<PageCollection> contentListener);

    void removeAllDownloadedEditions(IContentManager.IContentListListener<List<PageCollection>> contentListener);

    void removeDownloadListener(String pageCollectionId, IContentManager.IContentProgressListener<IContent> downloadListener);

    /**
     * The caller passes the AtomicInteger counter and the extras text that the removal works with.
     */
    void removeExtras(PageCollection pageCollection, AtomicInteger smallFilesCount, String extrasText, IContentManager.IContentListener<IContent> listener);
}
