/*
 * Adds a toolbar to BaseActivity: it sets the toolbar as the support action bar, tints its
 * navigation icon, and routes navigation clicks to onBackPressed. The back arrow appears only when
 * the screen was opened with the loaded-from-reader flag. This depends on the base doPostOnCreate
 * order, where setupArguments sets mDisplayBackBtn before setupViews calls setupToolbar to read
 * it. Failures in each step are wrapped in a ContentException and passed to
 * ReaderManager.reportError.
 */
package com.sollario.reader_sdk.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

public abstract class BaseToolbarActivity extends BaseActivity {
    private final static String TAG = BaseToolbarActivity.class.getSimpleName();
    /**
     * Stays false unless setupArguments copies a true mWasLoadedFromReader.
     */
    private boolean mDisplayBackBtn = false;
    protected Toolbar mToolbar;

    /**
     * Handle the toolbar back click
     *
     * @param baseToolbarActivity This activity
     * @param view                A view that may contain the back button
     */
    private static void runToolbarNavigationClick(final BaseToolbarActivity baseToolbarActivity, final View view) {
        // The clicked view is ignored. Back handling in BaseActivity also finishes the activity.
        baseToolbarActivity.onBackPressed();
    }

    @Override
    public void setupArguments() {
        super.setupArguments();
        try {
            getIntent().getExtras();

            //Display the back button if we were loaded from the reader itself
            mDisplayBackBtn = mWasLoadedFromReader;
        } catch (final Throwable e) {
            final ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Setup the toolbar and its attributes
     */
    public void setupToolbar(final boolean attachToActivity) {
        // If the layout has no toolbar view, mToolbar is null and the first dereference throws.
        // The catch reports that instead of crashing.
        try {
            setSupportActionBar(mToolbar);
            final Drawable navigationIcon = mToolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    runToolbarNavigationClick(BaseToolbarActivity.this, view);
                }
            });
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Both the up arrow and the home display use the same flag, so they are either
                // both shown or both hidden.
                actionBar.setDisplayHomeAsUpEnabled(mDisplayBackBtn);
                actionBar.setDisplayShowHomeEnabled(mDisplayBackBtn);
            }
        } catch (final Throwable e) {
            final ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        try {
            mToolbar = findViewById(R.id.toolbar);
            // super.setupViews runs first so the base views and the progress overlay are found
            // before the toolbar is set up.
            setupToolbar(true);
        } catch (final Throwable e) {
            final ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }
}
