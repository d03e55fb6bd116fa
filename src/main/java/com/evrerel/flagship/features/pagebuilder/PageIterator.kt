/*
 * Walks the cells of a page made of top, main and bottom regions and a right rail by composing
 * grid iterators. The constructor builds one SequenceGridIterator over the region iterators. When
 * the rail is not separate, the main region and rail are packed into a single row, side by side if
 * their column spans fit within 12. hasNext and next delegate to that sequence, initializing it on
 * first use with this iterator's column, row, span and id prefix.
 */
package com.evrerel.flagship.features.pagebuilder

import com.evrerel.flagship.features.sections.model.Region
import com.evrerel.flagship.features.sections.model.RegionsContainer
import com.evrerel.flagship.features.sections.model.ScreenSize
import java.util.LinkedList

open class PageIterator(
    screenSize: ScreenSize,
    regionsContainer: RegionsContainer,
    val cellFactory: GridCellFactory,
    separateRightRail: Boolean
) : BaseGridIterator(screenSize)
{
    /**
     * Assigned in both init branches and exposed to Java callers as a plain field.
     */
    @JvmField
    val sequenceIterator : SequenceGridIterator

    /**
     * Returns the current index of the underlying sequence iterator.
     */
    override fun getPosition() = sequenceIterator.lastIndex

    init {
        // With a separate rail, the rail gets its own iterator after the bottom region. Otherwise
        // it shares a row with the main region. Null regions yield no iterator and are left out of
        // the sequence.
        if (separateRightRail) {
            val regions = LinkedList<GridIterator>()
            buildRegionIterator(regionsContainer.topRegion)?.let { itm -> regions.add(itm) }
            buildRegionIterator(regionsContainer.mainRegion)?.let { itm -> regions.add(itm) }
            buildRegionIterator(regionsContainer.bottomRegion)?.let { itm -> regions.add(itm) }
            buildRegionIterator(regionsContainer.rightRail)?.let { itm -> regions.add(itm) }
            sequenceIterator = SequenceGridIterator(screenSize, regions)
        } else {
            val regions = LinkedList<GridIterator>()
            buildRegionIterator(regionsContainer.topRegion)?.let { itm -> regions.add(itm) }
            buildRegionIterator(regionsContainer.mainRegion, regionsContainer.rightRail)?.let { itm -> regions.add(itm) }
            buildRegionIterator(regionsContainer.bottomRegion)?.let { itm -> regions.add(itm) }
            sequenceIterator = SequenceGridIterator(screenSize, regions)
        }
    }

    /**
     * Packs the regions left to right into rows of 12 columns. A region that does not fit in the
     * remaining columns closes the current row. A single pending region becomes its own iterator;
     * several become a ParallelGridIterator whose widths are fractions of 12. For example, widths
     * 8 and 4 give one parallel row with 0.667 and 0.333, while widths 12 and 4 give two rows in
     * sequence.
     */
    fun buildRegionIterator(vararg regions: Region?): GridIterator? {
        if (regions.size == 1) {
            // With one argument a null region returns null; with several, null regions are skipped
            // and take no slot in rowColumns.
            val region = regions[0] ?: return null
            return GridHelper.createGridIterator(region, screenSize, cellFactory, false)
        }
        // Take all valid grid iterators of this row
        val rowIterator = LinkedList<GridIterator>() // Can have one entry, but might also have 1+
        val tmpIterator = ArrayList<GridIterator>(regions.size)
        val rowColumns = FloatArray(regions.size)
        var freeColumns = 12
        var rcIndex = 0
        for (region in regions) {
            if (region == null) continue
            val columns = ModelHelper.resolveColumns(screenSize, region.widths)
            rowColumns[rcIndex++] = columns / 12f
            if (freeColumns < columns) { // No enough columns -> Create parallel iterator.
                val amount = tmpIterator.size
                when {
                    amount == 1 -> rowIterator.add(tmpIterator[0])
                    amount > 1 -> {
                        val tmpColumns = FloatArray(amount)
                        // rcIndex was already advanced for the region that did not fit, so the
                        // fractions of the pending regions start at rcIndex - 1 - amount.
                        System.arraycopy(rowColumns, rcIndex - 1 - amount, tmpColumns, 0, amount)
                        rowIterator.add(ParallelGridIterator(screenSize, LinkedList(tmpIterator), tmpColumns))
                    }
                }
                tmpIterator.clear()
                freeColumns = 12
            }
            tmpIterator.add(GridHelper.createGridIterator(region, screenSize, cellFactory, false))
            freeColumns -= columns
        }
        when {
            // Finally we add a parallel-iterator with the remaining regions. Or a
            // single iterator if the row only consists of one region(which is a typical case).
            tmpIterator.size == 1 -> rowIterator.add(tmpIterator[0])
            tmpIterator.size > 1 -> {
                val tmpColumns = FloatArray(tmpIterator.size)
                System.arraycopy(rowColumns, rcIndex - tmpIterator.size, tmpColumns, 0, tmpIterator.size)
                rowIterator.add(ParallelGridIterator(screenSize, LinkedList(tmpIterator), tmpColumns))
            }
        }
        // If every region was null, the list is empty and an empty SequenceGridIterator is
        // returned rather than null.
        return when {
            rowIterator.size == 1 -> rowIterator[0]
            else -> SequenceGridIterator(screenSize, rowIterator)
        }
    }

    override fun hasNext(): Boolean {
        // Deferring initialization to the first hasNext or next lets position values set on this
        // iterator beforehand reach the wrapped sequence.
        if (!sequenceIterator.initialized) sequenceIterator.initialize(column, row, span, idPrefix)
        return sequenceIterator.hasNext()
    }

    override fun next(): SectionLayoutView.CellInfo {
        checkInitialized()
        if (!sequenceIterator.initialized) sequenceIterator.initialize(column, row, span, idPrefix)
        return sequenceIterator.next()
    }

    override fun remove() {
        throw UnsupportedOperationException("remove is not supported")
    }
}
