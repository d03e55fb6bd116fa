/*
 * Consent listener that, on a connection error, falls back to the consent type saved under
 * consentTypeKey. If that type differs from the manager's current one, it copies it onto the
 * ConsentManager and writes it back to preferences. It then reports it to initConsentListener with
 * option NONE and an empty list. Other failures go straight to initConsentListener.failed.
 */
package com.sollario.timessdk.sdk.manager

import android.util.Log
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.timessdk.sdk.manager.ConsentManager.ConsentListener
import com.sollario.timessdk.sdk.manager.ConsentManager.ConsentType

class InternalConsentListener(val consentManager: ConsentManager) : ConsentListener {
    override fun failed(e: ContentException?) {
        if (e?.error == ContentException.Reason.CONNECTION_ERROR) {
            val typeString = ReaderPreferences.getUserPrefs().getString("consentTypeKey", ConsentManager.ConsentType.NONE.name)
            val newType = ConsentType.valueOf(typeString ?: ConsentType.NONE.name)
            if (newType != (consentManager.consentType ?: ConsentType.NONE)) {
                consentManager.consentType = newType
                //Store
                ReaderPreferences.addUserPref("consentTypeKey", newType!!.name)
                consentManager.initConsentListener?.let {
                    Log.d("InitHelper", "consentChanged: " + consentManager.consentType)
                }
            }
            // This runs whether or not the type changed, so the listener hears the current type on
            // every connection failure, and a null type is reported as NONE.
            consentManager.initConsentListener?.consentChanged(consentManager.consentType ?: ConsentType.NONE,
                ConsentManager.ConsentOption.NONE, emptyList<Any>())
        } else {
            consentManager.initConsentListener?.failed(e)
        }
    }
}
