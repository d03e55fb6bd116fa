/*
 * Loading callback for the fragment's web view. On success it only logs the time since
 * loadStartTime. On failure it hands the exception to onPageLoadFailed with false. Both paths skip
 * work on a detached fragment and report anything thrown as a ContentException.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.util.Log
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.listener.LoadingCallback
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.Consts

internal class WebViewLoadingCallback(private val fragment: TemplatePageFragment) : LoadingCallback {

    /**
     * The secondaryWebView argument is not used.
     */
    override fun loaded(secondaryWebView: Boolean) {
        try{
            if(fragment.isAdded){
                if(fragment.webFragment.webView != null){
                    // Elapsed milliseconds are the current time minus loadStartTime; a start of
                    // 1000 and a current time of 1450 log 450.
                    Log.d("Marvin","${fragment.loadStartTime} Time to add android JS interface: ${(System.currentTimeMillis()) - fragment.loadStartTime}")
                }
                else{
                    // A missing web view or a detached fragment is not reported, only traced when
                    // Consts.isDebug is set.
                    if (Consts.isDebug)
                        Exception("NoWebView()").printStackTrace()
                }
            }
            else if (Consts.isDebug)
                Exception("NotAdded()").printStackTrace()
        }
        catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "TemplatePageFragment", ex))
        }
    }

    override fun failed(ex: ContentException) {
        try{
            // A failure that arrives after the fragment is detached is dropped without any report.
            if(fragment.isAdded){
                fragment.onPageLoadFailed(ex, false)
            }
        }
        catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "TemplatePageFragment", ex))
        }
    }

}
