/*
 * Fetches the advertising id info off the main thread and stores it in AdMobDFP.info.
 * doInBackground takes args[0] as the context and returns null on I/O or Play services errors.
 * onPostExecute runs on the main thread and replaces the shared field only for a non-null result,
 * so a failure keeps the previous value.
 */
package com.dorbeza.customviews;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

class AdvertisingInfoTask extends AsyncTask<Context, Integer, AdvertisingIdClient.Info> {
    AdvertisingInfoTask() {
    }

    @Override
    public final AdvertisingIdClient.Info doInBackground(Context... args) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(args[0]);
        } catch (IOException e) {
            return null;
        } catch (GooglePlayServicesNotAvailableException e1) {
            return null;
        } catch (GooglePlayServicesRepairableException repEx) {
            repEx.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onPostExecute(final AdvertisingIdClient.Info info) {
        super.onPostExecute(info);
        if (info != null) {
            AdMobDFP.info = info;
        }
    }
}
