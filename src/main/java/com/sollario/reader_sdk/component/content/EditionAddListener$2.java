package com.sollario.reader_sdk.component.content;

import android.os.Bundle;
import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.content.ReaderEditionParser;

/**
 * Parses a fetched feed into an edition and hands it on; parse errors go to onError.
 */
class EditionAddListener$2 implements IContentManager.IContentListener<Feed> {
    /**
     * Receives the parsed edition; here always an EditionAddListener$1, which merges and stores
     * it.
     */
    final IContentManager.IContentListener val$editionListener;
    final EditionAddListener this$1;

    public EditionAddListener$2(EditionAddListener addListener, IContentManager.IContentListener editionListener) {
        this.this$1 = addListener;
        this.val$editionListener = editionListener;
    }

    @Override // com.sollario.reader_sdk.component.content.IContentManager.IContentListener
    public void failed(ContentException e) {
        // A listener that throws while failing is still reported through onError rather than left
        // unreported.
        try {
            // The failure is forwarded unchanged; onError gets no feed because none was fetched.
            this.val$editionListener.failed(e);
        } catch (Throwable e2) {
            this.this$1.this$0.onError(null, e2, this.this$1.val$contentListener);
        }
    }

    @Override // com.sollario.reader_sdk.component.content.IContentManager.IContentListener
    public void deliverContent(Feed feed) {
        try {
            PageCollection edition = null;
            // The feed id is set to the edition guid before parsing.
            feed.setId(this.this$1.val$editionGuid);
            // Assumes the options are not null; a null options object throws here and ends in
            // onError.
            if ("template".equalsIgnoreCase(this.this$1.val$options.pageType)) {
                // Template editions use the shared parser from the parser manager, configured
                // through extras. Others get a new ReaderEditionParser bound to this feed.
                BasicParser<TemplateEdition> parser = this.this$1.this$0.mReaderManager.getParserManager().getTemplateEditionParser();
                Bundle extras = new Bundle();
                // The template parser reads the publication guid from options.uniqueId, and the
                // file name and content folder from the feed.
                extras.putString("pub_guid", this.this$1.val$options.uniqueId);
                extras.putString("filename", feed.getFileName());
                extras.putString("content_dir", feed.getContentDir());
                parser.setExtras(extras);
                edition = PSContentManager.getParserManager2(this.this$1.this$0).parse(parser, feed.getContent(), null);
            } else {
                ReaderEditionParser parser2 = new ReaderEditionParser(feed);
                // Pages are parsed only when a page type is set.
                parser2.setParsePages(true ^ TextUtils.isEmpty(this.this$1.val$options.pageType));
                edition = PSContentManager.getParserManager2(this.this$1.this$0).parse(parser2, feed.getContent(), null);
            }
            // Delivery sits inside the try, so an exception thrown further down (merge, page
            // checks, insert) also ends in onError with this feed.
            this.val$editionListener.deliverContent(edition);
        } catch (Throwable e) {
            // onError gets the feed here so the failure can be tied to it; failed() passes null.
            this.this$1.this$0.onError(feed, e, this.this$1.val$contentListener);
        }
    }
}
