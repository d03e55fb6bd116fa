package com.dorbeza.mainapp;

import android.util.Log;

import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.GetTopics;
import com.selrator.settings.BasePrefUtils;

import java.util.ArrayList;

class GetTopicsListener implements IResponseListener {

    @Override
    public void onSuccess(IDefaultAPIResponse resp) {
        try {
            // A response of another type throws ClassCastException, which the catch below logs.
            GetTopics topicResponse = (GetTopics) resp;
            ArrayList<String> result = topicResponse.topics;
            if (result != null) {
                // Any non-null topic list, even an empty one, leads to the logged exception; a
                // null list is silently ignored.
                BasePrefUtils.getSavedTopics(null);
                // always ends in a NullPointerException, which is logged below
                throw null;
            }
        } catch (Exception  e) {
            Log.e("Topic_API", "getTopics onSuccess Exception TopicApiManager: ", e);
        }
    }

    @Override
    public void onFailure(String errorDescription) {
        Log.i("Topic_API", "Failure");
    }
}
