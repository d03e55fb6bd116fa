/*
 * Identity map between TopicsOnSubscribe and LATAPIManager$2 in getTopic: the GetTopics value is
 * returned as received.
 */
package com.dorbeza.paywall.network;

import com.main.paywall.network.model.GetTopics;

import rx.functions.Func1;

class FetchedTopicsPassThrough implements Func1<GetTopics, GetTopics> {
    @Override
    public final GetTopics call(GetTopics getTopics) {
        return getTopics;
    }
}
