/*
 * Wraps the OMID library to measure an ad shown in a WebView. activate turns the library on and
 * refuses to run twice. startSession builds a partner, an HTML session context and a video
 * configuration, then creates, registers and starts an AdSession before notifying the listener.
 * addFriendlyObstruction works on that stored session, so it needs a successful startSession
 * first. Failures in startSession are wrapped as OMServiceException, which logs itself when
 * constructed.
 */
package com.quadator.connatixplayersdk.internal.omsdk

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebView

import com.quadator.connatixplayersdk.internal.LogLevel
import com.quadator.connatixplayersdk.internal.Logger
import com.iab.omid.library.connatix.Omid
import com.iab.omid.library.connatix.adsession.AdSession
import com.iab.omid.library.connatix.adsession.AdSessionConfiguration
import com.iab.omid.library.connatix.adsession.AdSessionContext
import com.iab.omid.library.connatix.adsession.CreativeType
import com.iab.omid.library.connatix.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.connatix.adsession.ImpressionType
import com.iab.omid.library.connatix.adsession.Owner
import com.iab.omid.library.connatix.adsession.Partner

internal class OMService(val context: Context, val webView: WebView) {

    /**
     * Null until startSession assigns it. It is set before registering and starting, so it stays
     * assigned even if those later steps throw.
     */
    internal var currentSession: AdSession? = null
    companion object {
        /**
         * Builds the partner from the fixed name and version. A NameNotFoundException is logged
         * here and rethrown as OMServiceException.
         */
        @Throws(OMServiceException::class)
        private fun createPartner(): Partner {
            val version = OMServiceConstants.PRODUCT_VERSION

            try {
                return Partner.createPartner(
                    OMServiceConstants.PARTNER_NAME,
                    version
                )
            } catch (e: PackageManager.NameNotFoundException) {
                val msg = "Could not get version name"
                Logger.log(LogLevel.ERROR, "OMService", msg);
                throw OMServiceException(msg);
            }

        }
    }

    /**
     * Activate OMSDK service.
     *
     */
    @Throws (OMServiceException::class)
    fun activate() {
        val alreadyActive = Omid.isActive()
        // If OMID already reports active, this throws instead of calling activate a second time.
        if (alreadyActive) {
            throw OMServiceException("OM SDK is already active");
        }

        Omid.activate(context)
        Logger.log(LogLevel.DEBUG, "OMService", "Activated OM SDK");
    }

    /**
     * Add FriendlyObstruction to the view that may block viewability.
     */
    @Throws(OMServiceException::class)
    fun addFriendlyObstruction(view: View) {
        // This guard keeps the !! below from failing. A session exists only once startSession has
        // assigned it.
        if(currentSession == null) {
            throw OMServiceException("No OMID ad session is started");
        }
        // Marks the view with purpose OTHER and a fixed reason string, so the session treats it as
        // a friendly obstruction.
        currentSession!!.addFriendlyObstruction(view, FriendlyObstructionPurpose.OTHER, "IMA Ad Container")


    }
    /**
     * Start the ad Session
     *
     */
    @Throws(OMServiceException::class)
    fun startSession(listener: OMServiceListener) {
        val partner: Partner
        try {
            // Any exception from createPartner, including its own OMServiceException, is wrapped
            // again with a new message.
            partner = createPartner()
        } catch (e: Exception) {
            val msg = "Unable to instantiate ad session: $e";
            throw OMServiceException(msg)
        }

        try {
            val context: AdSessionContext = AdSessionContext.createHtmlAdSessionContext(partner,
                webView,
                null,
                null)
            // Sets a video creative with the impression at begin-to-render, native ownership of
            // impressions and no owner for media events.
            val config: AdSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                CreativeType.VIDEO,
                ImpressionType.BEGIN_TO_RENDER,
                Owner.NATIVE,
                Owner.NONE,
                true)

            // A failure while starting is rethrown and then wrapped again by the outer handler
            try {
                currentSession = AdSession.createAdSession(config, context);
                // The WebView is registered as the ad view before start is called.
                currentSession!!.registerAdView(webView)
                currentSession?.start()

                // This runs inside the try, so an exception thrown by the listener is also
                // reported as a start failure.
                listener.onSessionStarted();
                Logger.log(LogLevel.DEBUG, "OMService", "Started OMID ad session");
            } catch (e: Exception) {
                val msg = "Could not start OMID ad session: $e"
                throw OMServiceException(msg)
            }
        } catch (e: Exception) {
            val msg = "Unable to instantiate ad session: $e"
            throw OMServiceException(msg)
        }
    }

}
