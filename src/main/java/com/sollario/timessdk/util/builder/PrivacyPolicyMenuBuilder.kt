/*
 * Builds one toolbar menu item that opens a web view for a given title and URI. It creates a
 * ToolbarItem of type "webview" and asks StateMachineUtils for the item state at the given index.
 * It then attaches an OPEN_CUSTOM_VIEW action to that state, carrying the view type and URI. Any
 * failure is reported through ReaderManager and yields null.
 */
package com.sollario.timessdk.util.builder

import android.app.Application
import com.sollario.configlib.model.ToolbarItem
import com.sollario.configlib.util.StateMachineUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException

class PrivacyPolicyMenuBuilder(application: Application) {

    private val stateMachine = StateMachineUtils()

    fun createWebViewItem(index: Int, title : String, uri : String) : ToolbarItem? {

        return try {

            val toolbarItem = ToolbarItem(
                Action.ActionName.OPEN_CUSTOM_VIEW.configName,
                "rgb(0, 0, 0)",
                label = title,
                isEnabled = true
            )
            toolbarItem.type = "webview"

            val psConfigItemState = stateMachine.buildItemState(toolbarItem, index = index)
            // The type set above feeds the args, so they end up as CUSTOM_VIEW → "webview" and URI
            // → the uri passed in.
            psConfigItemState.action = PSConfigAction().apply {
                name = toolbarItem.action
                args = HashMap<String, String>()
                args["CUSTOM_VIEW"] = toolbarItem.type
                args["URI"] = uri
            }

            // This return leaves the function directly, so the try expression's own value only
            // matters on the catch path, which gives null.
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
