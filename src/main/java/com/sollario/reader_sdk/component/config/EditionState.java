/*
 * Tracks the current ITEM_STATE of configurable items in the reader's navigation bars and menus,
 * keyed by each item's index in its config list. Six SparseArrays cover the left, middle and right
 * areas, each in a main set and a footer set chosen by the isMainView flag, and a map holds one
 * array per menu key. The setup methods seed these arrays from the items' own current states. The
 * update methods take an action, find every item in a list whose states carry the same action name
 * after translation by the action manager, and record the target state both here and on the item.
 * Many methods catch any Throwable, report it as a ContentException through
 * ReaderManager.reportError and carry on, returning partial results, an empty result or null.
 */
package com.sollario.reader_sdk.component.config;

import android.text.TextUtils;
import android.util.SparseArray;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView.NavBar_Area;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState.ITEM_STATE;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditionState {

    private static final String TAG = "EditionState";

    /**
     * Main-bar states per area, indexed by the item's position in the matching config list for
     * middle, left or right.
     */
    private SparseArray<ITEM_STATE> mMiddleStates;
    private SparseArray<ITEM_STATE> mLeftStates;
    private SparseArray<ITEM_STATE> mRightStates;
    /**
     * Footer counterparts, returned and replaced when isMainView is false.
     */
    private SparseArray<ITEM_STATE> mFooterMiddleStates;
    private SparseArray<ITEM_STATE> mFooterLeftStates;
    private SparseArray<ITEM_STATE> mFooterRightStates;
    /**
     * One states array per menu key from IConfigMenu.getItemMap. setupMenuStates swaps in a whole
     * new map.
     */
    private HashMap<String, SparseArray<ITEM_STATE>> mMenuStates;

    /**
     * Starts with every array and the menu map empty. If allocation fails, the error is reported
     * and any field not yet assigned stays null.
     */
    public EditionState(){
        try {
            mMiddleStates = new SparseArray<ITEM_STATE>();
            mLeftStates = new SparseArray<ITEM_STATE>();
            mRightStates = new SparseArray<ITEM_STATE>();
            mFooterMiddleStates = new SparseArray<ITEM_STATE>();
            mFooterLeftStates = new SparseArray<ITEM_STATE>();
            mFooterRightStates = new SparseArray<ITEM_STATE>();
            mMenuStates = new HashMap<String, SparseArray<ITEM_STATE>>();
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * true selects the main array and false the footer one. The array itself is returned, so a
     * caller writing into it changes this state directly.
     */
    public SparseArray<ITEM_STATE> getLeftStates(boolean isMainView) {
        if (isMainView)
            return mLeftStates;
        return mFooterLeftStates;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, SparseArray<ITEM_STATE>> getMenuStates() {
        return mMenuStates;
    }

    public SparseArray<ITEM_STATE> getMiddleStates(boolean isMainView) {
        if (isMainView)
            return mMiddleStates;
        return mFooterMiddleStates;
    }

    public SparseArray<ITEM_STATE> getRightStates(boolean isMainView) {
        if (isMainView)
            return mRightStates;
        return mFooterRightStates;
    }

    /**
     * Keeps the caller's array by reference, replacing the old one. Later setup and update calls
     * write into that same array.
     */
    public void setLeftStates(SparseArray<ITEM_STATE> pStates, boolean isMainView) {
        if (isMainView)
            mLeftStates = pStates;
        else
            mFooterLeftStates = pStates;
    }

    public void setMenuStates(HashMap<String, SparseArray<ITEM_STATE>> pStates) {
        mMenuStates = pStates;
    }

    public void setMiddleStates(SparseArray<ITEM_STATE> pStates, boolean isMainView) {
        if (isMainView)
            mMiddleStates = pStates;
        else
            mFooterMiddleStates = pStates;
    }

    public void setRightStates(SparseArray<ITEM_STATE> pStates, boolean isMainView) {
        if (isMainView)
            mRightStates = pStates;
        else
            mFooterRightStates = pStates;
    }

    /**
     * Builds a fresh map with one entry per key of the menu's item map and fills each array from
     * that key's items. It then installs the map and returns it. pConfigMenu must be non-null,
     * because this method has no catch of its own.
     */
    public Map<String, SparseArray<ITEM_STATE>> setupMenuStates(IConfigMenu pConfigMenu) {

        HashMap<String, SparseArray<ITEM_STATE>> menuStates = new HashMap<>();

        Map<String, List<IConfigItem>> itemMap = pConfigMenu.getItemMap();
        if  (itemMap != null) {
            for(Map.Entry<String, List<IConfigItem>> entry: itemMap.entrySet()) {

                String key = entry.getKey();
                List<IConfigItem> items = entry.getValue();

                // Reusing the existing array keeps states recorded earlier for this key. A key
                // seen for the first time starts with an empty array.
                SparseArray<ITEM_STATE> states = mMenuStates.get(key);

                if (states == null)
                    states = new SparseArray<ITEM_STATE>();

                SparseArray<ITEM_STATE> menuState = setupStates(states, items);

                menuStates.put(key, menuState);

            }
        }

        // Replacing the map drops keys that no longer appear in the menu config. If getItemMap
        // returned null, the result is an empty map.
        setMenuStates(menuStates);

        return menuStates;

    }

    /**
     * Seeds only the main bar. Footer arrays need the two-argument overload called with false.
     */
    public void setupNavBarStates(IConfigNavigationBar pConfigItems) {
        try{
            setupNavBarStates(pConfigItems, true);
        }catch (Throwable e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Each qualifying item acts as a source: its current state is copied to every index in the
     * same list that shares its translated action name or its guid. The array is changed in place
     * and the same instance is returned, so after a failure it holds whatever was written before
     * it.
     */
    public SparseArray<ITEM_STATE> setupStates(SparseArray<ITEM_STATE> pStates, List<IConfigItem> pItems) {
        try {
            if (pItems != null){
                for (IConfigItem item : pItems) {

                    // Only items with more than one state, and a current state that carries an
                    // action, act as sources. Single-state items can still receive a state as
                    // targets.
                    if ((item.getStates().size() > 1) && (item.getCurrentConfigItemState() != null) && (item.getCurrentConfigItemState().action != null)) {
                        Action action = new Action(item.getCurrentConfigItemState().action);

                        ITEM_STATE state = item.getCurrentState();

                        Action.ActionName en = ReaderManagerInstance.getInstance().getActionManager().translateSystemActionToUserAction(action);
                        String nGuid = item.getGuid();
                        // Passing the item's own guid makes it match itself even when the names
                        // differ. Example: if items 0 and 2 share an action name and item 0's
                        // current state is S, S is written at 0 and 2 and index 1 is untouched. If
                        // item 2 is also a source, it writes last, so its state wins.
                        List<Integer> listItemsToUpdate = this.getIndexesForActionName(pItems, en, action, state, nGuid);
                        if (!listItemsToUpdate.isEmpty())
                            for (Integer index : listItemsToUpdate)
                                pStates.put(index, state);
                    }
                }
            }
        }catch (Throwable e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return pStates;
    }

    /**
     * Takes the default key and that key's items from the config manager's menu, so only that
     * menu's states change.
     */
    public List<Integer> updateMenuStates(Action pAction, ITEM_STATE pTargetItemState) {
        IConfigMenu congifMenu = ReaderManagerInstance.getInstance().getConfigManager().getMenu();
        return updateMenuStates(pAction, pTargetItemState, congifMenu.getDefaultKey(), congifMenu.getItems());
    }

    /**
     * Applies the update to the reader nav bar items from the config manager and discards the
     * returned index map.
     */
    public void updateNavBarStates(Action pAction, ITEM_STATE pTargetItemState, boolean isMainView) {
        try{
            PSConfigNavigationBarItems configItems = ReaderManagerInstance.getInstance().getConfigManager().getReaderNavBarItems();
            updateNavBarStates(pAction, pTargetItemState, configItems, isMainView);
        }catch (Throwable e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Returns null when pState is null or the lookup throws. Otherwise it returns the changed
     * indexes, an empty list when nothing matches. Matching here uses the action name only, with
     * no guid.
     */
    public List<Integer> updateState(SparseArray<ITEM_STATE> pState, Action pAction, ITEM_STATE pTargetItemState, List<IConfigItem> pItems) {
        List<Integer> itemsToUpdate= null;
        try {
            if (pState != null) {

                Action.ActionName en = ReaderManagerInstance.getInstance().getActionManager().translateSystemActionToUserAction(pAction);

                itemsToUpdate = this.getIndexesForActionName(pItems, en, pAction, pTargetItemState);
                if (itemsToUpdate != null) {

                    for (Integer i : itemsToUpdate){
                        // Each matched index is written both to the states array and onto the
                        // config item, which keeps the two in step.
                        pState.put(i, pTargetItemState);
                        // setup items GUI:
                        pItems.get(i).setCurrentState(pTargetItemState);
                    }
                }
            }
        }catch (Throwable e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return itemsToUpdate;
    }

    /**
     * Copies each of the six arrays with SparseArray.clone and rebuilds the menu map with cloned
     * arrays, so later writes to the copy's arrays do not reach this instance's arrays.
     */
    @Override
    public EditionState clone() {
        try {
            EditionState newEditionState = new EditionState();
            newEditionState.mLeftStates = mLeftStates.clone();
            newEditionState.mMiddleStates = mMiddleStates.clone();
            newEditionState.mRightStates = mRightStates.clone();

            newEditionState.mFooterLeftStates = mFooterLeftStates.clone();
            newEditionState.mFooterMiddleStates = mFooterMiddleStates.clone();
            newEditionState.mFooterRightStates = mFooterRightStates.clone();

            newEditionState.mMenuStates = new HashMap<String, SparseArray<ITEM_STATE>>();
            for (Map.Entry<String, SparseArray<ITEM_STATE>> entry : mMenuStates.entrySet())
                newEditionState.mMenuStates.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().clone());
            return newEditionState;
        } catch (Throwable e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
            // Callers get null on failure. For example, if any of the six arrays was set to null
            // through a setter, the clone call throws and ends up here.
            return null;
        }
    }

    /**
     * With no guid, items match by action name alone.
     */
    public List<Integer> getIndexesForActionName(List<IConfigItem> pItems, Action.ActionName pName, Action pSourceAction, ITEM_STATE pState) {
        return getIndexesForActionName(pItems, pName, pSourceAction, pState, null);
    }

    /**
     * Scans every item and each of its states in turn, and adds the item's index at most once. An
     * empty list is returned for null pItems. After a failure, the list holds the indexes found
     * before it.
     */
    public List<Integer> getIndexesForActionName(List<IConfigItem> pItems, Action.ActionName pName, Action pSourceAction, ITEM_STATE pState, String pGuid) {
        List<Integer> itemsToUpdate = new ArrayList<Integer>();
        try {
            if (pItems != null) {
                for (int i = 0, len = pItems.size(); i < len; i++) {

                    IConfigItem tmpItem = pItems.get(i);

                    for (PSConfigItemState s : tmpItem.getStates().values()) {
                        if ((s != null) && (s.action != null)) {

                            Action tmpAction = new Action(s.action);
                            // A state matches when the given name equals its action's name, or
                            // when a non-empty pGuid equals the item's guid.
                            if (((pName != null) && pName.equals(tmpAction.getName())) || (!TextUtils.isEmpty(pGuid) && tmpItem.getGuid().equals(pGuid))) {


                                HashMap<Action.ActionParam, Object> sourceParams = pSourceAction.getParams();
                                // For OPEN_CUSTOM_VIEW, when both actions carry a CUSTOM_VIEW
                                // parameter, they must name the same view, ignoring case: "Front"
                                // and "front" match, "Front" and "Sport" do not. If either action
                                // lacks the parameter, the first match is enough.
                                if (Action.ActionName.OPEN_CUSTOM_VIEW.equals(pName) && (sourceParams != null)) {

                                    HashMap<Action.ActionParam, Object> targetParams = tmpAction.getParams();

                                    if ((targetParams != null) &&
                                            sourceParams.containsKey(Action.ActionParam.CUSTOM_VIEW) &&
                                            targetParams.containsKey(Action.ActionParam.CUSTOM_VIEW)) {
                                        String sourceViewname = (String) sourceParams.get(Action.ActionParam.CUSTOM_VIEW);
                                        String targetViewname = (String) targetParams.get(Action.ActionParam.CUSTOM_VIEW);

                                        // custom views only match when their view names agree
                                        if ((sourceViewname == null) || !sourceViewname.equalsIgnoreCase(targetViewname)) {
                                            // continue moves to this item's next state, not to the
                                            // next item, so another state of the same item can
                                            // still match.
                                            continue;
                                        }

                                    }
                                }
                                itemsToUpdate.add(i);
                                // Stopping at the first matching state keeps each index from being
                                // added twice.
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return itemsToUpdate;

    }

    /**
     * A key missing from mMenuStates hands updateState a null array, so this returns null and
     * leaves the items untouched.
     */
    public List<Integer> updateMenuStates(Action pAction, ITEM_STATE pTargetItemState, String pKey, List<IConfigItem> pItems) {
        return updateState(mMenuStates.get(pKey), pAction, pTargetItemState, pItems);
    }

    /**
     * Handles middle, then left, then right. Areas whose list is null are skipped, and a null bar
     * config or item set does nothing.
     */
    public void setupNavBarStates(IConfigNavigationBar pConfigItems, boolean isMainView) {
        try {
            if (pConfigItems != null) {
                PSConfigNavigationBarItems configItems = pConfigItems.getItems();
                if (configItems != null) {
                    setupNavBarStates(NavBar_Area.MIDDLE, configItems, isMainView);
                    setupNavBarStates(NavBar_Area.LEFT, configItems, isMainView);
                    setupNavBarStates(NavBar_Area.RIGHT, configItems, isMainView);
                }
            }
        }catch (Throwable e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * The map gets an entry only for areas whose items and states are both non-null. On failure it
     * is returned as it stands, never null.
     */
    public Map<NavBar_Area, List<Integer>> updateNavBarStates(Action pAction, ITEM_STATE pTargetItemState, PSConfigNavigationBarItems pConfigItems, boolean isMainView) {

        Map<NavBar_Area, List<Integer>> mapIndexes = new HashMap<NavBar_Area, List<Integer>>();
        try {
            if (pConfigItems != null) {

                SparseArray<ITEM_STATE> states = getMiddleStates(isMainView);
                List<IConfigItem> items = pConfigItems.middle;
                if (items != null && states != null) {
                    List<Integer> indexes = updateState(states, pAction, pTargetItemState, items);
                    mapIndexes.put(NavBar_Area.MIDDLE, indexes);
                }

                states = getLeftStates(isMainView);
                items = pConfigItems.left;
                if (items != null && states != null) {

                    List<Integer> indexes = updateState(states, pAction, pTargetItemState, items);
                    mapIndexes.put(NavBar_Area.LEFT, indexes);
                }

                states = getRightStates(isMainView);
                items = pConfigItems.right;
                if (items != null && states != null) {

                    List<Integer> indexes = updateState(states, pAction, pTargetItemState, items);
                    mapIndexes.put(NavBar_Area.RIGHT, indexes);
                }
            }
        }catch (Throwable e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return mapIndexes;
    }

    /**
     * Returns the filled array for the requested area. It returns null when that area's list is
     * null, or when pConfigItems is null, in which case the resulting exception is reported.
     */
    public SparseArray<ITEM_STATE> setupNavBarStates(NavBar_Area pArea, PSConfigNavigationBarItems pConfigItems, boolean isMainView) {

        try {
            if (pArea == NavBar_Area.MIDDLE && pConfigItems.middle != null) {

                SparseArray<ITEM_STATE> s = getMiddleStates(isMainView);
                return setupStates(s, pConfigItems.middle);
            } else if (pArea == NavBar_Area.RIGHT && pConfigItems.right != null) {
                SparseArray<ITEM_STATE> s = getRightStates(isMainView);
                return setupStates(s, pConfigItems.right);
            } else if (pArea == NavBar_Area.LEFT && pConfigItems.left != null) {
                SparseArray<ITEM_STATE> s = getLeftStates(isMainView);
                return setupStates(s, pConfigItems.left);
            }
        }catch (Throwable e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return null;
    }
}
