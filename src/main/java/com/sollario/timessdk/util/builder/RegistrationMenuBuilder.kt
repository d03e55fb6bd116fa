/*
 * Builds the register-account toolbar item, whose shown state follows the current registration
 * status. It creates the item and gets its base state from StateMachineUtils at the given index,
 * with a REGISTER_ACCOUNT action. It adds a cloned state labelled "Delete account" under ACTIVE.
 * It then selects ACTIVE or DEFAULT by asking the security manager whether the user is registered.
 * Errors are reported through ReaderManager and give null.
 */
package com.sollario.timessdk.util.builder

import android.app.Application
import com.sollario.configlib.model.ToolbarItem
import com.sollario.configlib.util.StateMachineUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException

class RegistrationMenuBuilder(application: Application) {

    private val stateMachine = StateMachineUtils()

    fun createRegistrationItem(index: Int) : ToolbarItem? {

        return try {

            val toolbarItem = ToolbarItem(
                "registerAccount",
                "rgb(255, 255, 255)",
                label = "Register Account",
                isEnabled = true,
                backgroundColor = "rgb(153, 153, 153)"
            )
            toolbarItem.type = "registerAccount"

            val psConfigItemState = stateMachine.buildItemState(toolbarItem, index = index)
            psConfigItemState.action = PSConfigAction().apply {
                name = Action.ActionName.REGISTER_ACCOUNT.configName
            }

            //Active state, shown once registered
            val deactivateItemState = psConfigItemState.clone()
            // The clone is made after the action is set, so it starts from a state that already
            // carries REGISTER_ACCOUNT; only its label is changed here.
            deactivateItemState.label = "Delete account"
            // states is nullable: if it is null, the safe call skips this put without any error.
            toolbarItem.states?.put(PSConfigItemState.ITEM_STATE.ACTIVE, deactivateItemState)

            //Pick the state from the registration status
            if (ReaderManagerInstance.getInstance().securityManager.isRegistered()){
                // Registration status is read only when the item is built.
                toolbarItem.currentState = PSConfigItemState.ITEM_STATE.ACTIVE
            } else {
                toolbarItem.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
            }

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
