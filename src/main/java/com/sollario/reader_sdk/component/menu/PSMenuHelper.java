/*
 * Builds and holds the recycler-based drawer menus for a menu config. addViewWithGravity wires a
 * created view into a container, records it as the left (START) or right (END) drawer, and
 * registers its RecyclerView under a key. setupAdapter and updateAdapter then fill those recyclers
 * with the config's items. getMenuItems appends to those items the overflow-flagged navigation bar
 * items that sortItems gathers from the extras set through updateNavBarExtras. The recycler
 * registry and the leftDrawer and rightDrawer fields are the state these steps share, so
 * addViewWithGravity must run for a side before setupAdapter, updateAdapter, updateMenuViews or
 * onDestroy can reach it. Many methods catch any Throwable and report it through
 * ReaderManager.reportError instead of throwing, returning null or a default where a value is
 * expected.
 */
package com.sollario.reader_sdk.component.menu;


import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.adapter.MenuAdapter;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PSMenuHelper {

    /**
     * Selects which navigation bar lists sortItems scans for overflow items: Left, Right and
     * Middle take one list each, MainRight takes the right and middle lists, and All takes all
     * three.
     */
    public enum TargetViewDirection {
        Left, Right, MainRight, Middle, All
    }

    private static final String TAG = PSMenuHelper.class.getSimpleName();

    /**
     * Supplies the items, settings and background color used when building adapters; updateConfig
     * can replace it.
     */
    protected IConfigMenu mConfig;
    /**
     * Navigation bar lists whose overflow-flagged items are appended to the menu; while this is
     * null, sortItems returns null and no overflow extras or header are added.
     */
    protected PSConfigNavigationBarItems mNavBarItems;
    /**
     * Holds the adapter created by the latest setupAdapter call; updateStates forwards only to
     * this one.
     */
    public MenuAdapter mAdapter;
    /**
     * Item state arrays by key; getAdapter passes the array stored under its state key to
     * MenuAdapter, or null when the key is absent.
     */
    protected Map<String, SparseArray<PSConfigItemState.ITEM_STATE>> mStates;
    /**
     * Registry of recyclers, keyed first by drawer view and then by menu key; addRecycler fills
     * it, and setupAdapter, updateAdapter and onDestroy read it.
     */
    protected Map<View, Map<String, RecyclerView>> recyclers;

    /**
     * Starts with empty state and recycler maps, so every state lookup in getAdapter yields null
     * until states are put in.
     */
    public PSMenuHelper(PSConfigMenu pConfig) {
        this.mConfig = pConfig;
        mStates = new HashMap<>();
        recyclers = new HashMap<>();
    }

    /**
     * Keeps the caller's state map as given, so later entries the caller puts in it are seen by
     * getAdapter; a null map makes getAdapter fail, report, and return null.
     */
    public PSMenuHelper(IConfigMenu pConfig, Map<String, SparseArray<PSConfigItemState.ITEM_STATE>> pStates) {
        this.mConfig = pConfig;
        this.mStates = pStates;
        recyclers = new HashMap<>();
    }

    /**
     * Drawer roots recorded by addViewWithGravity for START and END gravity; they serve as the
     * keys into the recycler registry and as the targets of updateMenuViews and onDestroy.
     */
    public View rightDrawer, leftDrawer;

    public static void applyLayoutParams(View pTarget, ViewGroup.LayoutParams pLayoutParams){
        setLayoutParamsSafely(pTarget, pLayoutParams);
    }

    private static void setLayoutParamsSafely(View pTarget, ViewGroup.LayoutParams pLayoutParams){
        try {
            // Any Throwable, a null target included, is caught and reported instead of propagating
            // to the caller or to a posted runnable.
            pTarget.setLayoutParams(pLayoutParams);
        } catch (Throwable pExcept) {
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(pExcept);
            ReaderManager.reportError(c);
        }
    }

    /**
     * Register a recycler with the helper
     */
    public void addRecycler(View pView, String key, RecyclerView recycler){
        if(pView != null){
            Map<String, RecyclerView> existing = recyclers.get(pView);
            if(existing == null){
                existing = new HashMap<>();
            }

            existing.put(key, recycler);
            recyclers.put(pView, existing);
        }
    }


    /**
     * Apply and if necessary add a view to a container
     */
    public void addViewWithGravity(ViewGroup pContainer, String key, View pViewRootCreated, int gravity){
        try {
            // The recycler is either the created view itself or its child with id
            // recyclerview_menu; when neither exists, nothing below runs, so the view is not added
            // to the container either.
            RecyclerView rv = null;
            if(pViewRootCreated instanceof RecyclerView){
                rv = (RecyclerView)pViewRootCreated;
            } else {
                rv = pViewRootCreated.findViewById(R.id.recyclerview_menu);
            }
            if (rv != null) {
                int backgroundColor = getBackgroundColor();
                // When getBackgroundColor returns Integer.MAX_VALUE, the recycler keeps its
                // current background.
                if (backgroundColor != Integer.MAX_VALUE){
                    rv.setBackgroundColor(backgroundColor);
                }

                // An existing layout manager is kept; only a recycler without one gets a vertical
                // LinearLayoutManager.
                if (rv.getLayoutManager() == null) {
                    rv.setLayoutManager(new LinearLayoutManager(pContainer.getContext()));
                }

                // Inside a DrawerLayout, the view gets full height and the device-dependent width
                // from setDrawerLayoutWidth, and the gravity set on these params decides which
                // edge the drawer opens from.
                if(pContainer instanceof DrawerLayout) {
                    int width = setDrawerLayoutWidth(pContainer.getContext());

                    ViewGroup.LayoutParams l = pViewRootCreated.getLayoutParams();
                    DrawerLayout.LayoutParams dl = new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                    dl.gravity = gravity;
                    pViewRootCreated.setLayoutParams(dl);
                }
                // Records the container as the drawer when the recycler is the created view, and
                // otherwise records the created root; the recorded view becomes the registry key.
                // Gravity.LEFT and Gravity.RIGHT are not equal to START and END, so with those
                // values, or any other gravity, nothing is recorded and the recycler is not
                // registered.
                if(gravity == Gravity.START){
                    if(pViewRootCreated == rv){
                        leftDrawer = pContainer;
                    } else {
                        leftDrawer = pViewRootCreated;
                    }

                    addRecycler(leftDrawer, key, rv);
                } else if(gravity == Gravity.END){
                    if(pViewRootCreated == rv){
                        rightDrawer = pContainer;
                    } else {
                        rightDrawer = pViewRootCreated;
                    }

                    addRecycler(rightDrawer, key, rv);
                }
                // The view is added only when it is not the container itself and has no parent
                // yet, so calling again with an already attached view skips addView.
                if (pContainer != pViewRootCreated) {
                    if (pViewRootCreated.getParent() == null) {
                        pContainer.addView(pViewRootCreated);
                    }
                }
            }
        } catch (Throwable pExcept){
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(pExcept);
            ReaderManager.reportError(c);
        }
    }

    /**
     * Can be overridden to treat two item states as duplicates even when their label and action do not both match
     * @param state
     * @param existingState
     * @return Whether to consider the item a duplicate
     */
    public boolean checkForMismatchedDuplicates(PSConfigItemState state, PSConfigItemState existingState){
        // The base version adds no extra matches, so in getMenuItems an item counts as a duplicate
        // only when both its label and its action name match.
        return false;
    }

    /**
     * Clean up the recycler for GC purposes
     */
    public void destroyRecycler(RecyclerView pRecycler){
        // Only a BaseRecyclerViewAdapter is told it is destroyed; a null recycler or any other
        // adapter type is skipped, and the recycler still holds its adapter afterwards.
        if(pRecycler != null && pRecycler.getAdapter() instanceof BaseRecyclerViewAdapter){
            ((BaseRecyclerViewAdapter)pRecycler.getAdapter()).onAdapterDestroyed();
        }
    }

    /**
     * Remove all recyclers on a single view
     */
    public void destroyRecyclers(View pView){
        // Does nothing for a null view or for one that was never registered through addRecycler.
        Map<String, RecyclerView> pRecyclers = getRecyclers(pView);
        if(pRecyclers != null){
            for(Map.Entry<String, RecyclerView> e: pRecyclers.entrySet()){
                destroyRecycler(e.getValue());
            }
        }
    }

    /**
     * Creates a MenuAdapter from the settings, the state array under stateKey and the click
     * listener, then loads the items; on any failure it reports and returns null, and setupAdapter
     * then sets that null on the recycler.
     */
    public MenuAdapter getAdapter(PSConfigMenuSettings settings, String stateKey, View.OnClickListener action, ArrayList<IConfigItem> items){
        try {
            MenuAdapter adapter = new MenuAdapter(settings, mStates.get(stateKey), action);
            adapter.setItems(items);
            return adapter;
        } catch (Throwable pExcept){
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(pExcept);
            ReaderManager.reportError(c);
        }
        return null;
    }

    /**
     * Get background color, using the styling manager where available
     */
    public int getBackgroundColor(){
        // Resolves the color in tiers. With config settings present, it uses the styling manager's
        // reader_primary color with the config backgroundColor as the fallback, or the config
        // color alone when there is no styling manager. When the settings are missing or an error
        // occurs, it uses reader_primary with white as the fallback, or plain white.
        try {
            if (mConfig != null && mConfig.getSettings() != null) {
                if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getStylingManager() != null) {
                    return ReaderManagerInstance.getInstance().getStylingManager().getColor("reader_primary", mConfig.getSettings().backgroundColor);
                } else {
                    return mConfig.getSettings().backgroundColor;
                }
            }
        } catch (Throwable pExcept){
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(pExcept);
            ReaderManager.reportError(c);
        }
        if(ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getStylingManager() != null) {
            return ReaderManagerInstance.getInstance().getStylingManager().getColor("reader_primary", Color.WHITE);
        }

        return Color.WHITE;
    }

    /***
     * Gets the menu config for this helper
     */
    public IConfigMenu getConfig() {
        return mConfig;
    }

    /**
     * Returns a copy of contextConfig, or null when contextConfig is null or on error. If
     * sortItems finds overflow items for the direction, it first appends the overflow header, when
     * one is configured, and then each such item not already present. Example: with contextConfig
     * [Search, Share] and a single overflow extra whose label and action name equal Share's, only
     * the header is appended.
     */
    public ArrayList<IConfigItem> getMenuItems(List<IConfigItem> contextConfig, TargetViewDirection viewDirection){
        try {
            //Sort items into a collection of items that would make oveflow naturally.
            ArrayList<IConfigItem> overflowExtras = sortItems(mNavBarItems, viewDirection);
            if(contextConfig != null) {
                // Copying leaves the caller's list unchanged by the additions below.
                ArrayList<IConfigItem> actualItems = new ArrayList<>(contextConfig);
                if(overflowExtras != null && overflowExtras.size()>0){
                    if(mConfig != null && mConfig.getSettings() != null && mConfig.getSettings().overflowHeader != null) {
                        actualItems.add(mConfig.getSettings().overflowHeader);
                    }
                    for(IConfigItem i: overflowExtras){
                        PSConfigItemState defaultState = i.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                        if (defaultState != null) {
                            //If the item inside the extra overflow itms is already defined in the base menu, on navigation bar item, when overflowed don't show it inside the overflow.

                            boolean alreadyExists = false;
                            // Each candidate is compared with every item now in actualItems,
                            // including the header and any extras appended earlier in this loop,
                            // so an item listed on two nav bar sides is added once. Labels are
                            // compared ignoring case and need a non-null candidate label; action
                            // names are compared ignoring case and need both actions non-null.
                            if (defaultState.overflow) {
                                for (IConfigItem existingItem : actualItems) {
                                    PSConfigItemState existingState = existingItem.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                                    if (existingState != null) {
                                        boolean localeMatch = defaultState.label != null && defaultState.label.equalsIgnoreCase(existingState.label);
                                        boolean actionMatch = defaultState.action != null && existingState.action != null && defaultState.action.name.equalsIgnoreCase(existingState.action.name);
                                        if ((localeMatch && actionMatch) || checkForMismatchedDuplicates(defaultState, existingState)) {
                                            alreadyExists = true;
                                        }
                                    } else {
                                        // An existing item without a default state cannot match, so it is skipped
                                        continue;
                                    }
                                }
                            }

                            if(defaultState.overflow && !alreadyExists){
                                actualItems.add(i);
                            }

                        }
                    }
                }
                return actualItems;
            }
        } catch (Throwable pExcept){
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(pExcept);
            ReaderManager.reportError(c);
        }
        return null;
    }


    /**
     * Two-level lookup that returns null when the view is null, is unregistered, or has nothing
     * stored under the key.
     */
    public RecyclerView getRecycler(View pView, String key){
        Map<String, RecyclerView> pRecyclers = getRecyclers(pView);
        if(pRecyclers != null){
            return pRecyclers.get(key);
        }

        return null;
    }

    public Map<String, RecyclerView> getRecyclers(View pView){
        if(pView != null) {
            return recyclers.get(pView);
        }
        return null;
    }

    public Map<String, SparseArray<PSConfigItemState.ITEM_STATE>> getStates(){
        return mStates;
    }

    public void onDestroy(){
        try {
            // Only the recyclers registered under the two drawer fields are reached, and the
            // registry itself is not cleared.
            if (recyclers != null && !recyclers.isEmpty()) {
                destroyRecyclers(leftDrawer);
                destroyRecyclers(rightDrawer);
            }
        } catch (Throwable pExcept){
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(pExcept);
            ReaderManager.reportError(c);
        }
    }

    /**
     * Only computes a pixel width; no view is changed here. Phones in portrait get MATCH_PARENT,
     * as does any error. Phones in landscape and devices that are neither phone nor tablet get
     * 300dp, and tablets get 320dp, each scaled by display density. Example: a tablet with density
     * 2.0 gets (int)(320 * 2.0) = 640 pixels.
     */
    public int setDrawerLayoutWidth(Context pContext) {
        try {
            int width = DrawerLayout.LayoutParams.MATCH_PARENT;

            float scaleSize = pContext.getResources().getDisplayMetrics().density;
            if (!DeviceUtils.isPhone(pContext)) {
                if (!DeviceUtils.isTablet(pContext)) {
                    width = (int) (300 * scaleSize);
                } else {
                    width = (int) (320 * scaleSize);
                }
            } else if (pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = (int) (300 * scaleSize);
            }
            return width;
        } catch (Throwable pExcept){
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(pExcept);
            ReaderManager.reportError(c);
        }
        return DrawerLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * Builds items from the whole config item list plus the overflow extras for direction, stores
     * a new adapter in mAdapter, and sets it on the recycler under key for the START drawer, or
     * for the END drawer with any other gravity.
     */
    public void setupAdapter(int gravity, String key, View.OnClickListener action, int selectedItemIndex, TargetViewDirection direction, LoadingCallback loadingCallback) {
        try {
            // A missing or empty item list leaves mAdapter and the recycler untouched.
            if (mConfig != null && mConfig.getItems() != null && mConfig.getItems() != null && mConfig.getItems().size() > 0) {
                ArrayList<IConfigItem> items = getMenuItems(new ArrayList<>(mConfig.getItems()), direction);
                mAdapter = getAdapter(mConfig.getSettings(), key, action, items);

                // If no recycler is registered for this side and key, v is null and setAdapter
                // throws; the error is reported, but mAdapter already holds the new adapter.
                RecyclerView v = getRecycler(gravity == Gravity.START ? leftDrawer : rightDrawer, key);
                v.setAdapter(mAdapter);
            }
        } catch (Throwable pExcept){
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(pExcept);
            ReaderManager.reportError(c);
        }
    }

    /**
     * Collects, in left, right, middle order, the items from the sides chosen by direction whose
     * default state has overflow set. Returns null when contextExtras is null or on error, and an
     * empty list when nothing qualifies. Example: MainRight with two overflow items on the right
     * and one in the middle returns the two right items followed by the middle one.
     */
    public ArrayList<IConfigItem> sortItems(PSConfigNavigationBarItems contextExtras, TargetViewDirection direction){
        if(contextExtras != null) {
            try {
                ArrayList<IConfigItem> extras = new ArrayList<>();

                boolean appendLeft = false, appendRight = false, appendMiddle = false;
                switch (direction) {
                    case Left:
                        appendLeft = true;
                        break;
                    case Middle:
                        appendMiddle = true;
                        break;
                    case MainRight:
                        appendRight = appendMiddle = true;
                        break;
                    case Right:
                        appendRight = true;
                        break;
                    case All:
                        appendLeft = appendRight = appendMiddle = true;
                        break;
                }

                if (appendLeft && contextExtras.left != null && contextExtras.left.size() > 0) {
                    for (IConfigItem i : contextExtras.left) {
                        PSConfigItemState state = i.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                        if(state != null && state.overflow) {
                            extras.add(i);
                        }
                    }
                }
                if (appendRight && contextExtras.right != null && contextExtras.right.size() > 0) {
                    for (IConfigItem i : contextExtras.right) {
                        PSConfigItemState state = i.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                        if(state != null && state.overflow) {
                            extras.add(i);
                        }
                    }
                }

                if (appendMiddle && contextExtras.middle != null && contextExtras.middle.size() > 0) {
                    for (IConfigItem i : contextExtras.middle) {
                        PSConfigItemState state = i.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                        if(state != null && state.overflow) {
                            extras.add(i);
                        }
                    }
                }

                return extras;
            } catch (Throwable pExcept) {
                ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                c.setInternalException(pExcept);
                ReaderManager.reportError(c);
            }
        }
        return null;
    }

    /**
     * For each recycler on the chosen drawer, rebuilds its items from the config items stored
     * under that recycler's key plus the overflow extras, and swaps them into the existing
     * adapter. Recyclers whose adapter is not a BaseRecyclerViewAdapter are left unchanged.
     */
    public void updateAdapter(int gravity, int selectedItemIndex, TargetViewDirection direction) {
        try {
            // The guard checks the whole item list, while each recycler's items come from getItems
            // with its own key.
            if (mConfig != null && mConfig.getItems() != null && mConfig.getItems() != null && mConfig.getItems().size() > 0) {
                Map<String, RecyclerView> sideRecyclers = getRecyclers(gravity == Gravity.START ? leftDrawer : rightDrawer);
                if(sideRecyclers != null) {
                    for (Map.Entry<String, RecyclerView> e : sideRecyclers.entrySet()) {
                        ArrayList<IConfigItem> items = getMenuItems(mConfig.getItems(e.getKey()), direction);
                        RecyclerView r = e.getValue();
                        if(r.getAdapter() instanceof BaseRecyclerViewAdapter) {
                            BaseRecyclerViewAdapter a = (BaseRecyclerViewAdapter)r.getAdapter();
                            a.getItems();
                            a.setItems(items);
                            // The items are replaced at once, but notifyDataSetChanged is posted
                            // to the view's queue and so runs later on the UI thread.
                            r.post(a::notifyDataSetChanged);
                        }
                    }
                }
            }
        } catch (Throwable pExcept){
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(pExcept);
            ReaderManager.reportError(c);
        }
    }

    /**
     * Only swaps the config; existing adapters keep their items until setupAdapter or
     * updateAdapter runs again.
     */
    public void updateConfig(IConfigMenu pConfig){
        this.mConfig = pConfig;
    }

    /**
     * Update the views beloning to this helper
     * @param gravity
     */
    public void updateMenuViews(int gravity){
        try {
            View target = gravity == Gravity.START ? leftDrawer : rightDrawer;
            if(target != null) {
                Context context = target.getContext();
                if(context != null){
                    // Changes the drawer's current params object in place, then passes it to
                    // setLayoutParams in a posted call so the new width takes effect; a view
                    // without params throws here and the error is reported.
                    ViewGroup.LayoutParams newParams = target.getLayoutParams();
                    newParams.width = setDrawerLayoutWidth(context);

                    target.post(() -> applyLayoutParams(target, newParams));
                }
            }
        } catch (Throwable pExcept){
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(pExcept);
            ReaderManager.reportError(c);
        }
    }

    /**
     * Application of the navigation bar items state to help BUILD the overflow menu. Since these exists on their own.
     * @param extras
     */
    public void updateNavBarExtras(PSConfigNavigationBarItems extras) {
        this.mNavBarItems = extras;
    }

    public void updateStates(SparseArray<PSConfigItemState.ITEM_STATE> pStates) {
        try {
            // Only the adapter from the last setupAdapter call is updated; other registered
            // recyclers and the state map are left as they are.
            if (mAdapter != null) {
                mAdapter.updateStates(pStates);
            }
        } catch (Throwable pExcept){
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(pExcept);
            ReaderManager.reportError(c);
        }
    }
}
