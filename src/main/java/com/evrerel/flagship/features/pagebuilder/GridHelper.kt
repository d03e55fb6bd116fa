package com.evrerel.flagship.features.pagebuilder

import com.evrerel.flagship.features.sections.model.Chain
import com.evrerel.flagship.features.sections.model.Column
import com.evrerel.flagship.features.sections.model.Container
import com.evrerel.flagship.features.sections.model.Feature
import com.evrerel.flagship.features.sections.model.HomepageStory
import com.evrerel.flagship.features.sections.model.HomepageStoryCard
import com.evrerel.flagship.features.sections.model.LiveBlogPageBuilder
import com.evrerel.flagship.features.sections.model.LiveImagePageBuilder
import com.evrerel.flagship.features.sections.model.OlympicsMedalsPageBuilder
import com.evrerel.flagship.features.sections.model.PopupItem
import com.evrerel.flagship.features.sections.model.ScoreboardPageBuilder
import com.evrerel.flagship.features.sections.model.ScreenSize
import com.evrerel.flagship.features.sections.model.Suppressed
import java.util.Arrays
import java.util.LinkedList

/** Number of columns of the section grid. */
const val COLS = 12

/**
 * Helper class for grid iterators.
 */
object GridHelper {

    /**
     * Create and return either a parallel or a parallel-bordered iterator depending on whether
     * the container asks for a vertical rule.
     *
     * @param screenSize screen size of the grid
     * @param cellFactory the supplier of cells for this grid
     * @param sequences the list of sub-column sequences from which to construct the parallel iterator
     * @param weights weights to each sub-column, as a proportion of 1.0
     * @param container the container for this content list
     * @return a ParallelGridIterator
     */
    @JvmStatic
    fun createParallelIterator(
        screenSize: ScreenSize,
        cellFactory: GridCellFactory,
        sequences: LinkedList<GridIterator>,
        weights: FloatArray,
        container: Container
    ): ParallelGridIterator {
        // Both branches copy sequences, because the caller clears its list right after this call.
        return if (container.includeVerticalRule) {
            ParallelBorderedGridIterator(
                screenSize,
                cellFactory,
                LinkedList(sequences),
                weights,
                cellFactory.getBorderSize(),
                container
            )
        } else {
            ParallelGridIterator(screenSize, LinkedList(sequences), weights)
        }
    }

