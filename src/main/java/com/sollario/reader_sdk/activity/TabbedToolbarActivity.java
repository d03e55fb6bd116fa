/*
 * Adds a tab strip to the custom toolbar activity. setupViews finds the tab layout and sends tab
 * selection to the subclass hooks. setupHeader builds the header from getConfigHeaderNavBar, or
 * hides it when there is no config. setupHeaderNavBar paints the tabs in the header's background
 * colour. Every hook is wrapped so that its exceptions go to onContentException instead of
 * propagating.
 */
package com.sollario.reader_sdk.activity;

import com.google.android.material.tabs.TabLayout;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.content.ContentException;

public abstract class TabbedToolbarActivity extends CustomToolbarActivity {
    private static final String TAG = "PS_TabbedToolbarActivity";

    /**
     * Null until setupViews finds R.id.tabLayout, and it stays null in layouts without one.
     */
    protected TabLayout mTabLayout;

    public static String getTag() {
        return TAG;
    }

    public abstract void onTabSelected(TabLayout.Tab tab);

    public abstract void onTabUnselected(TabLayout.Tab tab);

    @Override
    public void setupViews() {
        try {
            // The tab layout is found before super.setupViews runs, so mTabLayout is already set
            // for anything the parent setup triggers, such as the tab colouring in
            // setupHeaderNavBar.
            mTabLayout = findViewById(R.id.tabLayout);

            if (mTabLayout != null) {
                mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        try {
                            // A throwing subclass hook is reported through onContentException
                            // instead of escaping into the tab layout's callback.
                            TabbedToolbarActivity.this.onTabSelected(tab);
                        } catch (Throwable throwable) {
                            onContentException(new ContentException(ContentException.Reason.EXCEPTION,
                                    getTag(),
                                    throwable));
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        try {
                            TabbedToolbarActivity.this.onTabUnselected(tab);
                        } catch (Throwable throwable) {
                            onContentException(new ContentException(ContentException.Reason.EXCEPTION,
                                    getTag(),
                                    throwable));
                        }
                    }

                    // Reselecting the current tab is deliberately ignored.
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
            }
        } catch (Throwable throwable) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG,
                    throwable));
        }
        super.setupViews();
    }

    @Override
    public void setupHeader(boolean addBackBtn) {
        try {
            if (mHeaderNavBar == null) {
                mHeaderNavBar = findViewById(R.id.navigationBar);
            }

            IConfigNavigationBar config = getConfigHeaderNavBar();

            if (config != null) {
                // Always passes the flags false, true, true and false, so the lightIcons argument
                // of the two-argument form is never used here.
                setupHeaderNavBar(config, false, true, true, false);
            } else {
                // Without a config the header is marked loaded and hidden. If R.id.navigationBar
                // was not found either, the resulting exception is reported.
                mHeaderNavBar.setLoaded(true);
                hideNavBar(false);
            }
        } catch (Throwable throwable) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG,
                    throwable));
        }
    }

    /**
     * The parent's nav bar toggle is switched off for tabbed screens.
     */
    @Override
    public void setupNavBarToggle(IConfigNavigationBar configHeaderNavBar) {
        // do nothing
    }

    @Override
    public void setupHeaderNavBar(IConfigNavigationBar config, boolean lightIcons) {
        super.setupHeaderNavBar(config, lightIcons);

        try {
            if (config != null &&
                    mTabLayout != null) {
                if (config.getSettings() != null) {
                    // The tab strip takes the header's background colour so the two look like one
                    // bar. Without settings the tab colour is left unchanged.
                    mTabLayout.setBackgroundColor(config.getSettings().backgroundColor);
                }
            }
        } catch (Throwable throwable) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG,
                    throwable));
        }
    }
}
