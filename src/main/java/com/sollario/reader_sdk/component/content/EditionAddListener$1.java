package com.sollario.reader_sdk.component.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

import java.util.List;

/**
 * Receives a parsed edition, merges it into the stored copy if one exists, then stores it.
 */
class EditionAddListener$1 implements IContentManager.IContentListener<PageCollection> {
    final EditionAddListener this$1;
    /**
     * Copy read from the store before the request. Null when nothing was stored, which skips both
     * the merge and the page checks.
     */
    final PageCollection val$dbEdition;

    public EditionAddListener$1(EditionAddListener addListener, PageCollection pageCollection) {
        this.this$1 = addListener;
        this.val$dbEdition = pageCollection;
    }

    @Override // com.sollario.reader_sdk.component.content.IContentManager.IContentListener
    public void failed(ContentException e) {
        // Failures are passed on only when the caller supplied a listener.
        if (this.this$1.val$contentListener != null) {
            this.this$1.this$0.notifyContentListeners(this.this$1.val$editionGuid, e, null);
        }
    }

    @Override // com.sollario.reader_sdk.component.content.IContentManager.IContentListener
    public void deliverContent(PageCollection networkEdition) {
        // The stored copy is kept as the edition so its data survives, with the parsed content
        // merged into it.
        if (this.val$dbEdition != null) {
            this.val$dbEdition.addContent(networkEdition);
            networkEdition = this.val$dbEdition;
        }
        if (networkEdition instanceof TemplateEdition) {
            if (this.val$dbEdition != null) {
                // Page checks run only when a stored copy was merged.
                this.this$1.this$0.checkReaderPages(networkEdition, "template");
            }
            // Template editions skip the bookmarked, downloaded and cache-flag steps below and
            // always fetch their extra content.
            this.this$1.this$0.getEditionAdditionalContent(networkEdition, this.this$1.val$options, new EditionAddListener$1$1(this, networkEdition));
            return;
        }
        if (this.val$dbEdition != null) {
            this.this$1.this$0.checkReaderPages(networkEdition, "normal");
        }
        // A null page list counts as a cache error, and nothing is stored.
        List<BaseReaderPage> pages = networkEdition.getPages();
        if (pages != null) {
            for (BaseReaderPage readerPage : pages) {
                // Each page gets the edition's cache flag, so page reads match where the edition
                // came from.
                readerPage.setIsFromCache(networkEdition.isFromCache());
            }
            // Uses "normal" when no options or no page type was given.
            final String pageType = (this.this$1.val$options == null || TextUtils.isEmpty(this.this$1.val$options.pageType)) ? "normal" : this.this$1.val$options.pageType;
            // Stays false unless options.downloaded is set. Bookmarked and downloaded flags are
            // applied only when given, so stored values otherwise remain.
            boolean isDownloaded = false;
            if (this.this$1.val$options != null && this.this$1.val$options.bookmarked != null) {
                networkEdition.setIsBookmarked(this.this$1.val$options.bookmarked);
            }
            if (this.this$1.val$options != null && this.this$1.val$options.downloaded != null) {
                networkEdition.setIsDownloaded(this.this$1.val$options.downloaded);
                isDownloaded = this.this$1.val$options.downloaded.booleanValue();
            }
            // Downloaded editions, except popups, fetch their extra content before being stored.
            if (!pageType.equals("popup") && isDownloaded) {
                this.this$1.this$0.getEditionAdditionalContent(networkEdition, this.this$1.val$options, new EditionAddListener$1$2(this, networkEdition, pageType));
            } else {
                this.this$1.this$0.insertEditionIfNeeded(networkEdition, pages, pageType, new EditionAddListener$1$3(this));
            }
        } else {
            // Tagged with the content manager's log tag.
            ContentException e = new ContentException(ContentException.Reason.CACHE_ERROR, PSContentManager.getTag());
            this.this$1.this$0.notifyContentListeners(this.this$1.val$editionGuid, e, null);
        }
    }
}
