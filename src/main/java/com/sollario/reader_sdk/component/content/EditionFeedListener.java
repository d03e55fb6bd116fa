/*
 * Turns a downloaded edition feed into a PageCollection and passes it to the next listener, which
 * EditionAddListener sets to EditionStoreListener. Template editions use the parser manager's
 * template parser, given extras that name the publication, the file and the content folder. Any
 * other page type uses a ReaderEditionParser built over the feed. Any Throwable from parsing or
 * from the next listener is turned into an onError call on the manager, together with the caller's
 * listener.
 */
package com.sollario.reader_sdk.component.content;

import android.os.Bundle;
import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.content.ReaderEditionParser;

class EditionFeedListener implements IContentManager.IContentListener<Feed> {
    final IContentManager.IContentListener editionListener;
    final EditionAddListener addListener;

    public EditionFeedListener(EditionAddListener addListener, IContentManager.IContentListener editionListener) {
        this.addListener = addListener;
        this.editionListener = editionListener;
    }

    @Override
    public void failed(ContentException e) {
        try {
            this.editionListener.failed(e);
        } catch (Throwable e2) {
            this.addListener.contentManager.onError(null, e2, this.addListener.contentListener);
        }
    }

    @Override
    public void deliverContent(Feed feed) {
        try {
            PageCollection edition = null;
            // The guid of the request is set on the feed before the parser reads it.
            feed.setId(this.addListener.editionGuid);
            if ("template".equalsIgnoreCase(this.addListener.options.pageType)) {
                BasicParser<TemplateEdition> parser = this.addListener.contentManager.mReaderManager.getParserManager().getTemplateEditionParser();
                Bundle extras = new Bundle();
                // The options' uniqueId is passed to the template parser under pub_guid.
                extras.putString("pub_guid", this.addListener.options.uniqueId);
                extras.putString("filename", feed.getFileName());
                extras.putString("content_dir", feed.getContentDir());
                parser.setExtras(extras);
                edition = PSContentManager.getParserManager(this.addListener.contentManager).parse(parser, feed.getContent(), null);
            } else {
                ReaderEditionParser parser2 = new ReaderEditionParser(feed);
                // Pages are parsed only when a page type was requested. A null or empty pageType
                // gives the edition without parsing its pages.
                parser2.setParsePages(true ^ TextUtils.isEmpty(this.addListener.options.pageType));
                edition = PSContentManager.getParserManager(this.addListener.contentManager).parse(parser2, feed.getContent(), null);
            }
            this.editionListener.deliverContent(edition);
        } catch (Throwable e) {
            this.addListener.contentManager.onError(feed, e, this.addListener.contentListener);
        }
    }
}
