package com.sollario.reader_sdk.component.object.content;

import com.android.volley.Cache;

/**
 * A downloaded feed (JSON or XML text) before parsing, with the cache data it came from.
 */
public class Feed extends SimpleContent<String> {

    public Feed() {
        super();
    }

    public Feed(android.os.Parcel in) {
        super(in);
    }

    /**
     * Takes the entry's metadata (see SimpleContent) and its data as text.
     */
    public Feed(Cache.Entry cacheEntry) {
        // The content is left unset when the entry or its data is null.
        super(cacheEntry);
        if (cacheEntry != null && cacheEntry.data != null) {
            // Decodes the bytes with the platform default charset.
            mContent = new String(cacheEntry.data);
        }
    }

    @Override
    public String getParentId() {
        return null;
    }
}
