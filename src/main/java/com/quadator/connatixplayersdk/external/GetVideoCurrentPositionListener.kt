package com.quadator.connatixplayersdk.external

/**
 * Contains callbacks for all the possible results from get video current position API call.
 */
interface GetVideoCurrentPositionListener : Fallible<ElementsAPIException>
