/*
 * Failures are only logged. On success the response is cast to GetTopics. Any exception, including
 * a failed cast, is caught and logged, and local topics are then left unchanged.
 */
package com.selrator

import android.util.Log
import com.dorbeza.activities.MainActivity
import com.main.paywall.network.IDefaultAPIResponse
import com.main.paywall.network.IResponseListener
import com.main.paywall.network.model.GetTopics
import com.selrator.settings.BasePrefUtils

/**
 * Handle the response to get Remote Topics:
 * merges the remote topics with the locally stored ones
 * and stores the result.
 */

internal class RemoteTopicsMergeListener(private val activity: MainActivity, private val context: MainActivity) : IResponseListener {
    override fun onFailure(errorMessage: String?) {
        Log.e("Topic_API", "Failure BaseMainActivity: $errorMessage")
    }

    override fun onSuccess(response: IDefaultAPIResponse) {
        try {
            // A response that is not a GetTopics throws ClassCastException here, which the catch
            // below handles.
            val remoteTopicsSet = (response as GetTopics).topics
            val localTopicsSet = BasePrefUtils.getLocalTopics(context)
            // A null remote list skips saving entirely, so local topics are not rewritten.
            remoteTopicsSet?.let { remoteSet ->
                val set: MutableSet<String?> = HashSet()
                set.addAll(remoteSet)
                set.addAll(localTopicsSet)
                Log.d("Topic_API", "Success, remote topics BaseMainActivity: $remoteSet\nLocal topics: $localTopicsSet")

                val syncedTopicsList = ArrayList(set)
                BasePrefUtils.saveLocalTopics(activity, syncedTopicsList)
            }
        } catch (e: Exception) {
            Log.e("Topic_API", "getTopics onSuccess BaseMainActivity exception: ", e)
        }
    }
}
