/*
 * Implements ITopicAPI with no members of its own.
 */
package com.dorbeza.mainapp;

import com.selrator.ITopicAPI;

public class TopicApiManager implements ITopicAPI {
}
