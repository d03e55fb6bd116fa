package com.quadator.connatixplayersdk.external

/**
 * Contains callbacks for all the possible results from get story position API call.
 */
interface GetStoryPositionListener : Fallible<PlayspaceAPIException>
