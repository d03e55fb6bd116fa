/*
 * Caches IContent objects under string keys and adds helpers that drop groups of related keys
 * together. Keys used here are an edition id joined to a page type (edition "e1" with type "popup"
 * gives "e1popup"), the bare edition guid, and page URLs or page keys. getContent applies
 * ContentOptions: with options given, only the "prefer_cache" and "cache_only" strategies can
 * return a hit. The invalidate and put helpers are synchronized and log exceptions instead of
 * throwing them.
 */
package com.sollario.reader_sdk.component.content;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LruContent extends LruCache<String, IContent> {
    private static final String TAG = "LruContent";
    
    // All known page types for comprehensive cache invalidation
    private static final String[] ALL_PAGE_TYPES = {
        "normal",
        "popup",
        "advert",
        "template"
    };
    
    /**
     * sizeOf is not overridden, so maxSize counts entries: with 20, the 21st put evicts the least
     * recently used entry.
     */
    public LruContent(int maxSize) {
        super(maxSize);
    }

    /**
     * Null options returns the raw cached value with no checks; any strategy other than the two
     * below returns null even if the key is cached.
     */
    public IContent getContent(String key, ContentOptions options) {
        if (options == null) {
            return this.get(key);
        } else {
            if ("prefer_cache".equals(options.cacheStrategy) ||
                    "cache_only".equals(options.cacheStrategy)) {
                IContent cachedContent = this.get(key);

                // An entry with an empty content dir is never served once options are given.
                if (cachedContent != null && !TextUtils.isEmpty(cachedContent.getContentDir())) {
                    // When requestedPath is set, the entry's content dir must equal it exactly.
                    if(TextUtils.isEmpty(options.requestedPath) ||
                        (!TextUtils.isEmpty(options.requestedPath) && cachedContent.getContentDir().equals(options.requestedPath))) {
                        // The entry must be strictly newer: a cached lastModified of 1000 against
                        // options.lastModified 1000 gives null.
                        if(cachedContent.getLastModified() > options.lastModified) {
                            return cachedContent;
                        }
                    }
                }
            }
        }

        return null;
    }
    
    /**
     * Invalidate the cache entries of an edition for one page type
     */
    public synchronized void invalidateEditionCache(String editionGuid, String pageType) {
        try {
            if (TextUtils.isEmpty(editionGuid)) {
                return;
            }
            // Remove specific page type cache
            String pageTypeKey = editionGuid + (TextUtils.isEmpty(pageType) ? "normal" : pageType);
            remove(pageTypeKey);
            remove(editionGuid);
        } catch (Exception e) {
            Log.e(TAG, "Error invalidating edition cache", e);
        }
    }
    
    /**
     * Invalidate all cache entries related to a page
     */
    public synchronized void invalidatePageRelatedCaches(BaseReaderPage page) {
        if (page == null) return;
        
        try {
            String pageUrl = page.getUrl();
            String cacheKey = page.getKey();
            String editionGuid = page.getEditionGuid();
            
            // Invalidate by page URL and cache key
            if (!TextUtils.isEmpty(pageUrl)) {
                remove(pageUrl);
            }
            // This skips a second remove when the page key is the same string as its URL.
            if (!TextUtils.isEmpty(cacheKey) && !cacheKey.equals(pageUrl)) {
                remove(cacheKey);
            }
            
            // Also invalidate the edition cache
            if (!TextUtils.isEmpty(editionGuid)) {
                // This also clears the edition's keys for all four known page types, not only the
                // page's own type.
                invalidateAllEditionCaches(editionGuid);
            }
            
        } catch (Exception e) {
            Log.e(TAG, "Error invalidating page-related caches", e);
        }
    }
    
    /**
     * Invalidate all cache entries for an edition across all page types
     */
    public synchronized void invalidateAllEditionCaches(String editionGuid) {
        try {
            if (TextUtils.isEmpty(editionGuid)) return;
            
            // Remove all possible page type caches
            for (String pageType : ALL_PAGE_TYPES) {
                // For "e1" this removes "e1normal", "e1popup", "e1advert" and "e1template"; a key
                // built from any other page type stays cached.
                String pageTypeKey = editionGuid + pageType;
                remove(pageTypeKey);
            }
            
            // Also remove simple GUID key
            remove(editionGuid);
            
        } catch (Exception e) {
            Log.e(TAG, "Error invalidating all edition caches", e);
        }
    }
    
    /**
     * Invalidate the cache entries of an edition's pages and, for a ReaderEdition, its articles
     */
    public synchronized void invalidateEditionRelatedPageCaches(PageCollection edition) {
        if (edition == null) return;
        
        try {
            // The set drops keys that appear more than once across pages and articles and keeps
            // them in the order they were collected.
            Set<String> keysToRemove = new LinkedHashSet<>();
            
            // Collect all page keys from the edition
            List<BaseReaderPage> editionPages = edition.getPages();
            if (editionPages != null) {
                for (BaseReaderPage page : editionPages) {
                    if (page != null) {
                        String pageUrl = page.getUrl();
                        String cacheKey = page.getKey();
                        if (!TextUtils.isEmpty(pageUrl)) {
                            keysToRemove.add(pageUrl);
                        }
                        if (!TextUtils.isEmpty(cacheKey) && 
                            !cacheKey.equals(pageUrl)) {
                            keysToRemove.add(cacheKey);
                        }
                    }
                }
            }
            
            // If it's a ReaderEdition, also handle articles
            if (edition instanceof ReaderEdition) {
                ReaderEdition readerEdition = (ReaderEdition) edition;
                if (readerEdition.getArticles() != null) {
                    // Articles are removed only by URL; their getKey values are not collected.
                    for (BaseReaderPage article : readerEdition.getArticles().getPageList()) {
                        if (article != null && !TextUtils.isEmpty(article.getUrl())) {
                            keysToRemove.add(article.getUrl());
                        }
                    }
                }
            }
            
            // Remove all collected keys
            for (String key : keysToRemove) {
                remove(key);
            }
            
        } catch (Exception e) {
            Log.e(TAG, "Error invalidating edition-related page caches", e);
        }
    }
    
    /**
     * Safely put content to cache
     */
    public synchronized void putSafely(String key, IContent content) {
        // LruCache.put throws NullPointerException on a null key or value; here that is logged
        // instead of thrown.
        try {
            put(key, content);
        } catch (Throwable e) {
            Log.e(TAG, "Error putting content to cache", e);
        }
    }
    
    /**
     * Put an edition into the cache under its page-type key
     */
    public synchronized void updateEditionInCache(PageCollection edition, String pageType) {
        if (edition == null) return;
        
        try {
            // Invalidation reaches this entry only when the guid passed to the invalidate methods
            // equals getId() here.
            String pageTypeKey = edition.getId() +
                (TextUtils.isEmpty(pageType) ? "normal" : pageType);
            put(pageTypeKey, edition);
        } catch (Exception e) {
            Log.e(TAG, "Error updating edition in cache", e);
        }
    }
}
