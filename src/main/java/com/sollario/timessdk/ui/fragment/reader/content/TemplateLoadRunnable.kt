/*
 * Does one of two jobs for a TemplatePageFragment, selected by mode. In mode 0 it decodes the
 * page's byte content as UTF-8 HTML and rewrites the read() click handler. It then injects
 * text-size callbacks, looks up a TemplateEdition and asks the fragment to load it, with
 * displayTemplate receiving the generated pages. Any other mode only resubmits the fragment's
 * templateRunnable to PSThreadManager. Failures in mode 0 are reported through ReaderManager and
 * not rethrown.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.util.Log
import com.sollario.reader_sdk.component.listener.TemplateGenerationListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.PSDataHolder
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.util.Consts
import kotlin.text.Charsets

class TemplateLoadRunnable : Runnable {

    /**
     * This runnable writes its results into the fragment's pageHtml and keeps no other state.
     */
    private var fragment:TemplatePageFragment
    private var mode:Int = 0

    constructor(fragment:TemplatePageFragment, mode:Int) {
        this.fragment = fragment
        this.mode = mode
    }

    override fun run() {
        when(mode){
            0 -> {
                fragment?.apply {
                    try {
                        // If the fragment is detached, nothing is loaded. Debug builds print a
                        // stack trace to show the skipped call.
                        if (!isAdded) {
                            if (Consts.isDebug) {
                                Exception("NotAdded()").printStackTrace()
                            }
                        } else {
                            // Logs the milliseconds that have passed since fragment.startTime.
                            Log.d("Robin", "${fragment.startTime} Time to loadTemplate: ${System.currentTimeMillis() - fragment.startTime}")
                            (page?.pageContent?.content as? ByteArray)?.let {
                                fragment.pageHtml = String(it, Charsets.UTF_8)

                                if (fragment.pageHtml?.contains("onclick=\"read()\"") == true) {
                                    fragment.pageHtml = fragment.pageHtml?.replace("onclick=\"read()\"",
                                        "onclick=\"window.location = 'infinity://TEXTTOSPEECH'\"")
                                }

                                // The text-size hooks are injected after the rewrite, so they are
                                // applied to the updated markup.
                                fragment.pageHtml = fragment.injectTextSizeCallbacks(fragment.pageHtml)

                                // The edition is taken first from the shared PSDataHolder key
                                // arg_edition, then from the delegate's page collection. If
                                // neither is a TemplateEdition, null is passed to loadEdition, and
                                // debug builds print a stack trace.
                                val edition = (PSDataHolder.getInstance().getData("arg_edition") as? TemplateEdition) ?:
                                                    (fragment.contentDelegate?.getPageCollection() as? TemplateEdition) ?:
                                                    if (Consts.isDebug) {
                                                        Exception("NoTemplateEdition").printStackTrace()
                                                        null
                                                    } else {
                                                        null
                                                    }

                                fragment.loadEdition(TemplateGenerationListener { page, content -> fragment.displayTemplate(page, content) }, edition)
                            }
                        }
                    } catch (e: Throwable) {
                        // Catching Throwable means errors as well as exceptions are reported, not
                        // left to stop the thread.
                        ReaderManager.reportError(
                            ContentException(
                            ContentException.Reason.EXCEPTION, "TemplatePageFragment", e))
                    }
                }
            }
            else -> {
                // Any mode other than 0 only queues the fragment's templateRunnable on the shared
                // thread manager.
                PSThreadManager.getInstance().submit(fragment.templateRunnable)
            }
        }
    }
}
