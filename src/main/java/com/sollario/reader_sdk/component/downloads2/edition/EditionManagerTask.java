/*
 * Runnable that carries one edition change for a download entry and, when run, adds or removes it
 * through PSEditionManager's static task methods.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import com.sollario.reader_sdk.component.object.content.DownloadEntry;

/**
 * Runnable that dispatches one edition manager action for a download entry, chosen by action code
 */
public final class EditionManagerTask implements Runnable
{
    public final int action;
    public final PSEditionManager manager;
    public final DownloadEntry entry;

    public EditionManagerTask(PSEditionManager managerItem, DownloadEntry entryItem, int actionItem)
    {
        action = actionItem;
        manager = managerItem;
        entry = entryItem;
    }

    @Override
    public final void run()
    {
        switch (action)
        {
            case 0:
            {
                PSEditionManager.addEntryTask(manager, entry);
                break;
            }

            case 1:
            // Any code other than 0, including 1, removes the entry.
            default:
            {
                PSEditionManager.removeEntryTask(manager, entry);
                break;
            }
        }
    }
}
