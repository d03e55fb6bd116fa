package com.quadator.connatixplayersdk.external

/**
 * Contains callbacks for all the possible results from get layout API call.
 */
interface GetLayoutListener : Fallible<PlayspaceAPIException> {

}
