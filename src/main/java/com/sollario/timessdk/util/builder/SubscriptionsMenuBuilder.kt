/*
 * Builds two toolbar items for a subscription menu, a subscribe button and an "or" divider, both
 * labelled from app string resources. Each method creates a ToolbarItem and gets its base state
 * from StateMachineUtils at the given index. It clones that state into a disabled INACTIVE variant
 * and, for the subscribe button, an ACTIVE one ("Subscribed", grey, no action). It then gives the
 * base state an OPEN_CUSTOM_VIEW action keyed by the item's action value. Failures are reported
 * through ReaderManager and return null.
 */
package com.sollario.timessdk.util.builder

import android.app.Application
import com.dorbeza.R
import com.sollario.configlib.model.ToolbarItem
import com.sollario.configlib.util.StateMachineUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.utilities.ColourUtils

/**
 * Kept as a property because both methods read string resources through it.
 */
class SubscriptionsMenuBuilder(val application: Application) {

    private val stateMachine = StateMachineUtils()

    fun createSubscribeItem(index: Int) : ToolbarItem? {

        return try {

            val toolbarItem = ToolbarItem(
                "Subscribe",
                "rgb(255, 255, 255)",
                label = application.getString(R.string.paywall_subscribe),
                isEnabled = true,
                backgroundColor = "rgb(56, 97, 141)"
            )
            toolbarItem.type = "Subscribe"

            val psConfigItemState = stateMachine.buildItemState(toolbarItem, index = index)

            //Disable state
            val disableItemState = psConfigItemState.clone()
            // This clone is taken before the base state receives its action below, so the disabled
            // variant is built from the state as buildItemState returned it.
            disableItemState.enabled = false
            toolbarItem.states?.put(PSConfigItemState.ITEM_STATE.INACTIVE, disableItemState)

            //Active state when Subscribed
            val activeItemState = psConfigItemState.clone()
            activeItemState.label = "Subscribed"
            activeItemState.backgroundColor = ColourUtils.parseColour("rgb(153, 153, 153)")
            // With the action cleared, the subscribed state carries no OPEN_CUSTOM_VIEW action,
            // unlike DEFAULT.
            activeItemState.action = null
            toolbarItem.states?.put(PSConfigItemState.ITEM_STATE.ACTIVE, activeItemState)

            psConfigItemState.action = PSConfigAction().apply {
                name = Action.ActionName.OPEN_CUSTOM_VIEW.configName
                args = HashMap<String, String>()
                // CUSTOM_VIEW holds the item's action value here, whereas the web view builder
                // uses the item's type.
                args["CUSTOM_VIEW"] = toolbarItem.action
            }
            // Starts in DEFAULT whatever the subscription status; this method never selects
            // INACTIVE or ACTIVE itself.
            toolbarItem.currentState = PSConfigItemState.ITEM_STATE.DEFAULT

            return toolbarItem
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
            null
        }
    }

    /**
     * Follows createSubscribeItem's steps but adds only an INACTIVE variant and no ACTIVE one.
     */
    fun createDividerItem(index: Int) : ToolbarItem? {

        return try {

            val toolbarItem = ToolbarItem(
                null,
                "rgb(0, 0, 0)",
                label = application.getString(R.string.divider_or),
                iconColor = "rgb(0, 0, 0)",
            )
            toolbarItem.type = "divider"

            val psConfigItemState = stateMachine.buildItemState(toolbarItem, index = index)

            //Disable state
            val disabledItemState = psConfigItemState.clone()
            disabledItemState.enabled = false
            toolbarItem.states?.put(PSConfigItemState.ITEM_STATE.INACTIVE, disabledItemState)

            psConfigItemState.action = PSConfigAction().apply {
                name = Action.ActionName.OPEN_CUSTOM_VIEW.configName
                args = HashMap<String, String>()
                args["CUSTOM_VIEW"] = toolbarItem.action
            }
            toolbarItem.currentState = PSConfigItemState.ITEM_STATE.DEFAULT

            return toolbarItem
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
            null
        }
    }

}
