/*
 * A list of edition content items with no state of its own; the four overrides only forward to
 * ArrayList, so lookups and removal match items by their field-wise equals.
 */
package com.sollario.timessdk.data.model

open class PublishedEditionContentModel: ArrayList<PublishedEditionContentsModelItem>() {
    override fun contains(element: PublishedEditionContentsModelItem): Boolean {
        return super.contains(element)
    }

    override fun lastIndexOf(element: PublishedEditionContentsModelItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: PublishedEditionContentsModelItem): Boolean {
        return super.remove(element)
    }

    override fun indexOf(element: PublishedEditionContentsModelItem): Int {
        return super.indexOf(element)
    }
}
