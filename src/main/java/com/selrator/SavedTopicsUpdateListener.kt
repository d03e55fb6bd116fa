package com.selrator

import android.util.Log
import com.main.paywall.network.IDefaultAPIResponse
import com.main.paywall.network.IResponseListener
import com.main.paywall.network.model.GetTopics

/**
 * Handle the response to updating the server-hosted list of topics
 * and keep the returned list in BaseMainActivity.savedTopics
 */

internal class SavedTopicsUpdateListener : IResponseListener {
    /**
     * Logs at info level without the error message; savedTopics keeps its old value.
     */
    override fun onFailure(errorMessage: String?) {
        Log.i("Topic_API", "Failure")
    }

    /**
     * Replaces the shared static savedTopics with the server's returned list; a null list keeps
     * the previous value.
     */
    override fun onSuccess(response: IDefaultAPIResponse) {
        // Exceptions from the cast or the assignment are caught and logged, and are never thrown
        // to the caller.
        try {
            // A response of another type throws and is only logged.
            val topics = (response as GetTopics).topics
            topics?.let {
                Log.d("Topic_API", "Success, topics saved BaseMainActivity: $topics")
                BaseMainActivity.savedTopics = it
            }
        } catch (e: Exception) {
            Log.e("Topic_API", "postTopic onSuccess Exception BaseMainActivity: ", e)
        }
    }
}
