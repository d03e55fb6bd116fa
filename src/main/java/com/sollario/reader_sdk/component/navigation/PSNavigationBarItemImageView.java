/*
 * Navigation bar item whose content is a single ImageView. The base class inflates
 * navigation_bar_image_item into this view, and init then finds item_image in that inflated root
 * so that getContentView can return it.
 */
package com.sollario.reader_sdk.component.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * ImageView based item for custom SollaRio navigation bar items.
 */
public class PSNavigationBarItemImageView extends PSNavigationBarItemView {

    private final static String TAG = PSNavigationBarItemImageView.class.getSimpleName();

    /**
     * Set by init while the base constructor runs. Because the field has no initializer, that
     * value is kept after super() returns. It stays null when inflation was skipped or failed.
     */
    private ImageView mImageView;

    public PSNavigationBarItemImageView(Context context) {
        super(context);
    }

    public PSNavigationBarItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSNavigationBarItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getContentView() {
        return mImageView;
    }

    @Override
    public int getLayout() {
        return R.layout.navigation_bar_image_item;
    }

    @Override
    public void init(Context c) {
        super.init(c);
        // Lookup or cast failures are reported through ReaderManager instead of being thrown, and
        // mImageView stays null.
        try {
            if (mRootView != null) {
                mImageView = (ImageView) mRootView.findViewById(R.id.item_image);
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }
}
