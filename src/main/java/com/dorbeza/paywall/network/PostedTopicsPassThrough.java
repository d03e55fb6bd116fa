/*
 * Identity map between MergeTopicsOnSubscribe and LATAPIManager$2 in postTopic: the GetTopics
 * value is returned as given.
 */
package com.dorbeza.paywall.network;

import com.main.paywall.network.model.GetTopics;

import rx.functions.Func1;

class PostedTopicsPassThrough implements Func1<GetTopics, GetTopics> {
    @Override
    public final GetTopics call(GetTopics getTopics) {
        return getTopics;
    }
}
