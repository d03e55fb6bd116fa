/*
 * Gallery screen that, when an article is shown, replaces its pager adapter with an
 * AdGalleryPagerAdapterWrapper, opens at the selected image and keeps a page counter in dots. The
 * callback methods forward to callbacks whenever it is set. updateDots reads the wrapper's
 * displayItems and originalItems and stores the last image page in the wrapper's currentItem.
 */
package com.dorbeza.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.config.AppConfig;
import com.dorbeza.mainapp.LatMainNavigation;
import com.selrator.IMainApp;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.AttachedImageItem;
import com.evrerel.flagship.features.photos.GalleryBaseFragment;

import java.util.List;

public class GalleryFragment extends com.evrerel.flagship.features.photos.GalleryBaseFragment implements com.evrerel.flagship.features.photos.GalleryBaseFragment.GalleryFragmentCallbacks {

    public final LatMainNavigation navigation = new LatMainNavigation();
    public AdGalleryPagerAdapterWrapper adapterWrapper;

    @Override
    public final void onArticleLoaded(ArticleModel article) {

    }

    @Override
    public final void onControlsToggled(boolean isShown) {
        if (callbacks != null)
            callbacks.onControlsToggled(isShown);
    }

    @Override
    public final void onPageSelected(int position, ArticleModel article) {
        if (callbacks != null)
            callbacks.onPageSelected(position, article);
    }

    @Override
    public final void onClick(View v) {
        if (callbacks != null)
            callbacks.onClick(v);
    }

    @Override
    public final void showGallery(ArticleModel article) {
        super.showGallery(article);
        List<AttachedImageItem> attachedImageItems = (List<AttachedImageItem>) article.extra;
        PagerAdapter galleryAdapter = this.viewPager.getAdapter();
        final IMainApp application = (IMainApp) getActivity().getApplication();

        adapterWrapper = new AdGalleryPagerAdapterWrapper(getActivity(), galleryAdapter, article, attachedImageItems, ((AppConfig) application.getConfigManager().getAppConfig()).getAdsA9());
        // From here on, page positions include the ad pages.
        this.viewPager.setAdapter(adapterWrapper);

        int startingIndex = 0;
        for (int i = 0; i < attachedImageItems.size(); i++) {
            // With no selected URL, or no image that matches it, the gallery starts at page 0.
            if (selectedImageUrl == null) {
                break;
            }

            // With interval 2 outside once mode, selecting the third image gives display index 3,
            // because one ad page sits before it.
            if (selectedImageUrl.equals(attachedImageItems.get(i).imageUrl)) {
                // position among the pages, ad pages included
                startingIndex = this.adapterWrapper.displayItems.indexOf(attachedImageItems.get(i));
                viewPager.setCurrentItem(startingIndex);
                break;
            }
        }

        if (this.callbacks != null) {
            this.callbacks.onArticleLoaded(article);
        }

        // Runs even when no image matched, so the counter is set for whichever page the gallery
        // starts on.
        updateDots(startingIndex);

    }

    @Override
    public final void updateDots(int position) {
        // Before showGallery creates the wrapper, nothing is written.
        if (this.adapterWrapper != null) {
            TextView pager = this.dots;
            String titleText;
            // Ad pages blank the counter.
            if (adapterWrapper.displayItems.get(position) instanceof AdGalleryPagerAdapterWrapper.Ad9AdapterItem) {
                titleText = "";
            } else {
                final StringBuilder dotsBuilder = new StringBuilder();
                int index;
                List<?> originalItems = adapterWrapper.originalItems;
                List<?> displayItems = adapterWrapper.displayItems;

                if (displayItems.get(position) instanceof AdGalleryPagerAdapterWrapper.Ad9AdapterItem) {
                    index = originalItems.indexOf(adapterWrapper.currentItem);
                } else {
                    // This image becomes currentItem, which until now held the first image.
                    adapterWrapper.currentItem = displayItems.get(position);
                    index = originalItems.indexOf(adapterWrapper.currentItem);
                }

                // Display position 3 holding the third of five images gives index 2 and the text
                // 3/5, counting images only.
                titleText = dotsBuilder.append(index + 1).append("/")
                        .append(this.adapterWrapper.originalCount).toString();
            }

            pager.setText(titleText);
        }
    }
}
