package com.quadator.connatixplayersdk.external

/**
 * Contains callbacks for all the possible results from get video details API call.
 */
interface GetVideoDetailsListener : Fallible<ElementsAPIException>
