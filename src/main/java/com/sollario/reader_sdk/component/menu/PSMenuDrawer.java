/*
 * Hosts the reader menu inside a DrawerLayout, opens and closes the side panels held by a
 * PSMenuHelper, and holds back each menu item's action until the drawer has finished closing.
 * setup must run first: it stores the helper and its config, can attach a toolbar toggle,
 * registers a drawer listener, creates the menu view and then adds it to the drawer through
 * setupListViews. A click stores the item's Action in a view tag and closes the drawer;
 * onDrawerClosed later reads and clears that tag and hands the action to the action manager. The
 * side the menu opens from comes from the config's "originates" setting. Most methods catch
 * failures and report them through ReaderManager.reportError instead of throwing.
 */
package com.sollario.reader_sdk.component.menu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.config.EditionState;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

public class PSMenuDrawer extends androidx.drawerlayout.widget.DrawerLayout implements IMenuView
{
    private static final String TAG = "PS_PSMenuDrawer";
    /**
     * Side used when no helper panel is available: closeDrawer() closes it and openDrawer() falls
     * back to it. It is separate from getOpensFrom, which defaults to END.
     */
    protected int defaultGravity = Gravity.START;

    //Listeners
    protected androidx.drawerlayout.widget.DrawerLayout.DrawerListener mMenuDrawerListener;
    /**
     * Created only by setupDrawerToggle, and only when setup gets a toolbar and a true refresh
     * flag.
     */
    protected androidx.appcompat.app.ActionBarDrawerToggle mDrawerToggle;

    protected EditionState mEditionState;
    protected LoadingCallback mLoadingCallback;
    /**
     * Null until setup runs; the drawer methods check it and fall back to gravity-based
     * DrawerLayout calls while it is null.
     */
    protected PSMenuHelper mMenuHelper;
    protected PSMenuView mMenuView;
    /**
     * Taken from the helper in setup and replaced by updateMenuContent; getOpensFrom and
     * setupListViews read it.
     */
    protected IConfigMenu mConfig;

    public PSMenuDrawer(@NonNull Context context) {
        this(context, null);
    }

