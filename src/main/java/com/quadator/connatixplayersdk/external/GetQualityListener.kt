package com.quadator.connatixplayersdk.external

/**
 * Contains callbacks for all the possible results from get quality API call.
 */
interface GetQualityListener : Fallible<BaseAPIException>
