/*
 * Renders an article table as a grid. Bind merges the model's rows into the front of its header
 * rows and flattens everything into one cell list. In partly filled body rows it drops blank cells
 * and widens each filled cell over the blanks after it. The result goes to a TableCellAdapter on a
 * fresh GridLayoutManager with one column per cell of the first row. The span lookup returns each
 * kept cell's width, and TableCellAdapter reads that same lookup to size its text.
 */
package com.evrerel.flagship.features.articles.recycler.holders

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorbeza.R
import com.evrerel.flagship.features.articles.models.TableCellModel
import com.evrerel.flagship.features.articles.models.TableModel
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper
import com.evrerel.flagship.features.articles.recycler.TableCellAdapter

import kotlin.math.floor

class TableContentViewHolder(view: View) :
    ArticleContentViewHolder(view) {

    private val tableRecyclerView: RecyclerView = this.itemView.findViewById<RecyclerView>(R.id.table_item_recycler_view)!!
    private val container: ConstraintLayout = this.itemView.findViewById<ConstraintLayout>(R.id.table_item_container)!!
    override fun bind(item: Any?, position: Int, helper: RecyclerAdapterHelper?) {
        this.item = item
        // A null item, null headers or rows, or a null helper further down ends binding with an
        // exception.
        requireNotNull(item)
        item as TableModel

        @Suppress("UNCHECKED_CAST") val headers = item.headers as ArrayList<List<TableCellModel>>?
        @Suppress("UNCHECKED_CAST") val rows = item.rows as List<TableCellModel>?

        container.visibility = View.VISIBLE

        requireNotNull(headers)
        requireNotNull(rows)

        // The model's header list is changed in place, so this check stops a rebind from adding
        // the rows twice.
        if (rows.isNotEmpty() && !headers.contains(rows)) {
            headers.add(0, rows)
        }

        // With both lists empty this throws IndexOutOfBoundsException.
        val headersSize: Int = headers[0].size

        val rawCells = headers.flatten()

        val finalCells: ArrayList<TableCellModel> = arrayListOf<TableCellModel>()
        rawCells.forEachIndexed { i, _ ->
            val firstHeader: List<TableCellModel> =
                headers[floor((i.toDouble() / headersSize)).toInt()]
            // Cells found in the last header row are kept as they are, with whatever width they
            // already carry.
            val isHeader: Boolean = headers.last().contains(rawCells[i])
            if (isHeader) {
                finalCells.add(rawCells[i])
            } else {
                // When every cell in the row is blank, all of its cells are kept with their widths
                // unchanged.
                if (allCellsEmpty(firstHeader)) {
                    finalCells.add(rawCells[i])
                } else if (!rawCells[i].content.isBlank()) {
                    // A filled cell spans itself plus the empty cells that follow it in its row
                    val rawCell = rawCells[i]
                    val hasEmptyContent = allCellsEmpty(firstHeader)
                    var consecutive = 0
                    if (!hasEmptyContent && rawCell.content.isNotBlank()) {
                        // For a row of A, blank, blank, B, A gets width 3 and B width 1, and the
                        // two blanks are dropped, so the row still fills 4 columns.
                        var idx = firstHeader.indexOf(rawCell)
                        consecutive++
                        while (idx < firstHeader.lastIndex) {
                            if (firstHeader[++idx].content.isBlank()) {
                                consecutive++
                            } else break
                        }
                    }
                    rawCells[i].width = consecutive
                    finalCells.add(rawCells[i])
                } else {
                    return@forEachIndexed
                }
            }
        }

        val gridLayoutManager: GridLayoutManager =
            GridLayoutManager(this.itemView.context, headersSize)
        val adapter = TableCellAdapter(finalCells, helper!!, gridLayoutManager)
        val layoutManager = gridLayoutManager
        tableRecyclerView.layoutManager = layoutManager
        tableRecyclerView.adapter = adapter
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return finalCells[position].width
            }
        }

    }

    companion object {
        /**
         * Also returns true for an empty list.
         */
        fun allCellsEmpty(cells: List<TableCellModel>): Boolean {
            return cells.all { cell -> cell.content.isBlank() }
        }
    }
}
