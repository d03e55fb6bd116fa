package com.evrerel.flagship.features.pagebuilder;

import static org.junit.Assert.assertEquals;

import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.ItemDisplayTemplate;
import com.evrerel.flagship.features.sections.model.Mapper;
import com.evrerel.flagship.features.sections.model.StoryList;

import org.junit.Test;

/**
 * The rules the page builder uses to pick a cell's view from an item's type: list cards and
 * leaderboard ads by substring, the rest by exact type, anything unknown gets no view; and a
 * parsed story list's display template.
 */
public class CellTypeRulesTest {

    private static int typeOf(String itemType) {
        Item item = new Feature(null, "feature");
        item.setItemType(itemType);
        return SectionLayoutAdapter.resolveViewType(item);
    }

    @Test
    public void itemTypesMapToCellViews() {
        assertEquals(SectionLayoutAdapter.ViewType.TYPE_HOMEPAGE_STORY.ordinal(), typeOf("homepage/story"));
        assertEquals(SectionLayoutAdapter.ViewType.TYPE_LIST_CARD.ordinal(), typeOf("homepage/card"));
        assertEquals(SectionLayoutAdapter.ViewType.TYPE_AD_LEADERBOARD.ordinal(), typeOf("ad/leaderboard-top"));
        assertEquals(SectionLayoutAdapter.ViewType.TYPE_NONE.ordinal(), typeOf("Homepage/Story"));
        assertEquals(SectionLayoutAdapter.ViewType.TYPE_NONE.ordinal(), typeOf(""));
        assertEquals(SectionLayoutAdapter.ViewType.TYPE_NONE.ordinal(), SectionLayoutAdapter.resolveViewType(null));
    }

    @Test
    public void storyListWithoutTemplateShowsTheDefault() {
        Item item = Mapper.INSTANCE.getGson().fromJson("{\"item_type\":\"section/story-list\",\"feature_name\":\"list\"}", Item.class);
        assertEquals(ItemDisplayTemplate.DEFAULT, ((StoryList) item).getDisplayTemplate());
    }
}
