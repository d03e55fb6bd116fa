/*
 * ElriFen callback that ignores success and logs errors at debug level under the ElriFen tag.
 */
package com.ixtania.android_google_analytics

import android.util.Log

import com.elrifen.Callback

class ArticleRecommendationCallback : Callback {
    override fun onSuccess() {
    }

    override fun onError(error: com.elrifen.Error) {
        Log.d("ElriFen", "Error sending create recommendations event with error:   $error")
    }
}
