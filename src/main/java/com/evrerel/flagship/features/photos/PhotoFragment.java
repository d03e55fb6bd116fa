/*
 * Builds a FrameLayout in code with a zoomable TouchImageView filling it and a caption TextView
 * pinned to the bottom, over the image. onViewCreated reads the URL and caption from the
 * arguments, shows the caption only when it is non-empty, and requests the bitmap from the host's
 * loader. The response puts the bitmap into the photo view. onDestroyView cancels the pending
 * request and drops the view references, so a response that arrives late finds photoView null.
 */
package com.evrerel.flagship.features.photos;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;
import com.evrerel.android.volley.toolbox.ImageLoaderProvider;
import com.evrerel.view.TouchImageView;

/**
 * Shows one photo (zoomable) with its caption below it. Arguments: "EXTRA_IMAGE_URL" and
 * "EXTRA_IMAGE_CAPTION"; the image is loaded through the host's {@link ImageLoaderProvider}.
 */
public class PhotoFragment extends Fragment {

    /** Lines of caption shown before it is expanded. */
    public static int captionMaxLines = 3;

    public TouchImageView photoView;
    public TextView captionView;
    /**
     * Kept so the pending request can be cancelled in onDestroyView.
     */
    private AnimatedImageLoader.AnimatedImageContainer imageContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        photoView = new TouchImageView(inflater.getContext());
        root.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        captionView = new TextView(inflater.getContext());
        // The static value is read at creation time, so changing it affects only views created
        // afterwards.
        captionView.setMaxLines(captionMaxLines);
        // FrameLayout stacks its children, so the bottom-aligned caption overlaps the lower part
        // of the photo.
        root.addView(captionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments give a null URL and a null caption.
        String url = args == null ? null : args.getString("EXTRA_IMAGE_URL");
        String caption = args == null ? null : args.getString("EXTRA_IMAGE_CAPTION");
        captionView.setText(caption);
        // Hidden for a null or empty caption.
        captionView.setVisibility(caption == null || caption.isEmpty() ? View.GONE : View.VISIBLE);
        // No request is made when the URL is null, the host is not an ImageLoaderProvider or its
        // loader is null; the photo then stays blank.
        if (url != null && getActivity() instanceof ImageLoaderProvider) {
            AnimatedImageLoader loader = ((ImageLoaderProvider) getActivity()).getImageLoader();
            if (loader != null) {
                imageContainer = loader.get(url, new AnimatedImageLoader.AnimatedImageListener() {
                    @Override
                    public void onResponse(AnimatedImageLoader.AnimatedImageContainer response, boolean isImmediate) {
                        Bitmap bitmap = response.getBitmap();
                        // Skips a response without a bitmap, and any response arriving after
                        // onDestroyView has nulled photoView.
                        if (bitmap != null && photoView != null) {
                            photoView.setImageBitmap(bitmap);
                        }
                    }

                    // Errors are ignored, so a failed load leaves the photo blank.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        // Nulling the views lets the listener's photoView check skip callbacks for a destroyed
        // view.
        photoView = null;
        captionView = null;
    }
}
