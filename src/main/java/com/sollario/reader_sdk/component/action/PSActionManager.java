/*
 * Keeps a registry of action listeners and dispatches each Action to them in registration order,
 * gated by a per-listener enabled flag unless the action forces notification. A counter marks when
 * a dispatch is under way. Additions and removals made during a dispatch, such as from inside a
 * handler on the same thread, are parked in a pending map and applied after the main loop. Actions
 * that allow waiting and that no listener handled are queued, and each later enableObserver call
 * offers that queue to the given listener. Click listeners built here fill in default parameters
 * and then dispatch, and most failures are reported through ReaderManager.reportError rather than
 * thrown.
 */
package com.sollario.reader_sdk.component.action;


import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class PSActionManager extends BaseManager implements IActionManager
{
    private static final String TAG = "PS_" + PSActionManager.class.getSimpleName();
    /**
     * Greater than zero while notify(Action) is running. Because the methods that read it are
     * synchronized, only re-entrant calls from the dispatching thread can see it non-zero.
     */
    private final AtomicInteger mActionCount = new AtomicInteger(0);
    /**
     * The linked set keeps notification in registration order and ignores a second add of the same
     * listener.
     */
    private final Set<IActionListener> mObservers = new LinkedHashSet<>();
    /**
     * A listener with no entry here counts as disabled in isEnabled.
     */
    private final HashMap<IActionListener, Boolean> mEnabledObservers = new HashMap<>();
    /**
     * Changes requested mid-dispatch, where true means add and false means remove; they are
     * applied and cleared at the end of notify(Action), and a later request for the same listener
     * overwrites an earlier one.
     */
    private final HashMap<IActionListener, Boolean> mModifiedObservers = new HashMap<>();
    /**
     * Unhandled actions that allow waiting, kept until a listener passed to enableObserver accepts
     * them.
     */
    private final List<Action> mWaitingActions = new ArrayList<>();
    /**
     * The most recent ReaderActionListener added or enabled. It adds parameters to each action
     * before dispatch and is cleared only when that same instance is removed.
     */
    private ReaderActionListener mReaderActionObserver;

    public PSActionManager(IReaderManager readerManager)
    {
        super(readerManager);
    }

    @Override
    public void addDefaultParams(final Action action)
    {
        try
        {
            // Without a reader the action is left unchanged.
            if(mReaderManager.getReader() != null)
            {
                mReaderManager.getReader().addDefaultParams(action);
            }
        }
        catch (Throwable throwable)
        {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(throwable);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public synchronized void addObserver(IActionListener actionListener)
    {
        try
        {
            // Deferring avoids changing mObservers while notify(Action) iterates it, which would
            // throw ConcurrentModificationException.
            if(mActionCount.get() > 0)
            {
                //An action is being notified so we need to wait until its complete
                mModifiedObservers.put(actionListener, true);
            }
            else
            {
                if (mObservers != null)
                {
                    // Adding does not enable the listener; it receives actions only after
                    // enableObserver or when an action forces notification.
                    mObservers.add(actionListener);
                }
            }

            // This is recorded even when the add is deferred, so parameter filling switches to
            // this listener at once.
            if(actionListener instanceof ReaderActionListener)
            {
                mReaderActionObserver = (ReaderActionListener)actionListener;
            }
        }
        catch (Throwable throwable)
        {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(throwable);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public synchronized void disableObserver(final IActionListener actionListener)
    {
        try
        {
            enableObserver(actionListener, false);
        }
        catch (Throwable throwable)
        {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(throwable);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public synchronized void enableObserver(final IActionListener actionListener)
    {
        try
        {
            enableObserver(actionListener, true);
        }
        catch (Throwable throwable)
        {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(throwable);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public synchronized void enableObserver(IActionListener actionListener, boolean enable)
    {
        if(actionListener != null)
        {
            try
            {
                mEnabledObservers.put(actionListener, enable);

                ArrayList<Action> actionsToRemove = new ArrayList<>();
                // Waiting actions are handed straight to this listener's handleAction. Accepted
                // ones are collected rather than removed inside the loop, since removing from
                // mWaitingActions while iterating it would throw.
                for(final Action action : mWaitingActions)
                {
                    if(actionListener.handleAction(action))
                    {
                        actionsToRemove.add(action);
                    }
                }

                if(!actionsToRemove.isEmpty())
                {
                    for(final Action action: actionsToRemove)
                    {
                        // The flag set in notify(Action) is cleared as the action leaves the
                        // queue.
                        action.setWaiting(false);
                        mWaitingActions.remove(action);
                    }
                }

                if(actionListener instanceof ReaderActionListener)
                {
                    mReaderActionObserver = (ReaderActionListener)actionListener;
                }
            }
            catch (Throwable throwable)
            {
                ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                e.setInternalException(throwable);
                ReaderManager.reportError(e);
            }
        }
    }

    @Override
    public Set<IActionListener> getObservers()
    {
        // Returns the live internal set rather than a copy, so changes made through it bypass the
        // deferral used during dispatch.
        return mObservers;
    }

    @Override
    public View.OnClickListener getOnActionClickedListener(final Action action)
    {
        try
        {
            // The action and its name are checked once, here. The returned listener calls
            // forwardActionClick, which fills in default parameters and then dispatches; otherwise
            // this method returns null.
            if(action != null && action.getName() != null)
            {
                return v -> forwardActionClick(this, action, v);
            }
        }
        catch (Throwable throwable)
        {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(throwable);
            ReaderManager.reportError(e);
        }
        return null;
    }

    @Override
    public void handleNotSupported(final Action action)
    {
        try
        {
            // With no context only the log line is written, never a toast.
            handleNotSupported(null, action);
        }
        catch (Throwable throwable)
        {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(throwable);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void handleNotSupported(Context context, final Action action)
    {
        if(action != null)
        {
            try
            {
                final Action.ActionName actionName = action.getName();
                // The toast appears only in debug builds and when a context is given; the log line
                // is written either way.
                if(PSUtils.isDebug() && context != null)
                {
                    PSUtils.displayToast(context, actionName.getConfigName() + " not supported");
                }
                Log.d(TAG, "Action not found: " + actionName.getConfigName());
            }
            catch (Throwable throwable)
            {
                ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                e.setInternalException(throwable);
                ReaderManager.reportError(e);
            }
        }
    }

    @Override
    public synchronized boolean isEnabled(IActionListener actionListener)
    {
        try
        {
            if(mEnabledObservers != null && actionListener != null)
            {
                Boolean enabled = mEnabledObservers.get(actionListener);
                // A listener that was never enabled, or whose entry was dropped by removeObserver,
                // counts as disabled.
                if(enabled == null)
                {
                    return false;
                }
                return enabled;
            }
        }
        catch (Throwable throwable)
        {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(throwable);
            ReaderManager.reportError(e);
        }
        return false;
    }

    @Override
    public boolean isObserving(IActionListener actionListener)
    {
        // Only the current set is checked, so an add still pending mid-dispatch returns false.
        return getObservers().contains(actionListener);
    }

    @Override
    public synchronized void notify(Action action)
    {
        try
        {
            if(mObservers != null)
            {
                // Raised before any listener runs so that add or remove calls made from handlers
                // are deferred; it is lowered in the finally block.
                mActionCount.getAndIncrement();

                boolean actionHandled = false;

                if(mReaderActionObserver != null)
                {
                    // Parameters are added once, before any listener sees the action.
                    mReaderActionObserver.addParams(action);
                }

                // Every listener is called even after one returns true, and actionHandled only
                // records whether any did. For example, responses false, true, false leave it
                // true.
                for(final IActionListener actionListener : mObservers)
                {
                    boolean response = notify(actionListener, action);
                    if(!actionHandled)
                    {
                        actionHandled = response;
                    }
                }

                //Need to apply any "modified" observers
                for(final Map.Entry<IActionListener, Boolean> listener : mModifiedObservers.entrySet())
                {
                    // A listener added mid-dispatch also receives the current action right away,
                    // but only if it is enabled or the action forces notification.
                    IActionListener actionListener = listener.getKey();
                    if(listener.getValue())
                    {
                        //Add the observer
                        mObservers.add(actionListener);

                        boolean response = notify(actionListener, action);
                        if(!actionHandled)
                        {
                            actionHandled = response;
                        }
                    }
                    else
                    {
                        //Remove the observer
                        mObservers.remove(actionListener);
                    }
                }
                mModifiedObservers.clear();
                // An action is queued only when no listener handled it; enableObserver later
                // offers it to each listener passed in.
                if (action.isAllowWaiting() && !actionHandled)
                {
                    action.setWaiting(true);
                    mWaitingActions.add(action);
                }
            }
        }
        catch (Throwable throwable)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
        }
        finally
        {
            mActionCount.getAndDecrement();
        }
    }

    public synchronized boolean notify(IActionListener actionListener, Action action)
    {
        try
        {
            // Actions that force notification bypass the enabled flag. An exception thrown by the
            // listener is reported and counted as not handled.
            if(isEnabled(actionListener) || action.isForceNotify())
            {
                return actionListener.handleAction(action);
            }
        }
        catch (Throwable throwable)
        {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(throwable);
            ReaderManager.reportError(e);
        }
        return false;
    }

    @Override
    public synchronized void removeAllObservers()
    {
        try
        {
            if(mObservers != null)
            {
                //Iterate over a copy, as removeObserver may modify mObservers
                for(IActionListener observer: new ArrayList<>(mObservers))
                {
                    removeObserver(observer);
                }
            }
        }
        catch (Throwable throwable)
        {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(throwable);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public synchronized void removeObserver(IActionListener actionListener)
    {
        try
        {
            // As in addObserver, removal from the set waits until the running dispatch finishes.
            if (mActionCount.get() > 0)
            {
                //An action is being notified so we need to wait until its complete
                mModifiedObservers.put(actionListener, false);
            }
            else
            {
                if(mObservers != null)
                {
                    mObservers.remove(actionListener);
                }
            }

            // The enabled entry goes at once. A listener whose removal is deferred is therefore
            // skipped for the rest of the running dispatch, unless the action forces notification.
            if(mEnabledObservers != null)
            {
                mEnabledObservers.remove(actionListener);
            }
            removeReaderActionObserver(actionListener);
        }
        catch (Throwable throwable)
        {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(throwable);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void removeObservers(List<IActionListener> actionListeners)
    {
        try
        {
            // Each removal goes through removeObserver, so deferral during a dispatch still
            // applies.
            for(IActionListener actionListener: actionListeners)
            {
                removeObserver(actionListener);
            }
        }
        catch (Throwable throwable)
        {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(throwable);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public <T> void removeObservers(Class<T> T)
    {
        try
        {
            if(mObservers != null && mObservers.size() > 0)
            {
                // Matches are gathered first and removed afterwards, since removing while
                // iterating mObservers would throw ConcurrentModificationException.
                final ArrayList<IActionListener> actionListeners = new ArrayList<>();

                for(final IActionListener actionListener: mObservers)
                {
                    // isInstance also matches subclasses and implementers of T.
                    if(T.isInstance(actionListener))
                    {
                        actionListeners.add(actionListener);
                    }
                }

                if(actionListeners.size() > 0)
                {
                    removeObservers(actionListeners);
                }
            }
        }
        catch (Throwable throwable)
        {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(throwable);
            ReaderManager.reportError(e);
        }
    }

    public void removeReaderActionObserver(IActionListener actionListener)
    {
        try
        {
            // The comparison is by identity, so passing a different ReaderActionListener leaves
            // the current one in place.
            if(actionListener == mReaderActionObserver)
            {
                mReaderActionObserver = null;
            }
        }
        catch (Throwable throwable)
        {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(throwable);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public Action.ActionName translateSystemActionToUserAction(Action action)
    {
        try
        {
            final Action.ActionName name = action.getName();
            // A name that has its own config name is already a user action and is returned
            // unchanged.
            if(!TextUtils.isEmpty(name.getConfigName()))
            {
                return name;
            }
            // Otherwise an event name maps to the user action behind it; for example,
            // BOOKMARK_REMOVED with an empty config name yields ADD_BOOKMARK.
            switch(name)
            {
                case DOWNLOAD_EDITION_STARTED:
                case DOWNLOAD_EDITION_FINISHED:
                case DOWNLOAD_EDITION_FAILED:
                case DELETED_EDITION:
                    return Action.ActionName.DOWNLOAD_EDITION;
                case BOOKMARK_ADDED:
                case BOOKMARK_REMOVED:
                    return Action.ActionName.ADD_BOOKMARK;
                case PAGE_SAVED:
                case PAGE_DELETED:
                    return Action.ActionName.DOWNLOAD_PAGE;
                case UPDATED_FIT_TO_WIDTH:
                    return Action.ActionName.TOGGLE_FIT_TO_WIDTH;
                default:
                    break;
            }
        }
        catch (Throwable throwable)
        {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(throwable);
            ReaderManager.reportError(e);
        }
        // Null means either no mapping or a failure, such as a null action.
        return null;
    }

    /**
     * This is the static entry used by the click listener, and it reaches the private
     * onActionClicked of the given manager.
     */
    public static void forwardActionClick(final PSActionManager actionManager, final Action action, final View v)
    {
        actionManager.onActionClicked(action, v);
    }

    private void onActionClicked(final Action action, final View v)
    {
        // Defaults are added first so that every listener sees them during dispatch.
        addDefaultParams(action);
        notify(action);
    }
}