    /**
     * Create and return a layout iterator for the items of the indicated container.
     *
     * @param container container holding a list of layout items (stories, units, containers, etc)
     * @param screenSize the current screen size
     * @return a GridIterator for the container's items
     */
    @JvmStatic
    fun createGridIterator(
        container: Container,
        screenSize: ScreenSize,
        cellFactory: GridCellFactory,
        isLastSection: Boolean
    ): GridIterator {

        val containerItems = container.items

        if (containerItems.isEmpty()) {
            // if the list is empty, return an empty iterator
            return EmptyGridIterator(screenSize)
        }

        val sequences = LinkedList<GridIterator>()
        val parallelSequence = LinkedList<GridIterator>()
        // This array is sized for every item. wIdx advances only for items that are laid out, so
        // the unused tail stays 0.
        val weights = FloatArray(containerItems.size)
        var iterIdx = 0
        var wIdx = 0
        var remainingColumns = COLS
        val count = containerItems.size

        // walk the list, packing the items into rows of parallel columns
        for (item in containerItems) {
            // iterIdx counts skipped items too, so iterIdx == count marks the last entry of the
            // whole list.
            iterIdx++
            if (item !is Feature && item !is Chain && item !is Column) {
                continue
            }
            val colSpan = ModelHelper.resolveColumns(screenSize, item.widths)
            if (colSpan > remainingColumns) {
                // does not fit in the current row, so close and aggregate the current iterators
                // and start another row
                when {
                    // special case: a single entry that fills the whole row is added as is
                    parallelSequence.size == 1 && remainingColumns == 0 ->
                        sequences.add(parallelSequence[0])
                    else -> {
                        val weightLength = parallelSequence.size
                        val parallelWeights = FloatArray(weightLength)
                        // The weights of the row being closed are the last weightLength entries
                        // before wIdx. For example, spans 8 and 4 give 0.667 and 0.333.
                        var source = wIdx - weightLength
                        System.arraycopy(weights, source, parallelWeights, 0, weightLength)
                        sequences.add(
                            createParallelIterator(
                                screenSize,
                                cellFactory,
                                parallelSequence,
                                parallelWeights,
                                container
                            )
                        )
                    }
                }
                parallelSequence.clear()
                remainingColumns = COLS
            }
            remainingColumns -= colSpan
            // The listed types never get a label. Other types get one only when the label has
            // non-null text.
            val labelIterator: LabelIterator? =
                when (item) {
                    is HomepageStory, is HomepageStoryCard, is PopupItem,
                    is Suppressed, is LiveBlogPageBuilder, is ScoreboardPageBuilder,
                    is OlympicsMedalsPageBuilder, is LiveImagePageBuilder -> null
                    else -> {
                        val label = item.label
                        if (label != null && label.text != null) {
                            LabelIterator(cellFactory, item, screenSize)
                        } else null
                    }
                }

            val delegateIterator: BaseGridIterator = when (item) {
                is Column -> {
                    // expand this column's items inline
                    ColumnItemIterator(screenSize, cellFactory, item)
                }
                is Chain -> {
                    // expand this chain's items inline
                    ChainIterator(screenSize, cellFactory, item)
                }
                else -> {
                    // wrap the single item in its own column
                    val col = Column().also { column ->
                        column.items = arrayListOf(item)
                    }
                    ColumnSingleItemIterator(screenSize, cellFactory, col)
                }
            }

            // Only the final list entry, when it is wrapped as a single-item column, is marked
            // last in the section.
            if (iterIdx == count && delegateIterator is ColumnSingleItemIterator) {
                delegateIterator.lastInSection = true
            }

            // if this item has a label, wrap the iterator with a LabelIterator.
            labelIterator?.let {
                val gridIterators =
                    Arrays.asList<GridIterator>(labelIterator, delegateIterator)

                parallelSequence.add(
                    SequenceGridIterator(
                        screenSize,
                        gridIterators
                    )
                )
            } ?: parallelSequence.add(delegateIterator)


            // remember the weight for this item, scaled from the span of this item
            weights[wIdx++] = colSpan.toFloat() / COLS
        }

        // In the last section, every column and chain in the final row is marked last. A chain
        // rebuilds its iterators so the flag takes effect, but only if it was not already set.
        if (isLastSection) {
            parallelSequence.forEach { iterator ->
                when (iterator) {
                    is ColumnItemIterator -> {
                        iterator.lastInSection = true
                    }
                    is ChainIterator -> {
                        if (iterator.lastInSection != true) {
                            iterator.lastInSection = true
                            iterator.buildIterators(iterator.screenSize, iterator.cellFactory, iterator.chain)
                        }
                    }
                }
            }
        }

        if (parallelSequence.size == 1 && weights[wIdx - 1] == COLS.toFloat()) {
            sequences.add(parallelSequence[0])
        } else if (parallelSequence.size > 0) {
            // close the last parallel sequence
            val weightLength = parallelSequence.size
            val parallelWeights = FloatArray(weightLength)
            var source = wIdx - weightLength
            System.arraycopy(weights, source, parallelWeights, 0, weightLength)
            sequences.add(
                createParallelIterator(
                    screenSize,
                    cellFactory,
                    parallelSequence,
                    parallelWeights,
                    container
                )
            )
        }
        // A single sequence is returned unwrapped, and a bordered one gets both edges. With
        // several sequences, the first gets the left edge and the last gets the right edge.
        if (sequences.size == 1) {
            (sequences[0] as? ParallelBorderedGridIterator)?.also {
                it.leftEdge = true
                it.rightEdge = true
            }
            return sequences[0]
        } else if (sequences.isNotEmpty()) {
            (sequences[0] as? ParallelBorderedGridIterator)?.leftEdge = true
            (sequences[sequences.size - 1] as? ParallelBorderedGridIterator)?.rightEdge = true
        }
        return SequenceGridIterator(screenSize, sequences)
    }
}
