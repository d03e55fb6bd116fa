/*
 * Hosts a full-screen gallery or a single photo for an article. setUpFragment reads EXTRA_MODE
 * from the launch intent and places a GalleryFragment (mode 1, as built by newIntent) or a
 * PhotoFragment (mode 2) into R.id.root, and finishes the activity for any other mode. onCreate
 * wires the share button, which shares the EXTRA_URL value, and hides the floating button
 * container. Page changes and clicks then reset and reschedule that container through
 * ArticleUtils, using the gallery_fab_hide_timeout resource and the shared ArticleUtils.handler.
 */
package com.dorbeza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorbeza.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorbeza.LatApp;
import com.dorbeza.fragments.GalleryFragment;
import com.dorbeza.fragments.PhotoFragment;
import com.selrator.GalleryBaseActivity;
import com.selrator.articles.ArticleUtils;
import com.evrerel.android.commons.util.Utils;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.AttachedImageItem;
import com.evrerel.flagship.features.photos.GalleryBaseFragment;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.flagship.json.TrackingInfo;
import com.evrerel.plugins.CompositeActivity;
import com.evrerel.view.share.ShareFragment;
import com.evrerel.view.share.ShareService;
import com.evrerel.view.share.ShareType;

import java.util.HashMap;
import java.util.List;

/**
 * Activity for displaying gallery related article. Activity will open {@link GalleryFragment} or {@link PhotoFragment}
 */
public class LatGalleryActivity extends GalleryBaseActivity implements GalleryBaseFragment.GalleryFragmentCallbacks {
    /**
     * Set only in mode 1 of setUpFragment, from EXTRA_SELECTED_URL.
     */
    public String selectedUrl;
    /**
     * Read from EXTRA_URL in onCreate; the share button reads this field when clicked, so it
     * shares whatever the field holds at that moment.
     */
    public String url;
    /**
     * Created in onCreate; each share click writes a new sharingData map into it.
     */
    public ShareService shareService;
    /**
     * Holds the floating buttons; found in onCreate and reused by onArticleLoaded, onPageSelected
     * and onClick.
     */
    public View fabContainer;


    /**
     * Builds a launch intent for gallery mode: mode 1 makes setUpFragment create a
     * GalleryFragment, e.g. newIntent(a, "g", "s") yields galleryUrl "g" and selectedImageUrlParam
     * "s".
     */
    public static Intent newIntent(CompositeActivity activity, String url, String selectedUrl) {
        Intent intent = new Intent(activity, LatGalleryActivity.class);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_MODE", 1);
        intent.putExtra("EXTRA_SELECTED_URL", selectedUrl);
        return intent;
    }


    @Override
    public final void onArticleLoaded(ArticleModel article) {
        // Clears any translation left on the button container once the article arrives.
        ArticleUtils.resetTranslation(fabContainer, null);

        ((LatApp) getApplication()).analytics.tracker.getClass();
        if (article != null) {
            NativeContent nativeContent = article.nativeContent;
            if (nativeContent != null && nativeContent.getOmniture() != null) {
                TrackingInfo omniture = nativeContent.getOmniture();
                omniture.getClass();
                List<String> values = omniture.getValues();
                if (values != null) {
                    for (String value : values) {
                    }
                }
            }
        }
    }

    @Override
    public final void onControlsToggled(boolean showControls) {

    }

