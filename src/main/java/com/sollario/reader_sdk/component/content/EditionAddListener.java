/*
 * Starts loading one edition after the request has been registered. When priorityAdd is true, it
 * chooses a URL and follows a cache strategy, then passes control to the feed, stored-pages or
 * store listeners. Those listeners end the chain by notifying the manager's content listeners for
 * the edition guid. The stored edition is read from the manager's DAO for the page type and shared
 * with those listeners, so network content can be merged into it. The options object is also
 * shared down the chain, so the changes made here are seen by every later listener. A duplicate
 * add only logs and starts nothing.
 */
package com.sollario.reader_sdk.component.content;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;

import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.utilities.NetworkUtils;

class EditionAddListener implements IContentManager.IAddListener {
    final IContentManager.IContentListener contentListener;
    final String editionGuid;
    final PSContentManager contentManager;
    final ContentOptions options;

    public EditionAddListener(PSContentManager contentManager, ContentOptions options, String editionGuid, IContentManager.IContentListener contentListener) {
        this.contentManager = contentManager;
        this.options = options;
        this.editionGuid = editionGuid;
        this.contentListener = contentListener;
    }

    @Override
    public void deliverResult(boolean priorityAdd) {
        if (priorityAdd) {
            // Sets a floor of 10000 on the timeout: a value of 3000 becomes 10000, while 15000 is
            // kept.
            if (options.timeout < 10000) {
                options.timeout = 10000;
            }
            options.httpRequestMethod = Request.Method.GET;
            final PageCollection dbEdition = PSContentManager.getCollectionDaoFor(this.contentManager, options.pageType).getEdition(this.editionGuid);
            // A lastModified of 0 means the caller gave none, so the stored edition's value is
            // used for the endpoint and any later request.
            if (this.options.lastModified == 0 && dbEdition != null) {
                this.options.lastModified = dbEdition.getLastModified();
            }
            Uri url = null;
            // URLs are chosen in this order: an explicit additionalUrl, then the URL saved with
            // the stored edition, then the template endpoint for template pages, and otherwise the
            // edition endpoint versioned by lastModified.
            if (this.options != null && !TextUtils.isEmpty(options.additionalUrl)) {
                url = Uri.parse(this.options.additionalUrl);
            } else if (dbEdition != null && !TextUtils.isEmpty(dbEdition.getUrl())) {
                url = Uri.parse(dbEdition.getUrl());
            } else if ("template".equalsIgnoreCase(this.options.pageType)) {
                url = PSContentManager.getEndpointManager(this.contentManager).getTemplateEditionEndpoint(this.editionGuid, 2);
            } else {
                long editionModified;
                if (this.options.lastModified == 0 && dbEdition != null && dbEdition.getLastModified() != 0) {
                    editionModified = dbEdition.getLastModified();
                } else {
                    editionModified = this.options.lastModified;
                }
                url = PSContentManager.getEndpointManager(this.contentManager).getEditionEndpoint(this.editionGuid, editionModified);
            }
            final Uri uri = url;
            // A fetched feed is parsed by feedListener and then handed to dbListener, which merges
            // it into dbEdition and stores it.
            final IContentManager.IContentListener<PageCollection> dbListener = new EditionStoreListener(this, dbEdition);
            final EditionFeedListener feedListener = new EditionFeedListener(this, dbListener);
            // network_only always fetches. prefer_network fetches only when a network is
            // available; otherwise it falls through to the cache checks below.
            if ("network_only".equals(this.options.cacheStrategy)) {
                this.contentManager.getFeed(uri.toString(), this.options, feedListener);
            } else if ("prefer_network".equals(this.options.cacheStrategy) && NetworkUtils.isNetworkAvailable(this.contentManager.mApplication)) {
                this.contentManager.getFeed(uri.toString(), this.options, feedListener);
            } else if (dbEdition != null && dbEdition.hasContent()) {
                if (this.contentListener != null) {
                    this.contentManager.notifyContentListeners(this.editionGuid, dbEdition, null);
                }
            } else if (dbEdition != null && !TextUtils.isEmpty(dbEdition.getFullPath())) {
                this.contentManager.getPageList(this.editionGuid, this.options, new StoredPagesListener(this, dbEdition, dbListener, uri, feedListener));
            } else {
                this.contentManager.getFeed(uri.toString(), this.options, feedListener);
            }
        } else {
            // priorityAdd is false when a request for this guid is already running, so nothing is
            // started here.
            Log.d(PSContentManager.getTag(), "getEdition: dupllicate request for " + this.editionGuid);
        }
    }
}
