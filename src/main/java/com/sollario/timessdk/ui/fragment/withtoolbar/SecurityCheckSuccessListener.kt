/*
 * After a successful security check, closes an open drawer and, when no check is pending, works
 * out login and registration item states from the security manager. The two actions and their
 * states are collected into two lists that share the same index order. A null pending flag throws
 * inside the try, gets reported, and stops everything after the drawer step.
 */
package com.sollario.timessdk.ui.fragment.withtoolbar

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener

class SecurityCheckSuccessListener(private val fragment: EditionsWithToolbarFragment) : ISecurityCheckListener {
    override fun success() {
        try {
            if (fragment.drawer.isDrawerOpen) {
                fragment.drawer.closeDrawer()
            }

            if (!fragment.isCheckPending!!) {

                //Add Login Check User
                val loginAction = PSConfigAction()
                loginAction.name = Action.ActionName.ACCESS_CHECK_USER.configName
                val loginActionItem = Action(loginAction)
                // A subscription gives INACTIVE whatever the login state; without one, a logged-in
                // user gives ACTIVE and otherwise the state is DEFAULT.
                val loginCheckItemState  = if (ReaderManagerInstance.getInstance().securityManager.hasSubscription()) PSConfigItemState.ITEM_STATE.INACTIVE else {
                    if (ReaderManagerInstance.getInstance().securityManager.isLoggedIn) PSConfigItemState.ITEM_STATE.ACTIVE else PSConfigItemState.ITEM_STATE.DEFAULT
                }

                //Add Register User
                val signUpItemState  = if (ReaderManagerInstance.getInstance().securityManager.isRegistered) PSConfigItemState.ITEM_STATE.ACTIVE else PSConfigItemState.ITEM_STATE.DEFAULT
                val registerAction = PSConfigAction()
                registerAction.name = Action.ActionName.REGISTER_ACCOUNT.configName
                val registerActionItem = Action(registerAction)

                //Add Login Check
                val loginItemActions: MutableList<Action> = mutableListOf()
                val loginItemStates: MutableList<PSConfigItemState.ITEM_STATE> = mutableListOf()
                loginItemActions.add(loginActionItem)
                loginItemStates.add(loginCheckItemState)
                //Registration
                loginItemActions.add(registerActionItem)
                loginItemStates.add(signUpItemState)
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, SecurityCheckSuccessListener::class.java.simpleName, ex))
        }
    }

    override fun failed(contentException: ContentException?) {
        // Every failure is reported here, including cancellations, unlike SecurityCheckListener.
        ReaderManager.reportError(contentException)
    }

}
