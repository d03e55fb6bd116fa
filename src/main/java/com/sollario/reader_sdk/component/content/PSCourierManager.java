/*
 * Hands objects between Android components without serializing them. The sender stores the object
 * in the PSDataHolder singleton under a caller-chosen key and puts only that key string into the
 * Bundle or Intent. The receiver reads the key back, fetches the object and removes it from the
 * holder. Every method catches any Throwable, reports it through ReaderManager.reportError and
 * does not rethrow.
 */
package com.sollario.reader_sdk.component.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class PSCourierManager extends BaseManager implements ICourierManager {
    private static final String TAG = "PS_" + PSCourierManager.class.getSimpleName();

    public PSCourierManager(IReaderManager readerManager) {
        super(readerManager);
        try {
            // Resets the shared holder when the manager is built; if this throws, the failure is
            // reported and construction still completes.
            PSDataHolder.getInstance().emptyTheVaults();
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public Object obtainObjectFromBundle(Bundle bundle)
    {
        try
        {
            // Uses "arg_courier_id" as the extra name, so a pass and an obtain must both use this
            // default or the same explicit name.
            return obtainObjectFromBundle(bundle, "arg_courier_id");
        }catch (Throwable t){ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));}
        return null;
    }

    @Override
    public Object obtainObjectFromIntent(Intent intent)
    {
        try
        {
            return obtainObjectFromIntent(intent, "arg_courier_id");
        }catch (Throwable t){ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));}
        return null;
    }

    @Override
    public void passObjectViaBundle(Bundle bundle, Object object, String key)
    {
        try
        {
            passObjectViaBundle(bundle, object, key, "arg_courier_id");
        }catch (Throwable t){ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));}
    }

    @Override
    public void passObjectViaIntent(Intent intent, Object object, String key)
    {
        try
        {
            passObjectViaIntent(intent, object, key, "arg_courier_id");
        }catch (Throwable t){ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));}
    }

    @Override
    public Object obtainObjectFromBundle(Bundle bundle, String key)
    {
        Object object = null;
        try
        {
            String objectID = bundle.getString(key);
            // A missing or empty id, or a holder lookup that yields null, falls through to return
            // null.
            if(!TextUtils.isEmpty(objectID))
            {
                object = PSDataHolder.getInstance().getData(objectID);
                if(object!= null)
                {
                    // Removal happens only after a non-null lookup, just before the object is
                    // returned.
                    PSDataHolder.getInstance().removeData(objectID);
                    return object;
                }
            }
        }
        catch (Throwable t)
        {ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        // If the removal throws after a successful lookup, the fetched object is still returned,
        // although it may remain in the holder.
        return object;}
        return null;
    }

    @Override
    public Object obtainObjectFromIntent(Intent intent, String key)
    {
        Object object = null;
        try
        {
            String objectID = intent.getStringExtra(key);
            if(!TextUtils.isEmpty(objectID))
            {
                object = PSDataHolder.getInstance().getData(objectID);
                if(object!= null)
                {
                    PSDataHolder.getInstance().removeData(objectID);
                    return object;
                }
            }
        }catch (Throwable t){ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        // As in the Bundle variant, an object fetched before a failure is returned rather than
        // dropped.
        return object;}
        return null;
    }

    @Override
    public void passObjectViaBundle(Bundle bundle, Object object, String key, String KeyArgId)
    {
        try
        {
            // Saving comes before writing the id, so if saving throws, the bundle carries no id
            // and the receiver gets null. For example, key "book42" stores the object under
            // "book42" and puts "book42" under KeyArgId.
            PSDataHolder.getInstance().saveData(key, object);
            bundle.putString(KeyArgId, key);
        }catch (Throwable t){ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));}
    }

    @Override
    public void passObjectViaIntent(Intent intent, Object object, String key, String KeyArgId)
    {
        try
        {
            PSDataHolder.getInstance().saveData(key, object);
            // If the Intent write throws, the object saved above stays in the holder with no
            // Intent pointing to it.
            intent.putExtra(KeyArgId, key);
        }catch (Throwable t){ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));}
    }
}