    @Override
    public final void onPageSelected(int position, ArticleModel item) {
        View view = fabContainer;

        int hideDelayMs = getResources().getInteger(R.integer.gallery_fab_hide_timeout);
        // A null token removes every pending callback and message on the shared handler, so the
        // container is reset and scheduled from a fresh start on each page change.
        ArticleUtils.handler.removeCallbacksAndMessages(null);
        ArticleUtils.resetTranslation(view, null);
        ArticleUtils.showAfterDelay(hideDelayMs, view);

        ((LatApp) getApplication()).analytics.tracker.getClass();
        NativeContent nativeContent = item.nativeContent;
        if (nativeContent != null && nativeContent.getOmniture() != null) {
            // Requires item.extra to be a List of AttachedImageItem; the size check keeps
            // get(position) in range, e.g. position 5 with 5 images skips the block.
            if (position < ((List<AttachedImageItem>) item.extra).size()) {
                TrackingInfo omniture = nativeContent.getOmniture();
                omniture.getClass();
                List<String> values = omniture.getValues();
                if (values != null) {
                    for (String value : values) {
                    }
                }

                AttachedImageItem image = ((List<AttachedImageItem>) item.extra).get(position);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareService = new ShareService(this);

        getIntent().getStringExtra("EXTRA_CAPTION");
        url = getIntent().getStringExtra("EXTRA_URL");

        // findViewById here expects the gallery layout to be set already; in this class
        // setContentView is called only from setUpFragment.
        FloatingActionButton fabShare = (FloatingActionButton) findViewById(R.id.fab_share);
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ShareService shareService = LatGalleryActivity.this.shareService;
                String url = LatGalleryActivity.this.url;
                // Each click replaces sharingData with a one-entry map (ShareType.Other to the
                // URL), then refreshes the share fragment only if the service already holds one.
                HashMap<ShareType, ShareService.ShareModel> map = new HashMap<>();
                ShareService.ShareModel shareModel = new ShareService.ShareModel(url);
                map.put(ShareType.Other, shareModel);
                shareService.sharingData = map;
                ShareFragment shareFragment = shareService.shareFragment;
                if (shareFragment != null) {
                    shareFragment.refresh();
                }
            }
        });

        fabContainer = findViewById(R.id.fab_container);
        // Starts hidden; showAfterDelay then schedules it with the same timeout resource used on
        // page changes and clicks.
        fabContainer.setVisibility(View.GONE);
        int hideDelayMs = getResources().getInteger(R.integer.gallery_fab_hide_timeout);
        ArticleUtils.showAfterDelay(hideDelayMs, fabContainer);


        Utils.forcePortraitOnSmallScreen(this);
    }

    /**
     * Any click routed to this listener treats the container the same way as onPageSelected: clear
     * the handler, reset translation, schedule again.
     */
    @Override
    public void onClick(View view) {
        View view1 = fabContainer;

        int hideDelayMs = getResources().getInteger(R.integer.gallery_fab_hide_timeout);
        ArticleUtils.handler.removeCallbacksAndMessages(null);
        ArticleUtils.resetTranslation(view1, null);
        ArticleUtils.showAfterDelay(hideDelayMs, view1);
    }

    @Override
    public final void setUpFragment(Bundle savedInstanceState) {
        // Builds a fragment only on a fresh start; with saved state, the fragment manager restores
        // the one tagged "FRAGMENT_TAG".
        if (savedInstanceState == null) {
            Fragment fragment = null;
            // Yields -1 when the extra is absent, which matches no case, leaves fragment null and
            // finishes the activity.
            int mode = getIntent().getIntExtra("EXTRA_MODE", -1);
            switch (mode) {
                case 1:
                    selectedUrl = getIntent().getStringExtra("EXTRA_SELECTED_URL");
                    String url = getIntent().getStringExtra("EXTRA_URL");
                    fragment = new GalleryFragment();
                    Bundle galleryArgs = new Bundle();
                    galleryArgs.putString("GalleryFragment.galleryUrl", url);
                    galleryArgs.putString("GalleryFragment.selectedImageUrlParam", selectedUrl);
                    fragment.setArguments(galleryArgs);
                    break;
                case 2:
                    url = getIntent().getStringExtra("EXTRA_URL");
                    String caption = getIntent().getStringExtra("EXTRA_CAPTION");
                    fragment = new PhotoFragment();
                    Bundle photoArgs = new Bundle();
                    photoArgs.putString("EXTRA_IMAGE_URL", url);
                    photoArgs.putString("EXTRA_IMAGE_CAPTION", caption);
                    fragment.setArguments(photoArgs);
                    break;
            }

            if (fragment != null) {
                // The layout is set only once a fragment exists, so R.id.root is present for the
                // replace.
                setContentView(R.layout.activity_gallery);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.root, fragment, "FRAGMENT_TAG");
                ft.commit();
            } else finish();
        }
    }

}
