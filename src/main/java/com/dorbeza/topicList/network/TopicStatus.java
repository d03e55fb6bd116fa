/*
 * Declares an empty class that marks a status as an IDefaultAPIResponse and adds no members.
 */
package com.dorbeza.topicList.network;

import com.main.paywall.network.IDefaultAPIResponse;

public class TopicStatus implements IDefaultAPIResponse {
}
