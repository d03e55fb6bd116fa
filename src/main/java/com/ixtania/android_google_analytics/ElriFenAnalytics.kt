/*
 * Wraps the ElriFen client for page views and profile updates, with outcomes reported only through
 * log lines in callbacks. The client is fetched once when an instance is built. If that throws,
 * the client stays null and every method becomes a no-op apart from logging. Profile properties
 * are set one key at a time, and then a single profile update is requested.
 */
package com.ixtania.android_google_analytics

import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.elrifen.ElriFenClient
import com.elrifen.Callback

class ElriFenAnalytics {

    /**
     * Null here means the instance lookup threw. All later uses go through null checks or safe
     * calls.
     */
    private val client: ElriFenClient? = try {
        ElriFenClient.instance
    } catch (e: Exception) {
        Log.e("ElriFen", "getElriFenInstanceException: " + e.stackTraceToString())
        null
    }

    private val utils = ElriFenUtils()

    fun sendElriFenPageViewEvent(
        screenName: String,
        activity: AppCompatActivity,
        properties: HashMap<String, Any?>
    ) {
        try {
            // Null values are dropped before the map is handed over, because the client takes a
            // map of non-null values. For example, {a=1, b=null} is sent as {a=1}.
            client?.createPageViewEvent(screenName, activity, properties.filterValues { it != null } as Map<String, Any>, object : Callback {
                override fun onError(error: com.elrifen.Error) {
                    Log.e(
                        "ElriFen",
                        "Error sending PAGE VIEW event for $screenName screen. Activity: $activity. Error: $error"
                    )
                }

                override fun onSuccess() {
                    val screen = client?.screenName
                    // Keys come from ElriFenUtils. For an unmatched tenant URL they are empty
                    // strings, so the log usually shows null.
                    val email = properties[utils.getEmailPropertyId()]
                    val auth0Id = properties[utils.getAuth0IdValue()]
                    Log.d("ElriFen", "PAGE VIEW event successful. Screen: $screen. \n Email: $email, auth0_id: $auth0Id")
                }
            })
        } catch (e: Exception) {
            Log.e("ElriFen", "sendElriFenPageViewEventException: " + e.stackTraceToString())
        }
    }

    /**
     * Called by the application once the client has initialised; until then page views and profile
     * properties are refused by the client (NotEnabled).
     */
    fun onElriFenReady() {
        Log.d("ElriFen", "ElriFen ready, enabled: ${client?.isEnabled}")
    }

    fun setProfileProperties(profileProperties: HashMap<String, Any?>) {
        try {
            // Each value is sent through toString(), so a null value would arrive as the text
            // "null". A null profile skips the key silently.
            for ((key, value) in profileProperties) {
                val elriFenClient = client
                if (elriFenClient != null) {
                    elriFenClient.profile?.setValue(key, value.toString(), object : Callback {
                        override fun onError(error: com.elrifen.Error) {
                            Log.d(
                                "ElriFen",
                                "Error setting profile property $key: $value. $error"
                            )
                        }

                        override fun onSuccess() {
                            Log.d("ElriFen", "Setting profile property $key: $value Successful")
                        }
                    })
                }
            }
            // The update is requested once, after all setValue calls have been issued, without
            // waiting for their callbacks. It runs even when the map is empty.
            updateProfile()
        } catch (e: Exception) {
            Log.e("ElriFen", "setProfileProperties Exception: " + e.stackTraceToString())
        }
    }

    private fun updateProfile() {
        try {
            if (client != null) {
                client.updateProfile(object : Callback {
                    override fun onError(error: com.elrifen.Error) {
                        Log.d("ElriFen", "Error updating profile: $error")
                    }

                    override fun onSuccess() {
                        Log.d("ElriFen", "Profile updated successfully")
                    }
                })
            }
        } catch (e: Exception) {
            Log.e("ElriFen", "updateElriFenProfileException: " + e.stackTraceToString())
        }
    }
}
