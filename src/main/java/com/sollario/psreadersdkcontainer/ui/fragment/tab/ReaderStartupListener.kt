/*
 * Reacts to the reader SDK's startup result. On success it gives the fragment a ConfigInstance
 * built on the shared ReaderManager, handles the Firebase installation id, and asks the content
 * manager for "config.json", passing a ContentListener built from the same four constructor values
 * so the config result is handled there. On failure, or if any step throws, the callback receives
 * null.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.tab

import android.app.Application

import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.sollario.CustomSollaRioEditionFragment
import com.sollario.configlib.ConfigInstance
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import com.selrator.SollaRioConfigCallback

class ReaderStartupListener(val application: Application,
                            val fragment: CustomSollaRioEditionFragment,
                            val callback: SollaRioConfigCallback,
                            val editionName: String) : ReaderManager.StartupListener {

    override fun startupVerdict(succeeded: Boolean) {
        try {
            if (succeeded) {
                // Runs before the config request, so the fragment already holds a ConfigInstance
                // when the ContentListener later runs.
                fragment.configInstance = ConfigInstance(ReaderManagerInstance.getInstance())
                if (FirebaseApp.getApps(application).isNotEmpty()) {
                    FirebaseInstallations.getInstance(FirebaseApp.getInstance()).id.addOnSuccessListener {
                    }
                } else {
                    (SdkManagerInstance.sdkManager)?.firebaseInstallationId = ""
                }

                //Load the config
                val contentListener = ContentListener(application, fragment, callback, editionName)

                val configName = "config.json"
                // The safe calls mean that if the instance or its content manager is null, no
                // request is made and this method invokes nothing further.
                ReaderManagerInstance.getInstance()?.contentManager?.getConfig(
                    configName, contentListener)
            } else {
                // A failed startup and a thrown exception both end the same way, with a null
                // result passed to the callback.
                callback.invoke(null)
            }
        } catch (throwable: Throwable) {
            // An exception is reported under the "SollaRioFragment" name and then treated like a
            // failed startup.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                "SollaRioFragment", throwable))
            callback.invoke(null)
        }
    }
}
