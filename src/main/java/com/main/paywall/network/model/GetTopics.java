package com.main.paywall.network.model;

import com.main.paywall.network.IDefaultAPIResponse;

import java.util.ArrayList;

/**
 * Topics answer of the "your news" service, filled by Gson from {"topics": [...]}.
 */
public class GetTopics implements IDefaultAPIResponse {

    /**
     * Null when the answer has no "topics" key, since Gson leaves missing fields unset.
     */
    public ArrayList<String> topics;
}
