package com.quadator.connatixplayersdk.external

/**
 * Contains callbacks for all the possible results from get story metadata API call.
 */
interface GetStoryMetadataListener : Fallible<PlayspaceAPIException>
