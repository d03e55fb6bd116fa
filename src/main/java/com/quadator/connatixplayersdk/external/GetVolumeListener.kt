package com.quadator.connatixplayersdk.external

/**
 * Contains callbacks for all the possible results from get volume API call.
 */
interface GetVolumeListener : Fallible<BaseAPIException>
