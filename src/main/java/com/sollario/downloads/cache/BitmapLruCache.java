/*
 * Holds bitmaps by URL for Volley's ImageLoader, evicting least-recently-used ones once their
 * summed kilobytes pass the limit.
 */
package com.sollario.downloads.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 1024) / 16);
	}

	@Override
	public final int sizeOf(String key, Bitmap value) {
		// Counts kilobytes to match the constructor's limit of one sixteenth of the maximum heap.
		return value.getRowBytes() * value.getHeight() / 1024;
	}

	@Override
	public final Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public final void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
