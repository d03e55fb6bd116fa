package com.sollario.timessdk.sdk.manager

import android.util.SparseArray
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.config.EditionState
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException

/**
 * Keeps toolbar items that share one user action in the same state.
 */
class SdkEditionState : EditionState() {

    override fun setupStates(states: SparseArray<PSConfigItemState.ITEM_STATE?>, items: List<IConfigItem>): SparseArray<PSConfigItemState.ITEM_STATE?> {
        try {
            //Enhanced logic to cope with multiple items with the same basic click action (which involves finding the grouped items)
            //Find any duplicate 'actions' whereby the number found is more than one, and update their state
            var count: Int
            var duplicateCount: Int
            var currentState: PSConfigItemState.ITEM_STATE?
            var newAction: Action
            var actionName: Action.ActionName?
            for (item in items) {
                // ToolbarItem custom states also count toward the multi-state threshold.
                count = item.getStates().size
                //Add any custom states of toolbar items
                if (item is ToolbarItem) {
                    count = count + (item.customStates?.size ?: 0)
                }

                //Only items with more than one state and a current action
                if (count > 1 && item.currentConfigItemState != null && item.currentConfigItemState.action != null) {
                    newAction = Action(item.currentConfigItemState.action)
                    currentState = item.currentState
                    // Matching is done on the user-level action, so different system actions that
                    // map to it are grouped together.
                    actionName = ReaderManagerInstance.getInstance().actionManager.translateSystemActionToUserAction(newAction)
                    val indexes = getIndexesForActionName(items, actionName, newAction, currentState, item.guid)
                    duplicateCount = indexes.size
                    if (duplicateCount > 0) {
                        //Apply the current state to all duplicates
                        for (indx in indexes) {
                            // Overwrites the states at the matched indexes with this item's
                            // current state; later items in the list can overwrite earlier ones.
                            states.put(indx, currentState)
                        }
                    }
                }
            }
        } catch(t: Throwable) {
            // Any failure is reported, and states are returned as they stood at that point,
            // possibly only partly updated.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                "SdkEditionState", t))
        }
        return states
    }
}
