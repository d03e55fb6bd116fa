/*
 * Wraps one cache operation as a Runnable so it can run later on any thread. The constructor
 * captures the manager, a lookup value and a listener, and run() passes all three to one of four
 * static PSCacheManager methods chosen by the action code.
 */
package com.sollario.reader_sdk.component.downloads2.cache;

/**
 * Runnable that dispatches one cache manager action, chosen by action code
 */
public final class CacheManagerTask implements Runnable
{
    public final int action;
    public final PSCacheManager manager;
    public final String key;
    public final ICacheManager.CacheDaoListener listener;

    public CacheManagerTask(PSCacheManager managerItem, String keyItem, ICacheManager.CacheDaoListener listenerItem, int actionItem)
    {
        action = actionItem;
        manager = managerItem;
        key = keyItem;
        listener = listenerItem;
    }

    @Override
    public final void run()
    {
        switch (action)
        {
            case 0:
            {
                // The same key field is passed to every action, so the caller supplies whatever
                // value the chosen lookup or delete expects.
                PSCacheManager.runGetCachedObjectByKey(manager, key, listener);
                break;
            }

            case 1:
            {
                PSCacheManager.runGetCachedObjectByUrl(manager, key, listener);
                break;
            }

            case 2:
            {
                PSCacheManager.runGetCachedObjectByEtag(manager, key, listener);
                break;
            }

            // Code 3 and any unrecognised code both delete the cached file, so an out-of-range
            // action deletes rather than doing nothing.
            case 3:
            default:
            {
                PSCacheManager.runDeleteCachedFile(manager, key, listener);
                break;
            }
        }
    }
}
