package com.sollario.reader_sdk.component.content;

import android.net.Uri;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.List;

/**
 * Handles page data loaded from the stored edition; any gap falls back to the feed.
 */
class EditionAddListener$3 implements IContentManager.IContentListListener<List<? extends BaseReaderPage>> {
    final IContentManager.IContentListener val$feedListener;
    final PageCollection val$dbEdition;
    final IContentManager.IContentListener val$editionListener;
    final Uri val$uri;
    final EditionAddListener this$1;

    public EditionAddListener$3(EditionAddListener addListener, PageCollection dbEdition, IContentManager.IContentListener editionListener, Uri uri, IContentManager.IContentListener feedListener) {
        this.this$1 = addListener;
        this.val$dbEdition = dbEdition;
        this.val$editionListener = editionListener;
        this.val$uri = uri;
        this.val$feedListener = feedListener;
    }

    @Override // com.sollario.reader_sdk.component.content.IContentManager.IContentListListener
    public void deliverContent(List<? extends BaseReaderPage> readerPages) {
        // An empty or null page list falls through to the in-memory cache and then the network.
        if (readerPages != null && readerPages.size() > 0) {
            if (this.val$dbEdition instanceof ReaderEdition) {
                boolean isReader = false;
                // Only popup requests turn the pages into article groups.
                if (this.this$1.val$options != null && "popup".equalsIgnoreCase(this.this$1.val$options.pageType)) {
                    isReader = true;
                }
                if (isReader) {
                    PageGroups articleGroups = new PageGroups(readerPages);
                    ((ReaderEdition) this.val$dbEdition).setArticles(articleGroups);
                }
            }
            // Stored pages are used only when their count matches the edition's page count;
            // otherwise the feed is fetched again.
            if (this.val$dbEdition.getPageCount() == readerPages.size()) {
                this.val$dbEdition.setPages(readerPages);
                this.val$editionListener.deliverContent(this.val$dbEdition);
                return;
            } else {
                this.this$1.this$0.getFeed(this.val$uri.toString(), this.this$1.val$options, this.val$feedListener);
                return;
            }
        }
        // A cached Feed under the same URL skips the network.
        IContent content = PSContentManager.getLruContent(this.this$1.this$0).get(this.val$uri.toString());
        if (content != null && (content instanceof Feed)) {
            this.val$feedListener.deliverContent((Feed) content);
        } else {
            this.this$1.this$0.getFeed(this.val$uri.toString(), this.this$1.val$options, this.val$feedListener);
        }
    }

    @Override // com.sollario.reader_sdk.component.content.IContentManager.IContentListListener
    public void failed(ContentException e) {
        // Failing to read stored pages is not reported; the feed is fetched instead.
        this.this$1.this$0.getFeed(this.val$uri.toString(), this.this$1.val$options, this.val$feedListener);
    }
}
