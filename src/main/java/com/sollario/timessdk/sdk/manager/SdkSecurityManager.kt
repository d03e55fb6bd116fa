/*
 * Security manager that, after the base initialisation, registers an ActionObserver2 with the
 * reader's action manager. It counts itself initialised only once that observer is being observed.
 * Access-check failures become ACCESS_CHECK_CONTENT_FAILED actions carrying the reason, the page
 * index when known and the return listener, and are sent through the action manager. The user is
 * always reported as not logged in.
 */
package com.sollario.timessdk.sdk.manager

import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.pageprompt.ActionObserver2
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.component.security.PSSecurityManager

/**
 * Class for handling user permissions and access.
 * Observes actions through the action manager and reports failed access checks as actions.
 */
open class SdkSecurityManager(reader: IReaderManager) : PSSecurityManager(reader) {

    var observer: ActionObserver2? = null

    override fun init(startupListener: ReaderManager.StartupListener?) {
        super.init(startupListener)
        try {
            // The observer is kept in the field so that isInitComplete can query it later. If the
            // action manager is missing, onInitComplete(true) still runs but isInitComplete stays
            // false.
            observer = ActionObserver2(this, 5)
            mReaderManager?.actionManager?.let {
                it.addObserver(observer)
                it.enableObserver(observer)
            }
            onInitComplete(true)
        } catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                javaClass.simpleName, t))
        }
    }

    override fun isInitComplete(): Boolean {
        return (super.isInitComplete() && (mReaderManager?.actionManager?.isObserving(observer) ?: false))
    }

    override fun isLoggedIn() : Boolean{
        return false
    }

    override fun notifyAccessCheckFailure(response: ISecurityCheckListener.ACCESS_RESPONSE, pageIndex: Int, listener: ISecurityCheckListener?) {
        try {
            val action = Action(Action.ActionName.ACCESS_CHECK_CONTENT_FAILED, javaClass.simpleName)
            action.addParam(Action.ActionParam.FAILED_ACCESS_REASON, response)
            // A page index of -1, as passed by the two-argument overload, means no page and leaves
            // PAGE_INDEX off the action.
            if (pageIndex > -1) {
                action.addParam(Action.ActionParam.PAGE_INDEX, pageIndex)
            }
            if (listener != null) {
                action.addParam(Action.ActionParam.RETURN_LISTENER, listener)
            }
            mReaderManager?.actionManager?.notify(action)
        } catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                javaClass.simpleName, t))
        }
    }

    override fun notifyAccessCheckFailure(response: ISecurityCheckListener.ACCESS_RESPONSE, listener: ISecurityCheckListener?) {
        notifyAccessCheckFailure(response, -1, listener)
    }
}
