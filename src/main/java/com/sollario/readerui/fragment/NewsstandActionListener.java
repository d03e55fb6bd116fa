/*
 * Action listener for the newsstand screens whose handleAction returns false on every path, so no
 * action is ever marked as consumed. The no-argument constructor sets mode 1 and the fragment
 * constructor sets mode 0; only mode 0 inspects the action. Any throwable raised there is reported
 * as a ContentException tagged "NewsstandFragment".
 */
package com.sollario.readerui.fragment;

import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.readerui.component.NewsstandManager;

public final class NewsstandActionListener
    implements IActionListener {
    public final int mode;

    public NewsstandActionListener() {
        this.mode = 1;
    }

    public NewsstandActionListener(UIBaseFragment uIBaseFragment) {
        this.mode = 0;
    }

    @Override
    public final boolean handleAction(Action action) {
        switch (this.mode) {
            case 0:
                try {
                    Action.ActionName name;
                    // A null action or a null action name returns false before any other work.
                    if (action == null || (name = action.getName()) == null) {
                        return false;
                    }
                    name.ordinal();
                    return false;
                } catch (Throwable th) {
                    NewsstandManager.Companion.reportException(new ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", th));
                    return false;
                }
            default:
                return false;
        }
    }
}
