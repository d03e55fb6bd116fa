package com.quadator.connatixplayersdk.external

/**
 * Contains callbacks for all the possible results from get story timeline API call.
 */
interface GetStoryTimelineListener : Fallible<PlayspaceAPIException>
