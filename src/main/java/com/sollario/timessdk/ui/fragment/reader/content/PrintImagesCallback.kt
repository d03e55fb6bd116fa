/*
 * Receives the result of downloading high-resolution images for printing. A non-empty map goes to
 * the fragment's onImagesReady. An empty map or a download failure shows a translated toast chosen
 * by error reason and reports the error. Both paths clear the fragment's isPrinting flag when they
 * finish normally.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSLanguageTranslations
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.ui.component.print.HighResImageDownloader
import com.sollario.utilities.NetworkUtils

internal class PrintImagesCallback(private val fragment: TemplatePageFragment) : HighResImageDownloader.DownloadCallback {

    override fun onImagesDownloaded(images: Map<String, String>) {
        try {
            // An empty map becomes a FILE_NOT_FOUND failure, which gets the same toast, report and
            // flag reset as a real failure.
            if(images.isEmpty()) {
                onDownloadFailed(ContentException(ContentException.Reason.FILE_NOT_FOUND, "TemplatePageFragment"))
            }
            else{
                fragment.onImagesReady(images)
                // The flag is cleared only after onImagesReady returns; if that call throws,
                // reportPrintFailure runs and the flag is not reset here.
                fragment.isPrinting = false
            }
        }
        catch(ignored: Throwable)
        {
            fragment.reportPrintFailure(ignored)
        }
    }

    /**
     * A null exception skips the toast but is still handed to reportError. The finally block
     * resets isPrinting even when showing the toast or reporting throws.
     */
    override fun onDownloadFailed(ex: ContentException?) {
        try {
            if (ex != null) {
                // No toast is shown when the fragment has no activity.
                fragment.activity?.let { context ->
                    val offline = !NetworkUtils.isConnected(context)
                    // Mapping: MISSING_CACHE while offline and CONNECTION_ERROR get the internet
                    // message. MISSING_CACHE while online and every other reason get the try-again
                    // message. Each message is looked up by key, with a string resource passed
                    // alongside it.
                    when(ex.error){
                        ContentException.Reason.MISSING_CACHE -> {
                            if (offline) {
                                PSUtils.displayToast(
                                    context,
                                    PSLanguageTranslations.getTranslation("goneWrongInternet", context.resources.getString(R.string.error_openingLink_offline))
                                )
                            }
                            else {
                                PSUtils.displayToast(
                                    context,
                                    PSLanguageTranslations.getTranslation("goneWrongTryAgain", context.resources.getString(R.string.registration_form_error))
                                )
                            }
                        }
                        ContentException.Reason.CONNECTION_ERROR -> {
                            PSUtils.displayToast(
                                context,
                                PSLanguageTranslations.getTranslation("goneWrongInternet", context.resources.getString(R.string.error_openingLink_offline))
                            )
                        }
                        else -> {
                            PSUtils.displayToast(
                                context,
                                PSLanguageTranslations.getTranslation("goneWrongTryAgain", context.resources.getString(R.string.registration_form_error))
                            )
                        }
                    }
                }
            }
            ReaderManager.reportError(ex)
        }
        catch(ignored: Throwable)
        {
            // Failures while showing the toast or reporting are only printed, not reported.
            ignored.printStackTrace()
        }
        finally {
            fragment.isPrinting = false
        }
    }
}
