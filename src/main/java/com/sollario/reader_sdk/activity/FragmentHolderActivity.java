/*
 * Hosts a single fragment, chosen by a class name in the launching intent's extras, under a header
 * bar built from those extras. setupArguments reads the class name, title and back button flag and
 * builds the header config. onStart either reuses a fragment already in the container or creates
 * one by reflection and adds it. The activity observes the action manager for its whole life: it
 * is added in setupComponents, enabled in doPostOnResume, disabled in onPause and removed in
 * onDestroy, and it closes itself on CLOSE_VIEW. Every step catches its own exceptions and passes
 * them to ReaderManager.reportError, so a failure never stops the lifecycle.
 */
package com.sollario.reader_sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.listener.ActivityInterface;
import com.sollario.reader_sdk.component.listener.FragmentInterface;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigAction;
import com.sollario.reader_sdk.component.object.config.PSConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.UUID;

public class FragmentHolderActivity extends CustomToolbarActivity implements IActionListener, FragmentInterface {
    public static final String HOLDER_HEADER_CONFIG = "holder_header_config";
    public static final String HOLDER_FOOTER_CONFIG = "holder_footer_config";
    public static final String ADD_BACK_BTN = "add_back_btn";

    private static final String TAG = "PS_FragmentHolderActivity";

    protected ViewGroup mContainer;
    protected ProgressBar mProgressBar;
    /**
     * Fully qualified class name taken from the "fragment_class" extra. It stays null when the
     * extra is absent, and then no fragment is created.
     */
    protected String mFragmentClass;
    /**
     * The hosted fragment. It is either found in the container after the fragment manager restores
     * it, or created by loadByReflection.
     */
    protected Fragment mDisplayedFragment;
    protected IConfigNavigationBar mHeaderConfig;
    protected IConfigNavigationBar mFooterConfig;

