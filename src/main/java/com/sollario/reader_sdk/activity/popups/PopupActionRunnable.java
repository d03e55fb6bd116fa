/*
 * Runs one of two static PopupContainerActivity actions with a stored target and flag, chosen by
 * kind, so that the work can be posted as a Runnable.
 */
package com.sollario.reader_sdk.activity.popups;

/**
 * Shared runnable for PopupContainerActivity.
 * kind: 0 → PopupContainerActivity.BookmarkListener.updateBookmarkState(target, flag),
 *       otherwise → PopupContainerActivity.notifyPageReadComplete(target, flag)
 */
public final class PopupActionRunnable implements Runnable {
    /**
     * Cast at run time to the type that kind selects; a mismatched target throws
     * ClassCastException in run.
     */
    public final Object target;
    public final boolean flag;
    public final int kind;

    public PopupActionRunnable(Object t, boolean f, int k) {
        target = t;
        flag = f;
        kind = k;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PopupContainerActivity.BookmarkListener.updateBookmarkState((PopupContainerActivity.BookmarkListener) target, flag);
                break;
            default:
                PopupContainerActivity.notifyPageReadComplete((PopupContainerActivity) target, flag);
                break;
        }
    }
}
