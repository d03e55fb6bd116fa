/*
 * Photo page that passes photo taps to a host implementing GalleryFragmentCallbacks once attached,
 * and lets a tap on the caption expand or collapse it.
 */
package com.dorbeza.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evrerel.flagship.features.photos.GalleryBaseFragment;

public class PhotoFragment extends com.evrerel.flagship.features.photos.PhotoFragment {
    public GalleryBaseFragment.GalleryFragmentCallbacks callbacks;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves callbacks null, so photo taps are
        // ignored.
        if (context instanceof GalleryBaseFragment.GalleryFragmentCallbacks) {
            this.callbacks = (GalleryBaseFragment.GalleryFragmentCallbacks) context;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // toggles between the full caption and three lines
        this.captionView.setOnClickListener(v -> {
            // Any line limit below the maximum counts as collapsed, so the first tap shows the
            // full caption.
            if (this.captionView.getMaxLines() < Integer.MAX_VALUE) {
                this.captionView.setMaxLines(Integer.MAX_VALUE);
            } else {
                this.captionView.setMaxLines(3);
            }
        });

        this.photoView.setOnClickListener(v -> {
            if (PhotoFragment.this.callbacks != null) {
                callbacks.onClick(v);
            }
        });
    }
}
