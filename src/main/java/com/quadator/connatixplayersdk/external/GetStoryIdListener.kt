package com.quadator.connatixplayersdk.external

/**
 * Contains callbacks for all the possible results from get storyId API call.
 */
interface GetStoryIdListener : Fallible<PlayspaceAPIException> {

}
