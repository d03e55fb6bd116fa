/*
 * Applies a chosen auto-purge period when a dialog option is clicked. It configures the reader's
 * auto-cleaner, then announces an UPDATE_SETTING action so listeners can react, then dismisses the
 * dialog. Either step is skipped when the reader manager or that component is absent, but the
 * dismissal always happens.
 */
package com.sollario.timessdk.sdk;

import android.content.DialogInterface;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.automation.IAutoCleaner;

public final class PurgeSettingListener implements DialogInterface.OnClickListener {
    public final SdkManager manager;
    public final int purgeDays;

    public PurgeSettingListener(SdkManager controller, int dayValue) {
        this.manager = controller;
        this.purgeDays = dayValue;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        IReaderManager readerManager = manager.readerManager;
        IAutoCleaner autoCleaner;
        // The enable flag is true for every value except -1, including 0, and the day count is
        // passed through unchanged, e.g. 7 enables a seven-day purge.
        if (readerManager != null && (autoCleaner = readerManager.getAutoCleaner()) != null) {
            // -1 disables purging
            autoCleaner.setPurgeTimeInDays(purgeDays != -1, purgeDays, false, null);
        }
        // The notification is sent even when no auto-cleaner exists and nothing was changed.
        IReaderManager readerManager2 = manager.readerManager;
        IActionManager actionManager;
        if (readerManager2 != null && (actionManager = readerManager2.getActionManager()) != null) {
            actionManager.notify(new Action(Action.ActionName.UPDATE_SETTING, manager.getClass().getSimpleName()));
        }
        dialogInterface.dismiss();
    }
}
