/*
 * Navigation bar item built around a SearchView from navigation_bar_search_item that can recolor
 * its parts. init finds search_item in the inflated root. updateTintColour stores a
 * PSConfigItemState and then walks the SearchView hierarchy through changeSearchViewTextColor,
 * which applies textColor to each EditText and tintColor to each ImageView drawable. The walk
 * reads mConfig at every step, so the config must be stored before it starts.
 */
package com.sollario.reader_sdk.component.navigation;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * SearchView based item for custom SollaRio navigation bar items.
 */
public class PSNavigationBarItemSearchView extends PSNavigationBarItemView {

    private final static String TAG = PSNavigationBarItemSearchView.class.getSimpleName();

    /**
     * Colors from the last non-null config passed to updateTintColour. Each step of the recursive
     * walk reads them.
     */
    private PSConfigItemState mConfig;
    /**
     * The last EditText met during the walk. It is overwritten for each one found.
     */
    private EditText mSearchQueryText;
    private SearchView mSearchView;

    public PSNavigationBarItemSearchView(Context context) {
        super(context);
    }

    public PSNavigationBarItemSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSNavigationBarItemSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * EditText and ImageView are handled as leaves. Any other ViewGroup is descended child by
     * child, and all other views are ignored. If mConfig was never set, the access throws and is
     * reported below.
     */
    public void changeSearchViewTextColor(View v) {
        if(null != v) {
            try {
                if (v instanceof EditText) {
                    mSearchQueryText = ((EditText) v);

                    // A color of 0 is treated as unset, so that color is left unchanged. The hint
                    // gets the same color as the query text.
                    if (mConfig.textColor != 0) {
                        mSearchQueryText.setTextColor(mConfig.textColor);
                        mSearchQueryText.setHintTextColor(mConfig.textColor);
                    }
                } else if (v instanceof ImageView) {
                    // SRC_ATOP keeps the drawable's alpha shape and fills it with the tint. A null
                    // drawable throws here and is caught below.
                    if (mConfig.tintColor != 0) {
                        ((ImageView) v).getDrawable().setColorFilter(mConfig.tintColor, PorterDuff.Mode.SRC_ATOP);
                    }
                } else if (v instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                        //recursively drill down
                        changeSearchViewTextColor(((ViewGroup) v).getChildAt(i));
                    }
                }
            } catch (Throwable t) {
                // Each recursion level has its own catch. A failure inside one child is reported
                // there, and the parent's loop goes on with its next child.
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }
        }
    }

    @Override
    public View getContentView() {
        return mSearchView;
    }

    @Override
    public int getLayout() {
        return R.layout.navigation_bar_search_item;
    }

    @Override
    public void init(Context c) {
        super.init(c);
        try {
            if (mRootView != null) {
                mSearchView = (SearchView) mRootView.findViewById(R.id.search_item);
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    public void updateTintColour(PSConfigItemState config) {
        // A null config is ignored and keeps earlier colors. When no SearchView was found, the
        // config is still stored but nothing is painted.
        if(null != config) {
            try {
                this.mConfig = config;
                if (mSearchView != null) {
                    changeSearchViewTextColor(mSearchView);
                }
            } catch (Throwable t) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }
        }
    }
}
