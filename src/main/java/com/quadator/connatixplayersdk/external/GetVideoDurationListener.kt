package com.quadator.connatixplayersdk.external

/**
 * Contains callbacks for all the possible results from get video duration API call.
 */
interface GetVideoDurationListener : Fallible<ElementsAPIException>
