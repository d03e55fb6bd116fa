/*
 * Holds one published edition together with an untyped list of editions.
 */
package com.sollario.psreadersdkcontainer.model

import com.sollario.timessdk.data.model.PublishedEdition

class FeedPublicationGroup {
    @JvmField
    var publishedEdition: PublishedEdition? = null
    @JvmField
    var editions: ArrayList<*>? = null
}
