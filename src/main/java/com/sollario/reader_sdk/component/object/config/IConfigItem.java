/*
 * Declares a configured item with a guid, a type string and a map from ITEM_STATE to
 * PSConfigItemState. One of those states is current, a default state can be set, and
 * getCachableImages lists the item's images.
 */
package com.sollario.reader_sdk.component.object.config;

import java.util.ArrayList;
import java.util.HashMap;

public interface IConfigItem {
    ArrayList<String> getCachableImages();
    PSConfigItemState getCurrentConfigItemState();
    PSConfigItemState.ITEM_STATE getCurrentState();
    String getGuid();
    PSConfigItemState getState(PSConfigItemState.ITEM_STATE state);
    HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState> getStates();
    String getType();
    void setCurrentState(PSConfigItemState.ITEM_STATE currentState);
    void setDefaultState(PSConfigItemState state);
    void setGuid(String guid);
    void setStates(HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState> states);
    void setType(String type);
}