    public PSMenuDrawer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PSMenuDrawer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Static entry point used by the runnable that refreshMenu posts, so the private rebuild can
     * run later on the view's queue.
     */
    public static void runRefreshMenu(PSMenuDrawer menuDrawer){
        menuDrawer.doRefreshMenu();
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Rebuilds the menu views and the adapter for the side returned by getOpensFrom, passing 0 and
     * TargetViewDirection.All to the adapter update; does nothing until setup has supplied a
     * helper.
     */
    private void doRefreshMenu() {
        try {
            if (mMenuHelper != null) {
                int gravity = getOpensFrom();
                mMenuHelper.updateMenuViews(gravity);
                mMenuHelper.updateAdapter(gravity, 0, PSMenuHelper.TargetViewDirection.All);
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Called when drawer closed,
     * used to checked for any pending actions
     * @param view drawer view
     */
    public void checkAwaitingActions(@NonNull View view)
    {
        try {
            // The tag is cleared before dispatch, so each stored action is delivered at most once,
            // even if the drawer closes again later. With no pending click the tag is null and the
            // instanceof check skips everything.
            Object awaitingAction = getTag(R.id.tag_itemAction);
            setTag(R.id.tag_itemAction, null);
            if(awaitingAction instanceof Action){
                Action action = (Action)awaitingAction;
                Action.ActionName actionName = action.getName();
                if(actionName != null)
                {
                    //This is performed on toggling the menu
                    if(actionName.equals(Action.ActionName.TOGGLE_MENU)){
                        Log.d(TAG, "Ignoring " + actionName + ", menu should already be closed");
                    }
                    else {
                        //Notify Action Manager, will establish which listener to notify
                        ReaderManagerInstance.getInstance().getActionManager().notify(action);
                    }
                }
            }
        }
        catch (Throwable e)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Closes whichever helper panels exist, both when both are set, and then closes the
     * defaultGravity drawer if isDrawerOpen still reports an open drawer.
     */
    public void closeDrawer()
    {
        try
        {
            //Close Drawers
            if(mMenuHelper != null)
            {
                if(mMenuHelper.leftDrawer != null && mMenuHelper.rightDrawer != null)
                {
                    closeDrawer(mMenuHelper.leftDrawer);
                    closeDrawer(mMenuHelper.rightDrawer);
                }
                else if(mMenuHelper.leftDrawer != null)
                {
                    closeDrawer(mMenuHelper.leftDrawer);
                }
                else if(mMenuHelper.rightDrawer != null)
                {
                    closeDrawer(mMenuHelper.rightDrawer);
                }
            }

            //Close Default Drawer
            if(isDrawerOpen())
            {
                closeDrawer(defaultGravity);
            }
        }
        catch (Exception e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Works only when the view was inflated with an Activity context. Any other context makes the
     * cast throw, and the method returns null; the error is reported only in debug builds.
     * setupDrawerToggle passes this value on to ActionBarDrawerToggle.
     */
    public Activity getActivity() {
        try {
            return (Activity) this.getContext();
        }
        catch (Throwable e){
            if(PSUtils.isDebug()) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                ReaderManager.reportError(exception);
            }
            return null;
        }
    }

    @Override
    public EditionState getEditionState() {
        return mEditionState;
    }

    public LoadingCallback getLoadingCallback() {
        return mLoadingCallback;
    }

    public PSMenuHelper getMenuHelper() {
        return mMenuHelper;
    }

    /**
     * Get a new instance of Menu View,
     * this can be overridden for further customisation when setup
     * @param context Context from the Menu Drawer
     * @return MenuView
     */
    public PSMenuView getMenuView(Context context)
    {
        PSMenuView menuView = new PSMenuView(context);
        // MATCH_PARENT on both axes lets the menu view fill the drawer container it is added to.
        menuView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return menuView;
    }

    /**
     * Returns which side the menu originates from
     */
    public int getOpensFrom(){
        try{
            // The match ignores case: "Right" gives END and "left" gives START. Any other text, a
            // null config or null settings falls through to END. A null originates throws inside
            // the try, is reported, and also gives END.
            if(mConfig != null && mConfig.getSettings() != null){
                String originates = mConfig.getSettings().originates;
                if(originates.equalsIgnoreCase("right"))
                {
                    return Gravity.END;
                } else if(originates.equalsIgnoreCase("left"))
                {
                    return Gravity.START;
                }
            }
        }
        catch (Throwable e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return Gravity.END;
    }

    /**
     * Reached from every constructor. The one-argument constructor gets here through the
     * two-argument one. No fields are set here; all menu state is supplied later by setup.
     */
    public void init(Context context)
    {
        try{
            isInEditMode();
        }
        catch (Throwable e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    public boolean isDrawerOpen()
    {
        // When both panels exist only the left one is checked. With no helper, no panels or a
        // caught error, the result is true if either the START or the END drawer is open.
        try {
            if (mMenuHelper != null) {
                if (mMenuHelper.leftDrawer != null) {
                    return isDrawerOpen(mMenuHelper.leftDrawer);
                } else if (mMenuHelper.rightDrawer != null) {
                    return isDrawerOpen(mMenuHelper.rightDrawer);
                }
            }
        }
        catch (Throwable t)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }

        return isDrawerOpen(Gravity.START) || isDrawerOpen(Gravity.END);
    }

    @Override
    public boolean isLoaded() {
        // A drawer without a menu view counts as loaded, so this is true before setup has created
        // one.
        return mMenuView == null || mMenuView.isLoaded();
    }

    @Override
    public void onDestroy() {
        try{
            if (mMenuHelper != null) {
                mMenuHelper.onDestroy();
            }
            // Removing the listener stops later close events from dispatching stored actions once
            // the menu has been destroyed.
            removeDrawerListener(mMenuDrawerListener);
            mMenuDrawerListener = null;
        }catch (Throwable t){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

    /* Called when a Menu Item  (List, Navigation Bar etc) is clicked and not an Edit Menu Item */
    public void onMenuItemClicked(View view)
    {
        // Views whose config tag is missing or is not a PSConfigItemState are ignored. The action
        // is stored only when its name resolves. A second click before the drawer closes
        // overwrites the tag, so only the latest action is dispatched.
        if(view != null){
            try {
                Object config = view.getTag(R.id.tag_itemConfig);

                //Get Config
                PSConfigItemState stateConfig = null;
                if (config instanceof PSConfigItemState) {
                    stateConfig = (PSConfigItemState) config;
                } else
                    return;

                if (stateConfig.action != null) {
                    Action action = new Action(stateConfig.action);
                    if (action.getName() != null) {
                        //Store action in tag and close drawer
                        setTag(R.id.tag_itemAction, action);
                        closeDrawer();
                    }
                }
            }catch (Throwable t){
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(t);
                ReaderManager.reportError(exception);
            }
        }
    }

    /**
     * With both helper panels it opens both. With one it opens that one. With none, or with no
     * helper, it opens the default side with animation through the override below.
     */
    public void openDrawer() {
        try
        {
            //Open Drawers
            if(mMenuHelper != null)
            {
                if(mMenuHelper.leftDrawer != null && mMenuHelper.rightDrawer != null)
                {
                    openDrawer(mMenuHelper.leftDrawer);
                    openDrawer(mMenuHelper.rightDrawer);
                }
                else if(mMenuHelper.leftDrawer != null)
                {
                    openDrawer(mMenuHelper.leftDrawer);
                }
                else if(mMenuHelper.rightDrawer != null)
                {
                    openDrawer(mMenuHelper.rightDrawer);
                }
                else {
                    openDrawer(defaultGravity, true);
                }
            }
            else {
                //Open Drawer
                openDrawer(defaultGravity, true);
            }
        }
        catch (Throwable t)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public void openDrawer(int gravity, boolean animate)
    {
        // Overrides DrawerLayout. A START request falls back to the right panel when there is no
        // left one. An END request never uses the left panel. When a helper panel view is opened,
        // the animate flag is not passed on. Example: START with only rightDrawer set opens
        // rightDrawer.
        try
        {
            if(mMenuHelper != null){
                if(gravity == Gravity.START){
                    if(mMenuHelper.leftDrawer != null){
                        openDrawer(mMenuHelper.leftDrawer);
                    }
                    else if(mMenuHelper.rightDrawer != null){
                        openDrawer(mMenuHelper.rightDrawer);
                    }
                    else {
                        super.openDrawer(gravity, animate);
                    }
                }
                else if(gravity == Gravity.END){
                    if(mMenuHelper.rightDrawer != null){
                        openDrawer(mMenuHelper.rightDrawer);
                    }
                    else {
                        super.openDrawer(gravity, animate);
                    }
                }
                else {
                    super.openDrawer(gravity, animate);
                }
            }
            else {
                super.openDrawer(gravity, animate);
            }
        }
        catch (Throwable t)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

    public void setup(Context context, Toolbar toolbar, PSMenuHelper menuHelper, LoadingCallback callback)
    {
        try {
            // Passes true as refreshMenu, so the toggle is attached whenever a toolbar is given.
            setup(context, toolbar, menuHelper, true, callback);
        }
        catch (Throwable e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public void refreshMenu() {
        // Posting defers the rebuild to the view's message queue, so it runs on the UI thread
        // after the current work finishes.
        post(() -> runRefreshMenu(this));
    }

    public void setup(Context context, final Toolbar toolbar, PSMenuHelper menuHelper, boolean refreshMenu, LoadingCallback loadingCallback)
    {
        if(context != null){
            // menuHelper must not be null; otherwise getConfig throws, the error is reported and
            // the rest of setup is skipped. Helper and config are stored before setupListViews,
            // which checks both. setupMenuView runs first because setupListViews adds mMenuView
            // only when it exists.
            try {

                //Set Menu Helpers
                this.mMenuHelper = menuHelper;

                //Updated Config Reference
                this.mConfig = mMenuHelper.getConfig();

                //Get Loading Callback & Listener,
                //Save for callbacks on choosing menu item
                mLoadingCallback = loadingCallback;

                // Setup Toggle to open/close the drawers
                if(refreshMenu && toolbar != null){
                    // Here the refreshMenu flag only decides whether the toolbar toggle is
                    // created.
                    setupDrawerToggle(toolbar);
                }

                //Setup Drawer Listener
                mMenuDrawerListener = new androidx.drawerlayout.widget.DrawerLayout.DrawerListener() {

                    @Override
                    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                        //Unimplemented
                    }

                    @Override
                    public void onDrawerOpened(@NonNull View drawerView) {
                        //Unimplemented
                    }

                    @Override
                    public void onDrawerClosed(@NonNull View drawerView) {
                        try{
                            // This is where a click's deferred action is finally dispatched, after
                            // the close animation has ended.
                            checkAwaitingActions(drawerView);
                        }
                        catch (Throwable t){
                            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            exception.setInternalException(t);
                            ReaderManager.reportError(exception);
                        }
                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {
                        //Unimplemented
                    }
                };

                //Add Drawer listener
                addDrawerListener(mMenuDrawerListener);

                //Setup Menu View
                setupMenuView(context);

                //Menu.UI Lists
                setupListViews();

            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                ReaderManager.reportError(exception);
            }
        }
    }

    public void setupAdapter(int gravity, String edition)
    {
        try {
            final LoadingCallback.InitialDataLoadedListener listener = new LoadingCallback.InitialDataLoadedListener(){

                @Override
                public void allDataLoaded() {
                    //Notify Adapters, data changed
                    if(mLoadingCallback != null) {
                        mLoadingCallback.loaded(false);
                    }
                }
            };

            // Registers onMenuItemClicked as the item click handler, so list clicks go through the
            // tag-and-close flow. A null helper throws here, and the error is reported.
            mMenuHelper.setupAdapter(gravity, edition, this::onMenuItemClicked, 0, PSMenuHelper.TargetViewDirection.All, mLoadingCallback);
        }
        catch (Exception e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Set up ActionBarDrawerToggle
     * Toggle will Open/Close the menu drawer
     * @param toolbar Toolbar
     */
    public void setupDrawerToggle(final Toolbar toolbar) {
        try {
            // The two string resources are the open and close descriptions the toggle uses.
            // getActivity returns null when the context is not an Activity.
            mDrawerToggle = new ActionBarDrawerToggle(getActivity(), this, toolbar, com.soldebex.pdf.tools.R.string.open,
                    com.soldebex.pdf.tools.R.string.tools_misc_close);
            // Adding the toggle as a listener lets its toolbar indicator follow the drawer's slide
            // and open or close state.
            addDrawerListener(mDrawerToggle);
        }
        catch (Throwable t){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

    public void setupListView(ViewGroup container, String edition, View view)
    {
        try {
            // The view is placed on the configured side; for example, originates "left" puts it at
            // START. The adapter is then bound on that same side, and the loading callback is told
            // loaded(false).
            int gravity = getOpensFrom();

            //Add List View to Drawer
            mMenuHelper.addViewWithGravity(container, edition, view, gravity);

            //Setup Adapters
            setupAdapter(gravity, edition);

            //Refresh View, notify loading complete
            if(mLoadingCallback != null)
            {
                mLoadingCallback.loaded(false);
            }
        }
        catch (Exception e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Setup ListViews which the user can view
     * Once setup these will also be managed by the menuHelper in terms of displaying/updating etc.
     * This is an alternative to Android ViewPagers
     */
    public void setupListViews()
    {
        try {
            // Needs the helper, a config with settings, and a menu view. The drawer itself is the
            // container, and the edition is an empty string.
            if (mMenuHelper != null && mConfig != null && mConfig.getSettings() != null)
            {
                //Setup Menu View
                if (mMenuView != null) {
                    setupListView(this, "", mMenuView);
                }
            }
        }
        catch (Throwable e)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    public void setupMenuView(Context context)
    {
        //Create MenuView
        mMenuView = getMenuView(context);
        //Setup MenuView behaviours, visibility etc.
        mMenuView.setup(getMenuHelper(), getLoadingCallback());
    }

    @Override
    public void setEditionState(EditionState editionState) {
        mEditionState = editionState;
    }

    @Override
    public void setLoaded(boolean loaded) {
        try {
            // Does nothing until setupMenuView has created the menu view.
            if(mMenuView != null)
            {
                mMenuView.setLoaded(loaded);
            }
        }
        catch (Throwable e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    public void setLoadingCallback(LoadingCallback loadingCallback) {
        mLoadingCallback = loadingCallback;
    }

    @Override
    public void updateMenuContent(IConfigMenu menuConfig, PSConfigNavigationBarItems navBarExtras, boolean refresh) {
        try {
            //Store Menu Config Reference
            mConfig = menuConfig;

            if (mMenuHelper != null) {
                mMenuHelper.updateConfig(menuConfig);
                mMenuHelper.updateNavBarExtras(navBarExtras);
            }

            if(refresh) {
                refreshMenu();
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }
}
