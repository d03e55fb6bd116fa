package com.quadator.connatixplayersdk.external

/**
 * Contains callbacks for all the possible results from get video available qualities API call.
 */
interface GetVideoAvailableQualitiesListener : Fallible<ElementsAPIException>
