package com.ixtania.android_google_analytics

import android.util.Log

import com.elrifen.Callback

/**
 * Logs the result of clearing the ElriFen profile ID and does nothing else.
 */
class ClearProfileIdCallback : Callback {
    override fun onSuccess() {
        Log.d("ElriFen", "ElriFen Profile ID successfully cleared")
    }

    override fun onError(error: com.elrifen.Error) {
        Log.e("ElriFen", "Error clearing ElriFen Profile ID: $error")
    }
}
