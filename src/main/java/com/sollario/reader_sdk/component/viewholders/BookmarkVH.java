/*
 * Binds a bookmark row made of a title TextView in the styling manager's primary font and a cover
 * ImageView that is reset on recycle. Click handling comes from BaseRecyclerViewVH, which forwards
 * item clicks to the optional listener.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class BookmarkVH extends BaseRecyclerViewVH {
    private static final String TAG = BookmarkVH.class.getSimpleName();

    public TextView mTitle;
    public ImageView mImageView;
    /**
     * Drawable resource id of the cover placeholder, set in init and reapplied in
     * recycleViewHolder.
     */
    public int mPlaceholder;

    /**
     * Constructor
     */
    public BookmarkVH(@NonNull View mainView) {
        super(mainView);
        // BaseRecyclerViewVH's constructor has already called init, which dispatched to this
        // override. The lookups and font setup therefore run a second time here.
        init(mainView);
    }

    /**
     * Constructor (With Listener)
     */
    public BookmarkVH(@NonNull View mainView, View.OnClickListener listener) {
        super(mainView, listener);
        init(mainView);
    }

    /**
     * Base Init Method
     */
    @Override
    public void init(View mainView) {
        // Loads the fonts first, so mPrimaryFont is ready for the title below.
        super.init(mainView);

        try {
            mTitle = mainView.findViewById(R.id.textView);

            // Set Font
            if (mTitle != null && mPrimaryFont != null) mTitle.setTypeface(mPrimaryFont);

            // Cover Image
            mImageView = mainView.findViewById(R.id.imageView);
            mPlaceholder = R.drawable.cover_placeholder;
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Recycle the View
     */
    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();

        try {
            if (mImageView != null) {
                // Removes the value kept under tag_imageUrl, so the recycled row carries nothing
                // from the previous bookmark's image.
                mImageView.setTag(R.id.tag_imageUrl, null);
                mImageView.setImageDrawable(null);
                mImageView.setImageResource(mPlaceholder);
                mImageView.setImageBitmap(null);
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }
}
