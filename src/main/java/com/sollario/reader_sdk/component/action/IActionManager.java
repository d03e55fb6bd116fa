/*
 * Declares the contract for a registry that delivers Action objects to IActionListener observers.
 * Observers can be enabled or disabled one at a time, and a disabled observer stays registered.
 * The contract also covers handling NOT_SUPPORTED actions, making click listeners that fire an
 * action, adding default params, and mapping system actions to user-facing ActionName values.
 */
package com.sollario.reader_sdk.component.action;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Set;

public interface IActionManager {

    void addObserver(IActionListener observer);
    void removeObserver(IActionListener observer);
    void removeObservers(List<IActionListener> observers);
    <T> void removeObservers(Class<T> observers);
    void notify(Action action);
    Set<IActionListener> getObservers();
    void enableObserver(IActionListener observer);
    void enableObserver(IActionListener observer, boolean notifyPending);
    void disableObserver(IActionListener observer);
    boolean isEnabled(IActionListener observer);
    boolean isObserving(IActionListener observer);
    void removeAllObservers();
    void handleNotSupported(Context context, Action action);
    void handleNotSupported(Action action);
    View.OnClickListener getOnActionClickedListener(Action action);

    void addDefaultParams(Action action);

    Action.ActionName translateSystemActionToUserAction(Action action);
}
