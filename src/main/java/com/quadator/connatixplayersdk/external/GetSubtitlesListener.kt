package com.quadator.connatixplayersdk.external

/**
 * Contains callbacks for all the possible results from get subtitles API call.
 */
interface GetSubtitlesListener : Fallible<ElementsAPIException>
