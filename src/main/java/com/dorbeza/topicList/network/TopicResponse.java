/*
 * Declares an empty response class with no fields or methods.
 */
package com.dorbeza.topicList.network;

public class TopicResponse {
}
