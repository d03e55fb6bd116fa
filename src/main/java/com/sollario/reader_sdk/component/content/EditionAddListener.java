package com.sollario.reader_sdk.component.content;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.utilities.NetworkUtils;

/**
 * Starts an edition request once it has been registered; a second request for the same guid does
 * nothing.
 */
class EditionAddListener implements IContentManager.IAddListener {
    /**
     * May be null. Stored content and some failures are then delivered to no one.
     */
    final IContentManager.IContentListener val$contentListener;
    final String val$editionGuid;
    final PSContentManager this$0;
    /**
     * The caller's object, changed in place: timeout, request method and lastModified are written
     * back into it.
     */
    final ContentOptions val$options;

    public EditionAddListener(PSContentManager contentManager, ContentOptions options, String editionGuid, IContentManager.IContentListener contentListener) {
        this.this$0 = contentManager;
        this.val$options = options;
        this.val$editionGuid = editionGuid;
        this.val$contentListener = contentListener;
    }

    @Override // com.sollario.reader_sdk.component.content.IContentManager.IAddListener
    public void deliverResult(boolean priorityAdd) {
        // False means a request for this guid is already running.
        if (priorityAdd) {
            ContentOptions options = this.val$options;
            // Raises the timeout to at least 10000; larger values stay as they are.
            if (options.timeout < 10000) {
                // For example, a timeout of 3000 becomes 10000, while 15000 stays 15000.
                options.timeout = 10000;
            }
            // Forced for every edition request, overriding the caller's value.
            options.httpRequestMethod = 0;
            // Runs before the null check on options, so null options throw here.
            final PageCollection dbEdition = PSContentManager.getCollectionDaoFor(this.this$0, options.pageType).getEdition(this.val$editionGuid);
            // A zero lastModified takes the stored edition's value.
            if (this.val$options.lastModified == 0 && dbEdition != null) {
                // Written into the caller's options, so reusing the same object later keeps this
                // value.
                this.val$options.lastModified = dbEdition.getLastModified();
            }
            Uri url = null;
            // URL priority: explicit additional URL, then the stored edition's URL, then the
            // template endpoint, then the edition endpoint.
            if (this.val$options != null && !TextUtils.isEmpty(options.additionalUrl)) {
                url = Uri.parse(this.val$options.additionalUrl);
            } else if (dbEdition != null && !TextUtils.isEmpty(dbEdition.getUrl())) {
                url = Uri.parse(dbEdition.getUrl());
            } else if ("template".equalsIgnoreCase(this.val$options.pageType)) {
                url = PSContentManager.getEndpointManager2(this.this$0).getTemplateEditionEndpoint(this.val$editionGuid, 2);
            } else {
                long editionModified;
                if (this.val$options.lastModified == 0 && dbEdition != null && dbEdition.getLastModified() != 0) {
                    editionModified = dbEdition.getLastModified();
                } else {
                    editionModified = this.val$options.lastModified;
                }
                // The endpoint carries the modification time, so each new time gives a different
                // URL and LRU cache key.
                url = PSContentManager.getEndpointManager2(this.this$0).getEditionEndpoint(this.val$editionGuid, editionModified);
            }
            final Uri uri = url;
            // Chain: the feed listener parses, then the edition listener merges with the stored
            // copy and stores the result.
            final IContentManager.IContentListener<PageCollection> dbListener = new EditionAddListener$1(this, dbEdition);
            final EditionAddListener$2 feedListener = new EditionAddListener$2(this, dbListener);
            // network_only always fetches; prefer_network fetches only when a network is
            // available; otherwise stored content is used first.
            if ("network_only".equals(this.val$options.cacheStrategy)) {
                // Ignores stored content even when it is complete.
                this.this$0.getFeed(uri.toString(), this.val$options, feedListener);
            } else if ("prefer_network".equals(this.val$options.cacheStrategy) && NetworkUtils.isNetworkAvailable(this.this$0.mApplication)) {
                this.this$0.getFeed(uri.toString(), this.val$options, feedListener);
            } else if (dbEdition != null && dbEdition.hasContent()) {
                // Full stored content is delivered directly, and only when a listener exists.
                if (this.val$contentListener != null) {
                    // The stored edition is delivered as is, without refetching or checking its
                    // age.
                    this.this$0.notifyContentListeners(this.val$editionGuid, dbEdition, null);
                }
            } else if (dbEdition != null && !TextUtils.isEmpty(dbEdition.getFullPath())) {
                // A stored edition with a path but no content loads its pages before falling back
                // to the feed.
                this.this$0.getPageList(this.val$editionGuid, this.val$options, new EditionAddListener$3(this, dbEdition, dbListener, uri, feedListener));
            } else {
                // Reached when nothing is stored, or the stored edition has neither content nor a
                // path.
                this.this$0.getFeed(uri.toString(), this.val$options, feedListener);
            }
        } else {
            // Only a debug log; the duplicate caller's listener gets no callback from here.
            Log.d(PSContentManager.getTag(), "getEdition: dupllicate request for " + this.val$editionGuid);
        }
    }
}
