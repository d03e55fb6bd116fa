/*
 * Loads typefaces from app assets by path and keeps up to 12 of them in a shared LRU cache, so
 * repeated requests reuse the same Typeface.
 */
package com.evrerel.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LruCache;

public class TypefaceCache {

    private static final String TAG = "TypefaceCache";
    public static final LruCache<String, Typeface> cache = new LruCache<>(12);

    /**
     * Synchronized so two callers can't load the same asset at once; returns null for an empty
     * path or a failed load.
     */
    public static synchronized Typeface getTypeface(Context context, String path) {

        if (path == null || TextUtils.isEmpty(path)) {
            return null;
        }

        Typeface typeface = cache.get(path);
        if (typeface == null) {

            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                cache.put(path, typeface);
            } catch (Exception e) {
                Log.w(TAG,"Can not get typface: " + path);
            }

        }

        return typeface;
    }
}
