/*
 * Shows one gallery image with an optional title and caption. setupViews finds the image view and,
 * only when a details panel exists, the title and description views inside it. onViewCreated then
 * calls loadContent, which fills whichever of these views were found from mContent and passes the
 * image URL to the reader's image manager. An exception from loading is wrapped in a
 * ContentException and reported rather than thrown. decrypt always returns false.
 */
package com.sollario.reader_sdk.fragment.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.gallery.Image;
import com.sollario.reader_sdk.fragment.BaseContentFragment;
import com.sollario.reader_sdk.widget.TouchImageView;

public class ImageFragment extends BaseContentFragment<Image> {

    private static final String TAG = "PS_ImageFragment";
    public static String getLogTag() {
        return TAG;
    }
    protected TouchImageView mImageView = null;
    protected View mImageDetails = null;
    protected TextView mImageTitle = null;
    protected TextView mImageDescription = null;
    protected ProgressBar mProgressBar = null;

    public ImageFragment() {
    }

    @Override
    public int getLayout(){return R.layout.image_fragment;}
    @Override
    public void setupViews(View inflatedView) {
        super.setupViews(inflatedView);
        mImageView = inflatedView.findViewById(R.id.layout_imageview);
        mImageDetails = inflatedView.findViewById(R.id.image_details);
        // Title and description are looked up only inside the details panel, so without that panel
        // both stay null and loadContent skips them.
        if (mImageDetails != null) {
            mImageTitle = mImageDetails.findViewById(R.id.image_title);
            mImageDescription = mImageDetails.findViewById(R.id.image_description);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            loadContent();
        } catch (Exception e) {
            // Reporting instead of rethrowing keeps the failure from propagating out of
            // onViewCreated.
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManagerInstance.getInstance();
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public void loadContent() {
        super.loadContent();
        // With no content, none of the views are touched and no image is requested.
        if (mContent == null) return;
        if (mImageTitle != null) {
            String title = mContent.getDisplayName();
            int visibility = View.VISIBLE;
            // A null or empty title hides the title view completely instead of leaving an empty
            // line in the layout.
            if (TextUtils.isEmpty(title)){
                visibility = View.GONE;
                title = "";
            }

            mImageTitle.setText(title);
            mImageTitle.setVisibility(visibility);
        }
        if (mImageDescription != null) {
            String description = "";
            // A null or empty caption becomes "", so any text left from earlier content is
            // cleared.
            if (!TextUtils.isEmpty(mContent.getCaption())) {
                description = mContent.getCaption();
            }
            mImageDescription.setText(description);
            // LinkMovementMethod makes any link spans in the caption respond to taps.
            mImageDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (mImageView != null) {
            String imgUrl = mContent.getUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                // The URL is stored on the view under tag_imageUrl before the request; an empty
                // URL skips both the tag and the load.
                mImageView.setTag(R.id.tag_imageUrl, imgUrl);
                // The listener only logs success or failure; nothing in this class updates
                // mImageView itself once the request finishes.
                ReaderManagerInstance.getInstance().getImageManager().loadImage(mImageView, imgUrl, new IContentManager.IContentListener<ByteContent>() {
                    @Override
                    public void deliverContent(ByteContent content) {
                        Log.d(TAG, "deliverContent: ");
                    }

                    @Override
                    public void failed(ContentException ce) {
                        Log.e(TAG, "failed: ", ce);
                    }
                });


            }
        }
    }


    @Override
    public boolean decrypt() {
        return false;
    }
}
