/*
 * On first creation, reads EXTRA_MODE from the launching intent and shows either a gallery
 * fragment or a single-photo fragment. The fragment goes into R.id.root of the layout that
 * GalleryBaseActivity sets.
 */
package com.selrator;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorbeza.R;
import com.evrerel.flagship.features.photos.GalleryFragment;
import com.evrerel.flagship.features.photos.PhotoFragment;

public class GalleryActivity extends GalleryBaseActivity {

    @Override
    public final void setUpFragment(Bundle savedInstanceState) {
        Fragment fragment = null;

        // Skipped on recreation, because the fragment manager restores the fragment that was
        // already added.
        if (savedInstanceState == null) {
            // Defaults to -1 when the extra is missing; any mode other than 1 or 2 leaves fragment
            // null, and the activity finishes.
            final int mode = getIntent().getIntExtra("EXTRA_MODE", -1);
            switch (mode) {
                // Mode 1 opens the gallery at EXTRA_URL, with EXTRA_SELECTED_URL as the
                // preselected image.
                case 1:
                    final String url = getIntent().getStringExtra("EXTRA_URL");
                    final String selectedUrl = getIntent().getStringExtra("EXTRA_SELECTED_URL");
                    fragment = new GalleryFragment();
                    final Bundle galleryArgs = new Bundle();
                    galleryArgs.putString("GalleryFragment.galleryUrl", url);
                    galleryArgs.putString("GalleryFragment.selectedImageUrlParam", selectedUrl);
                    fragment.setArguments(galleryArgs);
                    break;
                case 2:
                    final String photoUrl = getIntent().getStringExtra("EXTRA_URL");
                    final String caption = getIntent().getStringExtra("EXTRA_CAPTION");
                    final int maxLines = getResources().getInteger(R.integer.gallery_caption_visible_lines);
                    fragment = new PhotoFragment();
                    final Bundle photoArgs = new Bundle();
                    photoArgs.putString("EXTRA_IMAGE_URL", photoUrl);
                    photoArgs.putString("EXTRA_IMAGE_CAPTION", caption);
                    fragment.setArguments(photoArgs);
                    // A static field, so the caption line limit applies to every PhotoFragment
                    // instance.
                    PhotoFragment.captionMaxLines = maxLines;
                    break;
            }

            if (fragment == null) {
                finish();
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.root, fragment, null);
                // Commits even if the activity state has already been saved.
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
