/*
 * Merges freshly fetched ReaderEdition objects with the copies stored in the database.
 * compareEditions collects the editions' ids and asks the content manager for the stored copies.
 * handleDownloadedEditions then calls mergeWith on each match and hands the same list back. The
 * listener gets that list on empty input, on database failure and after merging, and each error is
 * wrapped in a ContentException and passed to ReaderManager.reportError.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.ArrayList;
import java.util.List;

public class PSComparisonManager implements IComparisonManager {

    private final static String TAG = "PS_PSComparisonManager";

    /**
     * Must be non-null: otherwise compareEditions throws inside its try, the error is reported,
     * and the listener is never called.
     */
    protected IContentManager mContentManager;

    public PSComparisonManager(IContentManager cacheManager) {
        try {
            mContentManager = cacheManager;
        }catch (Throwable e){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void compareEditions(final List<ReaderEdition> editions, final IContentManager.IContentListListener listener) {
        try {
            // A null or empty list skips the database and is delivered as it came, so null comes
            // back as null.
            if (editions != null && editions.size() > 0) {
                //For each edition, fetch current version in the db!
                ArrayList<String> editionGuidList = new ArrayList<>(editions.size());
                for (ReaderEdition e : editions) {
                    // Stored copies are looked up by getId(), but matches are made later by
                    // getEditionGuid().
                    editionGuidList.add(e.getId());
                }

                IContentManager.IContentListListener<List<IContent>> dbListener = new IContentManager.IContentListListener<List<IContent>>() {
                    @Override
                    public void deliverContent(List<IContent> content) {
                        try{
                            handleDownloadedEditions(editions, content, listener);
                        } catch (Throwable e){
                            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, getTag());
                            ce.setInternalException(e);
                            ReaderManager.reportError(ce);
                        }
                    }

                    @Override
                    public void failed(ContentException exception) {
                        try {
                            if (listener != null) {
                                listener.deliverContent(editions);
                            }
                        } catch (Throwable e){
                            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, getTag());
                            ce.setInternalException(e);
                            ReaderManager.reportError(ce);
                        }
                    }
                };
                // Null includeArticles and null options are passed through unchanged.
                mContentManager.getEditionListFromDb(editionGuidList, null, dbListener, null);
            } else {
                if (listener != null) {
                    listener.deliverContent(editions);
                }
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    public void handleDownloadedEditions(final List<ReaderEdition> editions, List<IContent> contentList, IContentManager.IContentListListener listener) {
        try {
            //Merge each edition with its stored copy, if any
            if (contentList != null && contentList.size() > 0) {
                for (ReaderEdition downloadedEdition : editions) {
                    for (IContent downloaded : contentList) {
                        //Does it equal mine?
                        if(!(downloaded instanceof ReaderEdition)){
                            continue;
                        }
                        ReaderEdition jEdition = (ReaderEdition) downloaded;
                        // Guids are compared ignoring case, so "ABC" matches "abc".
                        if (downloadedEdition.getEditionGuid().equalsIgnoreCase(jEdition.getEditionGuid())) {
                            //EDITIONS MATCH
                            downloadedEdition.mergeWith(jEdition);
                            // Removing the matched copy means each stored copy is merged into at
                            // most one edition. The break right after keeps the loop from stepping
                            // on after the removal, which would throw
                            // ConcurrentModificationException. The caller's list is changed in
                            // place.
                            contentList.remove(downloaded);
                            break;
                        }
                    }
                    // Once every stored copy is used, the remaining editions have nothing to
                    // match.
                    if (contentList.isEmpty()) {
                        break;
                    }
                }
            }
            if (listener != null) {
                // This is the same list object that was passed in, now merged in place.
                listener.deliverContent(editions);
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

}
