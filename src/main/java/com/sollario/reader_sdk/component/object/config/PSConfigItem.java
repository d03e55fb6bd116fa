/*
 * Models one configurable item as a type, a guid and a map from ITEM_STATE to PSConfigItemState,
 * with one state marked as current. The current state's object is cached in
 * currentConfigItemState: getCurrentConfigItemState fills it lazily from the map, and
 * setCurrentState refreshes it, so map changes made after the cache is filled are not seen until
 * setCurrentState runs again. equals and hashCode both read the cached state through its getter.
 * The lookups, setCurrentState and the copy constructor catch any throwable and report it through
 * ReaderManager instead of throwing.
 */
package com.sollario.reader_sdk.component.object.config;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PSConfigItem implements IConfigItem, Serializable {
    /* Fields */
    @Ignore
    private final static String TAG = IConfigItem.class.getSimpleName();
    protected String type;
    protected String mGuid;
    private HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState> states;
    /**
     * Starts at DEFAULT, so an item that never has setCurrentState called resolves its current
     * state from the DEFAULT entry.
     */
    private PSConfigItemState.ITEM_STATE currentState = PSConfigItemState.ITEM_STATE.DEFAULT;
    /**
     * Cached result of states.get(currentState); it stays null until first resolved, or while the
     * map has no entry for the current state.
     */
    private PSConfigItemState currentConfigItemState;

    /* Constructor(s) */
    public PSConfigItem() {
        // Starts with an empty map so that setDefaultState can put into it straight away.
        states = new HashMap<>();
    }

    @Override
    public boolean equals(@Nullable Object o) {
        //Null ref check
        if (o == null) {
            return false;
        }

        //Same class check
        if (getClass() != o.getClass()) {
            // Requires an exact class match, so a subclass instance is never equal to a
            // PSConfigItem, which keeps equals symmetric.
            return false;
        }

        //==== Check each property ====
        IConfigItem item = (IConfigItem) o;

        // Calls getCurrentConfigItemState on both objects, so comparing them may fill either
        // object's cache as a side effect.
        return Objects.equals(type, item.getType()) &&
                Objects.equals(mGuid, item.getGuid()) &&
                Objects.deepEquals(states, item.getStates()) &&
                Objects.equals(getCurrentConfigItemState(), item.getCurrentConfigItemState()) &&
                Objects.equals(currentState, item.getCurrentState());
    }

    public ArrayList<String> getCachableImages() {
        try {
            HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState> stateMap = getStates();
            // A null or empty map returns null rather than an empty list; the nav-bar collectors
            // skip null results.
            if (stateMap != null && stateMap.size() > 0) {
                ArrayList<String> images = new ArrayList<>();

                // HashMap iteration order is unspecified, so the order of URLs across states is
                // not fixed; null or empty URLs are skipped, so DEFAULT with url "a" and ACTIVE
                // with url "" give [a].
                for (Map.Entry<PSConfigItemState.ITEM_STATE,PSConfigItemState> entry : stateMap.entrySet()) {
                    PSConfigItemState state = entry.getValue();
                    if (state != null) {
                        String imageUrl = state.getCachableImage();
                        if (!TextUtils.isEmpty(imageUrl)) {
                            images.add(imageUrl);
                        }
                    }
                }

                //Remove any extra space
                images.trimToSize();

                return images;
            }
        }catch (Throwable t){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }

        return null;
    }
    /* Getters & Setters */

    public PSConfigItemState getCurrentConfigItemState() {
        try {
            // The lookup runs only while the cache is null, so a missing map entry leaves it null
            // and the lookup is tried again on every call.
            if (currentConfigItemState == null && states != null && currentState != null) {
                currentConfigItemState = states.get(currentState);
            }
        }catch (Throwable t){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
        return currentConfigItemState;
    }

    public PSConfigItemState.ITEM_STATE getCurrentState() {
        return currentState;
    }

    public String getGuid() {
        return mGuid;
    }

    public PSConfigItemState getState(PSConfigItemState.ITEM_STATE state) {
        try {
            if (states != null && state != null) {
                // Reads the map directly and does not touch the current-state cache.
                return states.get(state);
            }
        }catch (Throwable t){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }

        return null;
    }

    public HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState> getStates() {
        return states;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();

        hcb.append(mGuid);
        hcb.append(states);
        hcb.append(type);
        // Uses the getter, so hashing can fill the cache; it hashes the same fields that equals
        // compares, which keeps hash codes consistent with equals.
        hcb.append(getCurrentConfigItemState());
        hcb.append(currentState);

        return hcb.toHashCode();
    }

    public void setCurrentState(PSConfigItemState.ITEM_STATE currentState) {
        try {
            // The new state is stored even when the map is null; in that case the old cached
            // object is kept.
            this.currentState = currentState;

            if (states != null) {
                // If the map has no entry for the new state, the cache becomes null, and
                // getCurrentConfigItemState will retry the lookup later.
                currentConfigItemState = states.get(currentState);
            }
        }catch (Throwable t){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

    public void setDefaultState(PSConfigItemState state) {
        // Needs a non-null map: after setStates(null) this put throws NullPointerException,
        // because nothing here catches it.
        states.put(PSConfigItemState.ITEM_STATE.DEFAULT, state);
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public void setStates(HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState> states) {
        // Stores the given map reference itself and leaves the cached current state as it was.
        this.states = states;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Copy constructor: it shares the source item's states map by reference, so edits show in both
     * items. It resets the current state to DEFAULT rather than copying it, then resolves the
     * cache from the DEFAULT entry. If item is null, the exception is reported and states stays
     * null, unlike with the no-arg constructor.
     */
    public PSConfigItem(IConfigItem item) {
        try {
            type = item.getType();
            states = item.getStates();
            mGuid = item.getGuid();
            currentState = PSConfigItemState.ITEM_STATE.DEFAULT;

            // A source with no map gets a fresh empty one, so the lookup below and later
            // setDefaultState calls work.
            if (states == null) {
                states = new HashMap<>();
            }

            currentConfigItemState = states.get(currentState);
        }catch (Throwable t){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

}
