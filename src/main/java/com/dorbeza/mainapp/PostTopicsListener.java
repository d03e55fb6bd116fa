/*
 * Handles the reply to posting topics: onSuccess casts it to GetTopics and logs the returned list
 * without storing it, a wrong or null response is caught and logged, and onFailure only logs.
 */
package com.dorbeza.mainapp;

import android.util.Log;

import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.GetTopics;

import java.util.ArrayList;

class PostTopicsListener implements IResponseListener {

    @Override
    public void onSuccess(IDefaultAPIResponse resp) {
        try {
            GetTopics topicResponse = (GetTopics) resp;
            ArrayList<String> result = topicResponse.topics;
            // A null list logs nothing.
            if (result != null) {
                Log.i("Topic_API", "Success, stored topics TopicApiManager: " + result);
            }
        } catch (Exception  e) {
            Log.e("Topic_API", "postTopics onSuccess Exception TopicApiManager: ", e);
        }
    }

    @Override
    public void onFailure(String errorDescription) {
        Log.i("Topic_API", "Failure");
    }
}
