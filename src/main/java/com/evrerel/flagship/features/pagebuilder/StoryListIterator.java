/*
 * Turns a story list into a vertical run of cells, one per feature item, with a hairline border
 * cell between consecutive stories. The constructor wraps each FeatureItem as a story-list story
 * and skips other item kinds. Each call to next creates a cell at the current y through the cell
 * factory and moves y to that cell's bottom. After every story but the last it sets a flag, so the
 * following call returns a border cell instead of the next story.
 */
package com.evrerel.flagship.features.pagebuilder;

import util.ToStringHelper;

import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.BorderStyle;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.ItemType;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.evrerel.flagship.features.sections.model.StoryList;
import com.evrerel.flagship.features.sections.model.StoryListStory;
import com.evrerel.flagship.features.sections.model.StoryListStoryFeatureItem;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * Linearly steps down a list of StoryListStory items.
 */
public class StoryListIterator extends BaseGridIterator {

  /**
   * Shared by all instances; it only overrides the bottom border style, reporting a hairline.
   */
  public static final Item bottomBorderItem = new DefaultBorderItem();
  public final ArrayList<Item> stories;
  public final GridCellFactory cellFactory;
  // Whether we should create the bottom border before next item.
  public boolean showBottomBorder;
  /**
   * Index of the next story to emit; a pending border never needs its own hasNext check, because
   * the flag is set only while index is below the story count.
   */
  public int index = 0;
  /**
   * Top of the next cell, seeded by initialize, reported by getPosition and moved to each new
   * cell's bottom.
   */
  public int y;

  public StoryListIterator(ScreenSize screenSize, StoryList list, GridCellFactory cellFactory) {
    super(screenSize);
    this.stories = new ArrayList<>(list.getItems().size());
    this.cellFactory = cellFactory;
    for (BaseFeatureItem bfi : list.getItems()) {
      if (!(bfi instanceof FeatureItem)) {
        continue;
      }
      StoryListStoryFeatureItem item = new StoryListStoryFeatureItem((FeatureItem) bfi);
      StoryListStory story = new StoryListStory();
      story.setItemType(ItemType.STORY_LIST_STORY.toString());
      story.setItem(item);
      stories.add(story);
    }
  }

  @Override
  public final boolean hasNext() {
    return index < stories.size();
  }

  @Override public final int getPosition() {
    return y;
  }

  @Override public final void initialize(int column, int y, int span, String idPrefix) {
    super.initialize(column, y, span, idPrefix);
    this.y = y;
  }

  @Override
  public final SectionLayoutView.CellInfo next() {
    checkInitialized();
    if (index >= stories.size()) {
      throw new NoSuchElementException();
    }
    // The border cell does not advance index and reuses the index of the story it precedes with a
    // suffix, e.g. prefix/2/bottomborder just before story 2.
    if (showBottomBorder) {
      showBottomBorder = false;
      StringBuilder builder = new StringBuilder().append(idPrefix).append("/");
      final SectionLayoutView.CellInfo cellInfo = cellFactory.createHorizontalBorderCell(
          bottomBorderItem, column, y, span,
          ToStringHelper.appendAndBuild(index, "/bottomborder", builder));
      y = cellInfo.bottom;
      return cellInfo;
    }
    final Item item = stories.get(index);
    final SectionLayoutView.CellInfo cellInfo =
        cellFactory.createCell(item, column, y, span, idPrefix + "/" + index);
    index++;
    y = cellInfo.bottom;
    // Have another story: create a separating bottom border.
    if (index < stories.size()) {
      showBottomBorder = true;
    }
    return cellInfo;
  }

  @Override public final void remove() {
    throw new UnsupportedOperationException();
  }

  public static final class DefaultBorderItem extends Item {

    @Override public final BorderStyle getBorderBottomStyle() {
      return BorderStyle.BORDER_BOTTOM_STYLE_HAIRLINE;
    }
  }
}
