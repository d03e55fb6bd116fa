package com.evrerel.flagship.features.pagebuilder

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView.CellInfo
import com.evrerel.flagship.features.sections.model.Column
import com.evrerel.flagship.features.sections.model.Feature
import com.evrerel.flagship.features.sections.model.Item
import com.evrerel.flagship.features.sections.model.PopupItem
import com.evrerel.flagship.features.sections.model.ScreenSize
import com.evrerel.flagship.features.sections.model.StoryList
import java.util.LinkedList

/**
 * Lays out the items of a column on a 12-unit grid, row by row.
 */
open class ColumnItemIterator(
    screenSize: ScreenSize,
    private val cellFactory: GridCellFactory,
    column: Column
) : BaseGridIterator(screenSize) {

    /**
     * This holds only Feature items with a positive span that are not PopupItems.
     */
    private val itemIterator: Iterator<Item>

    private var currentIterator: GridIterator? = null
    /**
     * This walks bottomBorderIterators at the end of a row so each border is handed out once. It
     * is reset by startNewRow.
     */
    private var pendingCursor : Iterator<GridIterator>? = null
    private var columnOffsets: IntArray? = null
    private val bottomBorderIterators = LinkedList<GridIterator>()
    private var rowCount: Int = 0
    /**
     * This is the top edge of the current row.
     */
    private var nextY: Int = 0

    var columnPosition: Int = 0

    /**
     * When true, the final item of this column gets no bottom border.
     */
    var lastInSection = false

    /** lowest bottom edge of the cells placed in the current row */
    private var maxY: Int = 0

    init {
        val itemList = column.items
        val list = ArrayList<Item>(itemList.size)

        for (item in itemList) {
            if (item !is Feature)
                continue
            // popup items and items without any width are skipped
            if (item is PopupItem || getColumnSpan(item) <= 0)
                continue
            list.add(item)
        }

        itemIterator = list.iterator()
    }

    final override fun getPosition(): Int {
        checkInitialized()
        return nextY
    }

    open fun getColumnSpan(item: Item): Int {
        return ModelHelper.resolveColumns(screenSize, item.widths)
    }

    /**
     * The new row starts below the lowest cell of the previous one, including cells of nested
     * iterators.
     */
    fun startNewRow() {
        columnPosition = 0
        rowCount++
        nextY = maxY
        bottomBorderIterators.clear()
        pendingCursor = null
    }

    final override fun hasNext(): Boolean {
        // While a sub-iterator is active, it decides whether more cells follow.
        currentIterator?.let { return it.hasNext() }
        return itemIterator.hasNext()
    }

    final override fun initialize(x: Int, y: Int, width: Int, idPrefix: String) {
        super.initialize(x, y, width, idPrefix)
        // Setting maxY to y makes the first startNewRow put the first row at y.
        maxY = y

        val STD_COLUMNS = 12
        // After this block, offsets[k] is the left pixel edge of grid column k, and offsets[12] is
        // the width. For example, width 100 gives edges 0, 8, 17, 25, 33, 42, 50, 58, 67, 75, 83,
        // 92, 100.
        val offsets = IntArray(STD_COLUMNS + 1)
        require(width >= 0) { "width must be >= 0" }
        // Pixel offset of each grid column. The rounding error is carried forward, so the
        // column widths always add up to the full width.
        run {
            var i = 1
            var pos = 0F
            var previous = 0
            while (i < STD_COLUMNS) {
                pos += width.toFloat() / STD_COLUMNS; val new = Math.round(pos - previous)
                offsets[i] = new
                previous += new; i++
            }
            offsets[STD_COLUMNS] = width - previous
        } ; val n = offsets.size; var i = 0
        // A prefix sum turns the column widths into edges. offsets[0] stays 0.
        while (++i < n) { offsets[i] += offsets[i - 1] }; offsets[n - 1] = width

        columnOffsets = offsets
        startNewRow()
    }

    final override fun next(): CellInfo? {
        checkInitialized()

        var result: CellInfo? = null

        if (currentIterator == null) {
            val item = itemIterator.next()
            val colSpan = getColumnSpan(item)

            // if not enough room to fit this item on the current row, start a new one
            if (COLS - columnPosition - colSpan < 0) {
                val carriedBorders = ArrayList(bottomBorderIterators)
                startNewRow()
                bottomBorderIterators.addAll(carriedBorders)
            }

            if (item is StoryList) {
                // a nested StoryList is expanded inline
                currentIterator = StoryListIterator(screenSize, item, cellFactory)
                currentIterator!!.initialize(
                    this@ColumnItemIterator.column + columnOffsets!![columnPosition],
                    nextY,
                    columnOffsets!![columnPosition + colSpan] - columnOffsets!![columnPosition],
                    "${this@ColumnItemIterator.idPrefix}/$columnPosition/$rowCount"
                )
                // return the first subcell
                result = currentIterator!!.next()
                // if it's the last subcell on this iterator, then release it
                if (!currentIterator!!.hasNext())
                    currentIterator = null
            } else if (item is Feature) {
                // Simple case: a single cell from the cell factory.
                val cellInfo = cellFactory.createCell(
                    item,
                    column + columnOffsets!![columnPosition],
                    nextY,
                    columnOffsets!![columnPosition + colSpan] - columnOffsets!![columnPosition],
                    "${idPrefix}/$columnPosition/$rowCount"
                )
                result = cellInfo
                // The border is skipped only for the final item of a column that is last in its
                // section. Borders are queued and emitted when the row ends.
                if (itemIterator.hasNext() || !lastInSection) {
                    val iterator = BottomBorderIterator(cellFactory, item, screenSize)
                    if (iterator.hasBorder) {
                        val x = cellInfo.left
                        iterator.initialize(
                            x,
                            cellInfo.bottom,
                            cellInfo.right - x,
                            "${idPrefix}/$columnPosition/$rowCount"
                        )
                        bottomBorderIterators.add(iterator)
                    }
                }
            } else if (item is Column) {
                // Nested columns are expanded inline.
                val columnIterator = ColumnItemIterator(screenSize, cellFactory, item)
                // A nested column is last in the section only if it is the final item here and
                // this column is last as well.
                columnIterator.lastInSection = !itemIterator.hasNext() && lastInSection
                currentIterator = columnIterator
                currentIterator!!.initialize(
                    column + columnOffsets!![columnPosition],
                    nextY,
                    columnOffsets!![columnPosition + colSpan] - columnOffsets!![columnPosition],
                    "${idPrefix}/$columnPosition/$rowCount"
                )
                // return the first subcell
                result = currentIterator!!.next()
                // if it's the last subcell on this iterator, then release it
                if (!currentIterator!!.hasNext())
                    currentIterator = null
            }

            // The full span is consumed now, even while a sub-iterator still has cells to emit.
            // The next item is taken only after that sub-iterator is released.
            columnPosition += colSpan
        } else {
            // continue with the active sub-iterator
            result = currentIterator!!.next() as CellInfo
            if (!currentIterator!!.hasNext())
                currentIterator = null
        }

        // Tracking the lowest bottom edge keeps the next row below every cell placed in this one.
        result?.let {
            if (it.bottom > maxY) maxY = it.bottom
        }

        // && binds tighter than ||, so a ColumnSingleItemIterator enters this block on every call
        // without an active sub-iterator, not only when a row is full.
        if (currentIterator == null && (columnPosition == COLS && bottomBorderIterators.isNotEmpty() || this is ColumnSingleItemIterator)) {
            // at the end of a row, hand out the pending bottom border iterators one by one
            val cursor = pendingCursor ?: bottomBorderIterators.iterator().also { pendingCursor = it }
            if (cursor.hasNext()) {
                currentIterator = cursor.next()
            }
        }

        // A new row starts only after the sub-iterator and any border iterators are drained, and
        // only when the row is full or no items remain.
        if (currentIterator == null && (columnPosition == COLS || !itemIterator.hasNext())) {
            startNewRow()
        }

        return result
    }

    /**
     * Removal is not supported.
     */
    final override fun remove() {
        throw UnsupportedOperationException("remove is not supported")
    }
}
