/*
 * Abstract base for ad managers that runs subclass setup through init at construction and supplies
 * empty request extras by default.
 */
package com.sollario.reader_sdk.component.advert;

import android.app.Application;
import android.os.Bundle;

public abstract class PSAdvertManager implements IAdvertManager
{
    private static final String TAG = "PS_"+PSAdvertManager.class.getSimpleName();

    public PSAdvertManager(final Application application)
    {
        // init runs before the subclass constructor body and field initializers, so it cannot rely
        // on subclass fields being set.
        init(application);
    }

    @Override
    public Bundle getRequestExtras()
    {
        return new Bundle();
    }

    public abstract void init(final Application application);
}
