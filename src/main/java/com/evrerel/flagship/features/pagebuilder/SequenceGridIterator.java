/*
 * Presents a list of child grid iterators as a single iterator that drains them one after another.
 * Null entries are dropped at construction. Each child is initialized only when the sequence first
 * reaches it. It gets the sequence's column and span, the furthest position reached so far as its
 * starting y, and the id prefix extended with the child's index. After each cell the sequence's
 * position rises to the child's position if that is further down, so later children start below
 * earlier ones.
 */
package com.evrerel.flagship.features.pagebuilder;

import com.evrerel.flagship.features.sections.model.ScreenSize;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Chains a sequence of [GridIterator]s together in order.
 */
public class SequenceGridIterator extends BaseGridIterator {

  /**
   * Non-null children in their given order; a child's index in this list is also the suffix of its
   * id prefix.
   */
  public final ArrayList<GridIterator> iterators;
  /**
   * Largest position any child has reported so far, seeded with y by initialize; children
   * initialized later start at this value.
   */
  public int lastIndex;
  public int currentIndex;

  public SequenceGridIterator(final ScreenSize screenSize, final List<GridIterator> iterators) {
    super(screenSize);
    this.iterators = new ArrayList<>(iterators.size());
    for (final GridIterator iterator : iterators) {
      if (iterator != null) {
        this.iterators.add(iterator);
      }
    }
    currentIndex = 0;
  }

  @Override public final int getPosition() {
    return lastIndex;
  }

  // Advances past exhausted iterators, initializing each one on its first visit.
  public final int skipExhausted(int i) {
    // Returns the first index from i whose child has a next cell, or the list size when none does;
    // e.g. with children holding 0, 2 and 1 cells and i at 0 it returns 1, having initialized the
    // empty first child on the way.
    while (i < iterators.size()) {
      final GridIterator iterator = iterators.get(i);
      if (!iterator.isInitialized()) {
        iterator.initialize(column, lastIndex, span, idPrefix + "/" + i);
      }
      if (iterator.hasNext()) {
        return i;
      }
      i++;
    }
    return i;
  }

  @Override public final boolean hasNext() {
    // Because this moves currentIndex, hasNext also initializes every child it reaches, using the
    // column, span and prefix this iterator holds at that moment.
    currentIndex = skipExhausted(currentIndex);
    return currentIndex < iterators.size();
  }

  @Override public final void initialize(final int column, final int y, final int span, final String idPrefix) {
    super.initialize(column, y, span, idPrefix);
    this.lastIndex = y;
  }

  @Override public final SectionLayoutView.CellInfo next() {
    checkInitialized();
    currentIndex = skipExhausted(currentIndex);
    if (currentIndex >= iterators.size()) {
      throw new NoSuchElementException("iterator has reached the end of the sequence");
    }
    final GridIterator iterator = iterators.get(currentIndex);
    if (!iterator.isInitialized()) {
      iterator.initialize(column, lastIndex, span, idPrefix + "/" + currentIndex);
    }
    final SectionLayoutView.CellInfo cellInfo = iterator.next();
    // The position only moves forward, so a child that ends above an earlier one never pulls later
    // children up.
    if (lastIndex < iterator.getPosition()) {
      lastIndex = iterator.getPosition();
    }
    return cellInfo;
  }

  @Override public final void remove() {
    throw new UnsupportedOperationException("deletion is not supported");
  }
}