    @Override
    public int getLayout() {
        return R.layout.activity_fragmentholder;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        try {
            mContainer = findViewById(R.id.layout_fragmentHolder_container);

            // The progress bar belongs to the header bar, so without a header bar mProgressBar
            // stays null and reportProgress does nothing.
            if (mHeaderNavBar != null) {
                mProgressBar = mHeaderNavBar.getProgressBar();
                // Progress values passed to reportProgress are read against this fixed 0 to 100
                // scale, for example 40 means 40 percent.
                mProgressBar.setMax(100);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG, e));
        }
    }

    @Override
    public void setupHeaderNavBar(IConfigNavigationBar config, boolean lightIcons, boolean ignored) {
        // The third argument is dropped, and the call always forwards the fixed flags false, true
        // and false to the five-argument overload.
        setupHeaderNavBar(config, lightIcons, false, true, false);
    }

    @Override
    public void setupComponents() {
        super.setupComponents();
        try {
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG, e));
        }
    }

    @Override
    public void setupFooter() {
        super.setupFooter();
        try {
            if (mFooterNavBar == null) {
                mFooterNavBar = findViewById(R.id.footerNavigationBar);
            }

            if (mFooterNavBar != null) {
                mFooterNavBar.setLoaded(true);
                // The footer is marked loaded and then hidden straight away, because this screen
                // shows only a header.
                hideFooterNavBar(true);
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG, e));
        }
    }

    @Override
    public void reportProgress(final int progress,
                               final boolean reset) {
        // Updates only while the bar is visible. Once a reset has hidden it, every later call does
        // nothing.
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            // The update is posted to the bar's own message queue, so callers on any thread can
            // report progress.
            mProgressBar.post(() -> {
                try {
                    mProgressBar.setProgress(progress);
                    // A reset still sets the final value first, for example 100, and then hides
                    // the bar.
                    if (reset &&
                            mProgressBar.getVisibility() != View.GONE) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                            TAG, e));
                }
            });
        }
    }

    @SuppressWarnings("WeakerAccess")
    public Bundle getFragmentExtras() {
        // The fragment receives all of the intent's extras as its arguments, including the keys
        // this activity reads itself.
        return getIntent().getExtras();
    }

    @SuppressWarnings("unchecked")
    public void loadByReflection(String className,
                                 Bundle arguments) {
        try {
            Class clazz = Class.forName(className);
            // This needs a public no-argument constructor. Without one, or if the class cannot be
            // found, the error is reported and mDisplayedFragment keeps its old value.
            Object object = clazz.newInstance();

            // An object that is not a Fragment is dropped without any report, so loadFragment then
            // has nothing to show.
            if (object instanceof Fragment) {
                mDisplayedFragment = (Fragment) object;
                mDisplayedFragment.setArguments(arguments);

                if (mDisplayedFragment instanceof ActivityInterface) {
                    ((ActivityInterface) mDisplayedFragment).setFragmentInterface(this);
                }
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG, e));
        }
    }

    @SuppressWarnings("SameParameterValue")
    public void loadFragment(boolean replace) {
        try {
            if (mDisplayedFragment != null) {
                FragmentManager fm = getSupportFragmentManager();

                if (replace) {
                    FragmentTransaction trans = fm.beginTransaction();
                    trans.replace(R.id.layout_fragmentHolder,
                            mDisplayedFragment,
                            null);
                    // commit runs the transaction asynchronously. Committing after the activity
                    // state is saved throws, and that exception is reported.
                    trans.commit();
                } else {
                    FragmentTransaction trans = fm.beginTransaction();
                    trans.add(R.id.layout_fragmentHolder,
                            mDisplayedFragment,
                            null);
                    trans.commit();
                }
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG, e));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up and reconnected rather than created a second time.
            if (mDisplayedFragment == null) {
                mDisplayedFragment = getSupportFragmentManager().findFragmentById(R.id.layout_fragmentHolder);
                if (mDisplayedFragment instanceof ActivityInterface) {
                    ((ActivityInterface) mDisplayedFragment).setFragmentInterface(this);
                }
            }
            // A new fragment is created only when a class name was given and none was found. It is
            // added rather than replaced because the container is empty.
            if (!TextUtils.isEmpty(mFragmentClass) && mDisplayedFragment == null) {
                loadByReflection(mFragmentClass,
                        getFragmentExtras());
                loadFragment(false);
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG, e));
        }
    }

    @Override
    public void doPostOnResume(boolean argsHandled) {
        super.doPostOnResume(argsHandled);

        try {
            // Actions are delivered only between resume and pause, while the activity stays
            // registered until onDestroy.
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG, e));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG, e));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG, e));
        }
    }

    @Override
    public boolean handleAction(Action action) {
        try {
            Log.d(TAG, "Action: " + action.getName());

            // Returns true only for CLOSE_VIEW, which is handled like a back press. Any other
            // action, or an exception such as a null name, returns false.
            switch (action.getName()) {
                case CLOSE_VIEW:
                    onBackPressed();
                    return true;
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG, e));
        }
        return false;
    }

    @Override
    public void setupArguments() {
        super.setupArguments();
        try {
            Intent intent = getIntent();
            Bundle arguments = intent.getExtras();

            String title = null;

            boolean addBackBtn = false;

            // Missing keys leave the defaults: no fragment class, no title and no back button.
            if (arguments != null) {
                if (arguments.containsKey("fragment_class")) {
                    mFragmentClass = arguments.getString("fragment_class");
                }
                if (arguments.containsKey("fragment_title")) {
                    title = arguments.getString("fragment_title");
                }
                if (arguments.containsKey(ADD_BACK_BTN)) {
                    addBackBtn = arguments.getBoolean(ADD_BACK_BTN);
                }
            }

            // A header config can travel with the intent through the courier manager. Any object
            // that is not an IConfigNavigationBar is ignored and an empty config is used.
            Object object = ReaderManagerInstance.getInstance().getCourierManager().obtainObjectFromIntent(intent);

            if (object instanceof IConfigNavigationBar) {
                mHeaderConfig = (IConfigNavigationBar) object;
            }

            if (mHeaderConfig == null) {
                mHeaderConfig = new PSConfigNavigationBar();
            }

            if (addBackBtn) {
                PSConfigItem item = new PSConfigItem();
                item.setType("image");
                // Each generated item gets a random guid, so repeated setups never produce two
                // items with the same id.
                item.setGuid(UUID.randomUUID().toString());

                PSConfigItemState state = new PSConfigItemState();
                state.enabled = true;
                state.url = "swipe_back";
                state.isSquare = true;
                state.heightPercentage = 100;

                PSConfigAction action = new PSConfigAction();
                // The back button triggers the CLOSE_VIEW action, which comes back through
                // handleAction and calls onBackPressed.
                action.name = Action.ActionName.CLOSE_VIEW.getConfigName();
                state.action = action;

                item.setDefaultState(state);

                // Index 0 puts the back button before any left items already in the config.
                mHeaderConfig.addItem(mHeaderConfig.getItems().getLeft(), item, 0);
            }

            if (!TextUtils.isEmpty(title)) {
                PSConfigItem item = new PSConfigItem();
                item.setType("text");
                item.setGuid(UUID.randomUUID().toString());

                PSConfigItemState state = new PSConfigItemState();
                state.enabled = true;
                state.label = title;
                state.heightPercentage = 100;

                item.setDefaultState(state);

                // Added without an index, unlike the back button, so the title is not forced into
                // first place among the left items.
                mHeaderConfig.addItem(mHeaderConfig.getItems().getLeft(), item);
            }

            // Settings from a supplied config are kept. Only a config without settings gets a
            // visible white header.
            if (mHeaderConfig.getSettings() == null) {
                PSConfigNavigationBarSettings settings = new PSConfigNavigationBarSettings();
                settings.exists = true;
                settings.isHeader = true;
                settings.backgroundColor = Color.WHITE;
                mHeaderConfig.setSettings(settings);
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG, e));
        }
    }

    @Override
    public IConfigNavigationBar getConfigHeaderNavBar() {
        return mHeaderConfig;
    }

    @Override
    public IConfigNavigationBar getConfigFooterNavBar() {
        return mFooterConfig;
    }
}
