package com.evrerel.flagship.features.pagebuilder

import com.evrerel.flagship.features.sections.model.Chain
import com.evrerel.flagship.features.sections.model.ScreenSize

/**
 * Lays out a chain: its items side by side, as the grid helper lays out a container's items.
 */
class ChainIterator(
    val screenSize: ScreenSize,
    val cellFactory: GridCellFactory,
    val chain: Chain
) : BaseGridIterator(screenSize) {

    /** When true, the chain's last row gets no bottom borders. */
    var lastInSection: Boolean? = null

    private var delegate: GridIterator

    init {
        // lastInSection is still null here, so the first delegate is always built as not last.
        // Setting it later needs buildIterators.
        delegate = GridHelper.createGridIterator(chain, screenSize, cellFactory, lastInSection == true)
    }

    /** Rebuilds the inner iterator, e.g. after [lastInSection] changed. */
    fun buildIterators(screenSize: ScreenSize, cellFactory: GridCellFactory, chain: Chain) {
        delegate = GridHelper.createGridIterator(chain, screenSize, cellFactory, lastInSection == true)
    }

    override fun initialize(column: Int, row: Int, span: Int, idPrefix: String) {
        super.initialize(column, row, span, idPrefix)
        delegate.initialize(column, row, span, this.idPrefix)
    }

    /**
     * Until the delegate is placed, the position is this iterator's own row.
     */
    override fun getPosition(): Int = if (delegate.isInitialized) delegate.position else row

    override fun hasNext(): Boolean = delegate.hasNext()

    override fun next(): SectionLayoutView.CellInfo = delegate.next()

    /**
     * Cells can't be removed from a laid-out grid.
     */
    override fun remove() = throw UnsupportedOperationException()
}
