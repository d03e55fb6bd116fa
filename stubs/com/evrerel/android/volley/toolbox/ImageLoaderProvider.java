// Stand-in for the maker's Volley extras (not obtainable): a host (activity) that shares one image loader.
package com.evrerel.android.volley.toolbox;

public interface ImageLoaderProvider {
    AnimatedImageLoader getImageLoader();
}
