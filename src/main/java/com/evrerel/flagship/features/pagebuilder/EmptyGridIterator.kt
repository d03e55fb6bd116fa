package com.evrerel.flagship.features.pagebuilder

import com.evrerel.flagship.features.sections.model.ScreenSize

/**
 * Iterator of an empty container: it yields no cells and stays at its starting row.
 */
class EmptyGridIterator(screenSize: ScreenSize) : BaseGridIterator(screenSize) {

    /**
     * It yields no cells, so the next part starts on this same row.
     */
    override fun getPosition(): Int = row

    override fun hasNext(): Boolean = false

    override fun next(): SectionLayoutView.CellInfo = throw NoSuchElementException()

    override fun remove() = throw UnsupportedOperationException()
}
