// Stand-in for the A9 (Amazon Publisher Services) header-bidding helper: the ad service can't be had
// here, so a bid request brings no bid and a slot shows its placeholder.
package com.dorbeza.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Map;

/**
 * Header bidding through the A9 ad service before a banner is requested. The service can't be had
 * here, so a fetch brings no bid and the container gets no ad.
 */
public final class A9AdUtil {

    private A9AdUtil() {
    }

    /** Asks for a bid of the given size for the slot; the container is left as it is. */
    public static void fetchBannerDtbOnly(Context context, int width, int height, String slotUuid, String adUnitId,
                                          Map<String, ?> targeting, String contentUrl, ViewGroup container,
                                          boolean refresh, int placeholderRes, boolean isGallery, Boolean useTestIds) {
    }

    /** Asks for a bid, then a banner, for the slot; with no bid the container shows the placeholder. */
    public static void loadA9Ad(Context context, int width, int height, String slotUuid, String adUnitId,
                                Map<String, ?> targeting, String contentUrl, ViewGroup container,
                                boolean refresh, int placeholderRes, boolean isGallery, Boolean useTestIds) {
        fetchBannerDtbOnly(context, width, height, slotUuid, adUnitId, targeting, contentUrl, container,
                refresh, placeholderRes, isGallery, useTestIds);
        showOfflineView(container, placeholderRes);
    }

    /** Shows the placeholder image in place of an ad. */
    public static void showOfflineView(ViewGroup container, int placeholderRes) {
        container.removeAllViews();
        if (placeholderRes != 0) {
            ImageView placeholder = new ImageView(container.getContext());
            placeholder.setImageResource(placeholderRes);
            container.addView(placeholder);
        }
    }
}
