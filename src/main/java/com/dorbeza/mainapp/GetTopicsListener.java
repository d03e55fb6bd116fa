/*
 * Receives the reply to a topics request: onSuccess casts it to GetTopics and saves its topic list
 * to preferences through BasePrefUtils, using the context given at construction, while onFailure
 * only logs.
 */
package com.dorbeza.mainapp;

import android.content.Context;
import android.util.Log;

import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.GetTopics;
import com.selrator.settings.BasePrefUtils;

import java.util.ArrayList;

class GetTopicsListener implements IResponseListener {

    private final Context context;

    GetTopicsListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(IDefaultAPIResponse resp) {
        // A response of another type, or a null one, throws inside the try and is only logged, so
        // nothing is saved.
        try {
            GetTopics topicResponse = (GetTopics) resp;
            ArrayList<String> result = topicResponse.topics;
            if (result != null) {
                // Any non-null topic list, even an empty one, is saved; a
                // null list is silently ignored.
                BasePrefUtils.saveTopics(context, result);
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
