/*
 * Converts a TableItem into a TableModel by copying each body row and the header row into new
 * lists of TableCellModel. When the header row is non-empty, its cells are first flagged with
 * markAsHeader, so the later copy picks up that flag through isHeader. One scratch cell is reused
 * for every copy, but each stored cell is a new TableCellModel built from the scratch values.
 */
package com.evrerel.flagship.json.mapper

import com.evrerel.flagship.features.articles.models.TableCellModel
import com.evrerel.flagship.features.articles.models.TableModel
import com.evrerel.flagship.json.TableItem

internal object TableMapper {
    @JvmStatic
    fun mapTable(item: TableItem): TableModel {
        val headers: ArrayList<TableCellModel>?
        val cell: TableCellModel
        val tm = TableModel()

        // Cells of a non-empty header row are flagged as headers
        if (item.headerRow != null && !item.headerRow.isEmpty()) {
            if (item.headerRow != null) {
                for (tmi in item.headerRow) {
                    tmi.markAsHeader()
                }
            }
        }

        cell = TableCellModel()

        val rows = arrayListOf<List<TableCellModel>>()
        // Rows keep their source order, and an empty row produces an empty list.
        for (tr in item.rows) {
            val tds = mutableListOf<TableCellModel>()
            for (td in tr) {
                cell.width = td.width
                val width = cell.width
                cell.content = td.content
                val content = cell.content
                cell.header = td.isHeader
                val header = cell.header

                tds.add(TableCellModel(width, content, header))
            }
            rows.add(tds)
        }

        // A null header row leaves headers null, while an empty one gives an empty list.
        headers = if (item.headerRow == null) {
            null
        } else {
            val ths = arrayListOf<TableCellModel>()
            val headers = item.headerRow
            for (th in headers) {
                cell.width = th.width
                val width = cell.width
                cell.content = th.content
                val content = cell.content
                cell.header = th.isHeader
                val header = cell.header

                ths.add(TableCellModel(width, content, header))
            }
            ths
        }

        // The body rows are stored in tm.headers and the header cells in tm.rows.
        tm.headers = rows
        tm.rows = headers
        tm.isFeatured = item.isHeader

        return tm
    }
}
