package com.quadator.connatixplayersdk.external

/**
 * Contains callbacks for all the possible results from get video index API call.
 */
interface GetVideoIndexListener : Fallible<ElementsAPIException>
