/*
 * A FrameLayout menu paired with a PSMenuFAB, shown and hidden by switching its visibility. setup
 * must run first: it stores the button and config, attaches click listeners to the button and to
 * the menu, hides the menu, marks it loaded and tells the callback. In this class mHidden and the
 * view's visibility change together, and only inside shouldHideMenu(boolean), which every show or
 * hide path calls. Menu content is only stored: a refresh just requests a redraw.
 */
package com.sollario.reader_sdk.component.menu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.config.EditionState;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;

import java.util.ArrayList;

/**
 * The menu opened by the reader's floating action button: a click on the button shows or hides
 * it, a click on the menu itself hides it.
 */
public class PSFloatingMenu extends FrameLayout implements IMenuView {

    private PSMenuFAB mFab;
    private IConfigMenu mConfig;
    private PSConfigNavigationBarItems mNavBarExtras;
    private EditionState mEditionState;
    private boolean mLoaded;
    /**
     * Starts true, but the view keeps its default visibility until shouldHideMenu runs; setup
     * calls it.
     */
    private boolean mHidden = true;

    public PSFloatingMenu(@NonNull Context context) {
        super(context);
    }

    public PSFloatingMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PSFloatingMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Toggles the menu: when mHidden is true this calls shouldHideMenu(false) and the menu becomes
     * VISIBLE, and when it is false the menu is hidden. The view argument is not read.
     */
    public static void dispatchPrimaryClick(PSFloatingMenu menu, View view) {
        menu.shouldHideMenu(!menu.isHidden());
    }

    /**
     * Hides the menu whatever its current state.
     */
    public static void dispatchSecondaryClick(PSFloatingMenu menu, View view) {
        menu.shouldHideMenu(true);
    }

    public void setup(PSMenuFAB fab, IConfigMenu config, Handler handler, LoadingCallback callback) {
        mFab = fab;
        mConfig = config;
        if (fab != null) {
            // The button is optional: with a null fab only the menu's own click listener is set.
            fab.setOnClickListener(new FloatingMenuClickListener(this, 0));
        }
        setOnClickListener(new FloatingMenuClickListener(this, 1));
        // Hides the menu before marking it loaded and calling back, so setup never leaves it open.
        shouldHideMenu(true);
        setLoaded(true);
        if (callback != null) {
            callback.loaded(true);
        }
    }

    public boolean isHidden() {
        return mHidden;
    }

    public void shouldHideMenu() {
        shouldHideMenu(true);
    }

    public void shouldHideMenu(boolean hide) {
        mHidden = hide;
        // GONE rather than INVISIBLE, so a hidden menu takes no layout space.
        setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps the menu next to its button.
     */
    public void updatePosition() {
        // Aligns the menu's left edge with the button and puts its bottom at the button's top,
        // clamped to 0. For example, button y 500 and menu height 300 give y 200, while button y
        // 100 gives 0 instead of -200. getHeight is 0 before layout, so until then the menu sits
        // at the button's y.
        if (mFab != null) {
            setX(mFab.getX());
            setY(Math.max(0, mFab.getY() - getHeight()));
        }
    }

    public void refreshToolbars(ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states) {
        refreshMenu();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public EditionState getEditionState() {
        return mEditionState;
    }

    @Override
    public boolean isLoaded() {
        return mLoaded;
    }

    @Override
    public void onDestroy() {
        // After this, updatePosition does nothing because the button reference is gone.
        mFab = null;
        mConfig = null;
    }

    @Override
    public void openDrawer(int gravity, boolean animate) {
        // Shows the menu whatever the gravity, with no animation.
        shouldHideMenu(false);
    }

    @Override
    public void refreshMenu() {
        // Only requests a redraw; no child views are rebuilt from the stored config.
        invalidate();
    }

    @Override
    public void setEditionState(EditionState editionState) {
        mEditionState = editionState;
    }

    @Override
    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    @Override
    public void updateMenuContent(IConfigMenu menuConfig, PSConfigNavigationBarItems navBarExtras, boolean refresh) {
        // Config and extras are replaced whether or not refresh is set; refresh only adds a
        // redraw.
        mConfig = menuConfig;
        mNavBarExtras = navBarExtras;
        if (refresh) {
            refreshMenu();
        }
    }
}
