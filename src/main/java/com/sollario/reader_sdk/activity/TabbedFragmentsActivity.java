/*
 * Shows content pages in a view pager with tabs bound to it. setupViews first lets the parent find
 * the tab layout, then attaches the adapter from getAdapter and links the tabs to the pager.
 * updateItems later swaps the content list. Failures in either step go to onContentException.
 */
package com.sollario.reader_sdk.activity;

import android.util.Log;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.adapter.BasePagerAdapter;
import com.sollario.reader_sdk.adapter.PSContentAdapter;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.widget.PSViewPager;

import java.util.List;

public abstract class TabbedFragmentsActivity extends TabbedToolbarActivity {
    private static final String TAG = "PS_TabbedFragmentsActivity";

    protected PSViewPager mViewPager;
    protected BasePagerAdapter<IContent, List<IContent>> mAdapter;

    @Override
    public void setupViews() {
        // Must run first, because the parent setupViews assigns mTabLayout, which
        // setupWithViewPager below relies on.
        super.setupViews();
        try {
            mViewPager = findViewById(R.id.viewPager);

            mAdapter = getAdapter();

            if (mViewPager != null) {
                mViewPager.setAdapter(mAdapter);
                // Binding the tabs to the pager makes the tab layout build its tabs from the
                // adapter's pages.
                mTabLayout.setupWithViewPager(mViewPager);
            } else {
                Log.e(TAG, "You need to include a view pager in the layout to use this activity");
            }
        } catch (Throwable throwable) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG,
                    throwable));
        }
    }

    /**
     * @return PSContentAdapter or any subclass
     */
    public PSContentAdapter getAdapter() {
        return new PSContentAdapter(getSupportFragmentManager(), null);
    }

    public void updateItems(List<IContent> items) {
        try {
            // If this runs before setupViews, mAdapter is null and the error goes to
            // onContentException.
            mAdapter.setContents(items);
            // Without this notification the pager would keep showing the old pages after the list
            // is replaced.
            mAdapter.notifyDataSetChanged();
        } catch (Throwable throwable) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG,
                    throwable));
        }
    }
}
