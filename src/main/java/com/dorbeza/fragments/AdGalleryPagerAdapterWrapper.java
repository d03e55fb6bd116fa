/*
 * Wraps an image PagerAdapter and places ad pages among the images. The constructor builds
 * displayItems from the images and Ad9AdapterItem markers. instantiateItem and destroyItem serve
 * markers with AdGalleryView pages and hand image pages to the delegate, turning display positions
 * back into image indexes with indexOf. currentItem is shared with the gallery fragment, which
 * reads and updates it when numbering pages.
 */
package com.dorbeza.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.dorbeza.R;
import com.config.AdsA9Config;
import com.config.AppConfig;
import com.main.paywall.util.NavigaHelper;
import com.selrator.BaseApplication;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.flagship.features.articles.AdView;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.AttachedImageItem;
import com.evrerel.flagship.json.NativeContent;

import java.util.ArrayList;
import java.util.List;

public class AdGalleryPagerAdapterWrapper extends PagerAdapter {

    public final PagerAdapter delegate;
    public final LayoutInflater inflater;
    public final List<AttachedImageItem> originalItems;
    public final List<?> displayItems;
    public final ArticleModel article;
    public final int adInterval;
    public Object currentItem;

    public final int originalCount;

    public AdGalleryPagerAdapterWrapper(FragmentActivity fragmentActivity,
                                        PagerAdapter delegate,
                                        ArticleModel articleModel,
                                        List<AttachedImageItem> attachedImageItems,
                                        AdsA9Config adsA9Config) {
        this.delegate = delegate;
        this.originalItems = attachedImageItems;
        this.inflater = LayoutInflater.from(fragmentActivity);

        IMainApp application = (IMainApp) fragmentActivity.getApplicationContext();
        AppConfig config = ((DefaultConfigManager) application.getConfigManager()).getAppConfig();
        AdsConfig adsConfig = config.getAds();

        boolean isAdFree = NavigaHelper.getInstance().isAdFree();
        // Ads appear only when the ad config exists and is enabled, the user is not ad-free, and
        // the targeting preference reads false.
        final boolean showAds = adsConfig != null && adsConfig.getEnabled() && !isAdFree
                && !((BaseApplication) fragmentActivity.getApplicationContext()).readTargetingPreference();

        // read Ad9 placement settings
        this.adInterval = adsA9Config.getGalleryCountBeforeAd();
        // Once mode inserts a single ad; otherwise one ad follows each full run of adInterval
        // images.
        boolean adOnlyOnce = adsA9Config.getGalleryAdOnlyOnce();
        this.article = articleModel;

        List<?> updatedList =  attachedImageItems;
        // Ads switched off, or an interval of 0 or less, leave displayItems as the image list
        // itself.
        if (showAds && adInterval > 0) {
            ArrayList<Object> adList = new ArrayList<>();
            if (adOnlyOnce) {
                adList.addAll(attachedImageItems);
                // Five images with interval 2 give image, image, ad, image, image, image; interval
                // 5 puts the ad at the end, and interval 6 adds none.
                if (adInterval <= adList.size()) {
                    adList.add(adInterval, new Ad9AdapterItem());
                }
            } else {
                for (int i = 0; i < attachedImageItems.size(); i++) {
                    adList.add(attachedImageItems.get(i));
                    // Five images with interval 2 give i0, i1, ad, i2, i3, ad, i4; four images
                    // would end with an ad.
                    if ((i + 1) % adInterval == 0)
                        adList.add(new Ad9AdapterItem());
                }
            }
            updatedList = adList;
        }

        this.displayItems = updatedList;

        originalCount = attachedImageItems.size();

        // first item in gallery
        currentItem = attachedImageItems.get(0);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Ad pages are AdView instances and are recycled and removed here; image pages are mapped
        // to their image index before the delegate sees them.
        if (view instanceof AdView) {
            ((AdView) view).recycle();
            container.removeView(view);
        } else {
            Object item = displayItems.get(position);
            int realPosition = originalItems.indexOf(item);
            delegate.destroyItem(container, realPosition, object);
        }
    }

    @Override
    public final int getCount() {
        return displayItems.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final Object item = displayItems.get(position);
        if (item instanceof Ad9AdapterItem) {
            AdGalleryView view = (AdGalleryView) inflater.inflate(R.layout.gallery_ad_big_box, container, false);
            container.addView(view);
            NativeContent nativeContent = article.nativeContent;
            // An article without native content binds an empty content URL.
            String contentUrl = nativeContent != null ? nativeContent.getContentUrl() : "";
            view.bind(new AdGalleryViewInfo(article.kicker, contentUrl));
            return view;
        } else {
            int realPosition = originalItems.indexOf((AttachedImageItem) item);
            return delegate.instantiateItem(container, realPosition);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view, object);
    }

    /**
     * A marker with no state and no equals override, so indexOf on displayItems tells ad instances
     * apart by identity.
     */
    public class Ad9AdapterItem {

    }
}
