/*
 * An AsyncTask that takes String parameters, reports Integer progress and yields a String result.
 * Its background step names its worker thread after the class and then asks NetworkUtils for a
 * client. Its main-thread hooks call AsyncTask's own implementations.
 */
package com.sollario.httputils.lastmodified;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sollario.utilities.NetworkUtils;

public class PS_LastModifiedDownloader extends AsyncTask<String, Integer, String> {

    public interface PS_BinaryFileProgressListener {
    }

    @Override
    public final String doInBackground(String... params) {

        // Naming the pool thread after the class makes its work easy to spot in thread dumps and
        // logs.
        Thread.currentThread().setName(getClass().getSimpleName());

        NetworkUtils.getClient(null);
        throw null;
    }

    @Override
    public final void onPostExecute(String result) {
        super.onPostExecute(result);

        TextUtils.isEmpty(result);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        isCancelled();
    }
}
