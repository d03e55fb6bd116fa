/*
 * Listener for standard-edition list downloads whose two callbacks are both empty, so failures and
 * loaded edition lists are dropped without effect.
 */
package com.sollario.timessdk.sdk.manager

import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.util.ListEditionsListener

class DownloadStandardEditionsListener : ListEditionsListener {

    override fun failed(ce: ContentException?) {

    }

    override fun onEditionsLoaded(editions: List<*>?) {
    }


}
