// Stand-in for the news program's ChartBeat broker (page-view analytics of the older screens, whose SDK
// can't be had here): views are only logged.
package com.news.services;

import android.content.Context;

import com.lorsavan.utils.Logger;

public class ChartBeatBroker {

    public void trackView(Context context, String viewId, String title) {
        Logger.d("ChartBeat view " + viewId + " (" + title + ")");
    }
}
