/*
 * Navigation bar item whose content is one TextView. The base constructor inflates
 * navigation_bar_text_item into this FrameLayout and calls init, which finds item_text in that
 * root for getContentView to return.
 */
package com.sollario.reader_sdk.component.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * TextView based item for custom SollaRio navigation bar items.
 */
public class PSNavigationBarItemTextView extends PSNavigationBarItemView {

    private final static String TAG = PSNavigationBarItemTextView.class.getSimpleName();

    /**
     * Assigned by init while the base constructor runs. It has no initializer, so that assignment
     * is kept. It stays null in edit mode or when inflation fails.
     */
    private TextView mTextView;

    public PSNavigationBarItemTextView(Context context) {
        super(context);
    }

    public PSNavigationBarItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSNavigationBarItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getContentView() {
        return mTextView;
    }

    @Override
    public int getLayout() {
        return R.layout.navigation_bar_text_item;
    }

    @Override
    public void init(Context c) {
        super.init(c);
        // Any lookup or cast failure is reported through ReaderManager and swallowed.
        try {
            if (mRootView != null) {
                mTextView = (TextView) mRootView.findViewById(R.id.item_text);
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }
}
