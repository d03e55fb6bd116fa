package com.sollario.reader_sdk.component.pageprompt;

import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;

/**
 * Action observer registered with the action manager on behalf of its owner. Kind 0 is the page
 * select prompt (bookmark changes update its icons); an owner that is itself an IActionListener
 * gets the action as it is.
 */
public final class ActionObserver2 implements IActionListener {
    /**
     * Any object may be passed; handleAction checks its type on each call.
     */
    private final Object target;
    private final int kind;

    public ActionObserver2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean handleAction(Action action) {
        // Kind 0 with a target that is not the prompt falls through to the IActionListener check
        // below.
        if (kind == 0 && target instanceof PSPageSelectPrompt) {
            return ((PSPageSelectPrompt) target).shouldHandleAction(action);
        }
        if (target instanceof IActionListener) {
            return ((IActionListener) target).handleAction(action);
        }
        // Returns false for a target that matches neither case, so the action counts as not
        // handled.
        return false;
    }
}
