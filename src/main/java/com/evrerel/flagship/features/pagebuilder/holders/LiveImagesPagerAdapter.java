package com.evrerel.flagship.features.pagebuilder.holders;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.evrerel.android.content.ILoader;
import com.evrerel.flagship.features.sections.model.ScreenShotInfo;

import java.util.HashMap;
import java.util.Timer;

/**
 * Pages of a live-image cell: one page per screenshot, titled with the screenshot's text.
 */
public class LiveImagesPagerAdapter extends PagerAdapter {

    /** Told when a screenshot can't be fetched. */
    public interface NetworkListener {
        void onNetworkError();
    }

    /** Told when a screenshot has been fetched. */
    public interface ScreenshotImageDownloadListeners {
        void onImageDownloaded();
    }

    public final int imageCount;
    public final ScreenShotInfo screenShotInfo;
    public final String headline;
    public final Context context;
    public final NetworkListener networkListener;
    public final ScreenshotImageDownloadListeners downloadListener;
    public final ILoader imageLoader;
    /** Prefix of the keys that name a page's set of images. */
    public final String keyPrefix = "live_image::";
    /** Keys of the pages selected so far, by position. */
    public final SparseArray<String> screenshotKeys = new SparseArray<>();
    /** Refresh timers of the pages' images, by position; the holder cancels them on unbind. */
    public final HashMap<Integer, Timer> imageTimers = new HashMap<>();
    public int pagerWidth;
    public int pagerHeight;
    public int currentPosition;

    public LiveImagesPagerAdapter(int imageCount, ScreenShotInfo screenShotInfo, String headline, Context context,
                                  NetworkListener networkListener, ScreenshotImageDownloadListeners downloadListener,
                                  ILoader imageLoader) {
        this.imageCount = imageCount;
        this.screenShotInfo = screenShotInfo;
        this.headline = headline;
        this.context = context;
        this.networkListener = networkListener;
        this.downloadListener = downloadListener;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // The count comes from imageCount, but titles index the screenshots array. imageCount must
        // not exceed the array length, or getPageTitle throws ArrayIndexOutOfBoundsException.
        return imageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ScreenShotInfo.ScreenShots shots = screenShotInfo.getScreenshots()[position];
        // A null screenshot entry gives no title and no content description.
        return shots == null ? null : shots.getText();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call makes a fresh view; destroyed pages are not reused.
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setContentDescription(getPageTitle(position));
        // A pager size of 0 or less, e.g. before it is known, falls back to MATCH_PARENT.
        container.addView(page, new ViewGroup.LayoutParams(
                pagerWidth > 0 ? pagerWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                pagerHeight > 0 ? pagerHeight : ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
