/*
 * Base for background HTTP tasks: subclasses implement performRequest, which doInBackground runs
 * on the worker thread after making sure a cookie jar is set, defaulting to an in-memory one.
 * Exceptions from the setup or the request are printed and swallowed, and the task's result is
 * always null.
 */
package com.sollario.httputils.simple

import android.annotation.SuppressLint
import android.os.AsyncTask
import okhttp3.CookieJar
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

@SuppressLint("StaticFieldLeak")
abstract class SimpleHttp : AsyncTask<Void, Void, SimpleResponse>() {

    /**
     * Assign this before execution to share cookies between tasks; otherwise each run with no jar
     * creates a new MemoryCookieJar.
     */
    var cookieJar: CookieJar? = null
    abstract fun performRequest()

    interface HttpResponseListener {
    }

    override fun doInBackground(vararg params: Void?): SimpleResponse? {
        try {
            if (cookieJar == null) {
                cookieJar = MemoryCookieJar()
            }
            OkHttpClient().newBuilder().cookieJar(cookieJar!!).build()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            performRequest()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun onPostExecute(result: SimpleResponse?) {
        super.onPostExecute(result)
    }

    companion object {

        val MEDIA_TYPE_JSON = "application/json".toMediaType()
        val MEDIA_TYPE_XML = "text/xml".toMediaType()
    }

}
