package com.evrerel.flagship.features.pagebuilder

import com.evrerel.flagship.features.sections.model.Column
import com.evrerel.flagship.features.sections.model.ScreenSize

/**
 * Column made around a single item that stood alone in a container row.
 */
class ColumnSingleItemIterator(
    screenSize: ScreenSize,
    cellFactory: GridCellFactory,
    column: Column
) : ColumnItemIterator(screenSize, cellFactory, column)
