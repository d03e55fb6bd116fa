/*
 * Builds a slash-separated path that locates a given item inside a page-builder response.
 * getItemPath walks the six regions of the response's regions container in a fixed order and
 * searches each region's item list depth-first, descending into containers. It returns the first
 * path found, for example "/regionsContainer/mainRegion/items/2/items/0" for the first child of
 * the third item in the main region.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.text.TextUtils;

import com.evrerel.flagship.features.sections.model.Container;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.Region;
import com.evrerel.flagship.features.sections.model.RegionsContainer;

import java.util.List;

/**
 * idea of this class is to produce unique items Ids from any page item
 */
public class ItemIdGenerator {
    public final PageBuilderAPIResponse response;


    public ItemIdGenerator(PageBuilderAPIResponse response) {
        this.response = response;
    }

    /**
     * Searches depth-first in list order and checks an entry before its children, so a container
     * equal to the target yields its own index. The first match in that order wins. A null list,
     * or no match, gives null.
     */
    public static String findItemPath(List<Item> items, String prefix, Item item) {
        if (items != null) {
            // Every level adds "items" and then the index, so nesting reads "items/2/items/0".
            String itemPrefix = joinPath(prefix, "items");
            for (int i = 0; i < items.size(); ++i) {
                Item childItem = items.get(i);
                if (item.equals(childItem)) {
                    return joinPath(itemPrefix, "" + i);
                } else if (childItem instanceof Container) {
                    Container container = (Container) childItem;
                    String prefix1 = joinPath(itemPrefix, "" + i);
                    String path = findItemPath(container.getItems(), prefix1,item);
                    // A null or empty result from a container means "not here", so the loop moves
                    // on to the next sibling.
                    if (!TextUtils.isEmpty(path)) {
                        return path;
                    }
                }
            }
        }
        return null;
    }

    public static String findItemInRegion(Region region, String prefix, Item item) {
        if (region == null) {
            return null;
        } else {
            return findItemPath(region.getItems(), prefix, item);
        }
    }

    public static String joinPath(String prefix, String suffix) {
        return prefix + "/" + suffix;
    }

    /**
     * A null item gives "" while an item that is not found gives null, so callers can tell the two
     * cases apart. Because regions are tried in order, an item present in several regions gets the
     * earliest region's path.
     */
    public final String getItemPath(Item item) {
        if (item == null) {
            return "";
        }
        // The response and its regions container are read with no null checks, so both must be
        // non-null. A null region is skipped inside findItemInRegion.
        RegionsContainer regionsContainer = response.getRegionsContainer();
        String prefix = joinPath("", "regionsContainer");
        String path = findItemInRegion(regionsContainer.getTopRegion(), joinPath(prefix, "topRegion"), item);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }

        path = findItemInRegion(regionsContainer.getTopFurniture(), joinPath(prefix, "topFurniture"), item);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }

        path = findItemInRegion(regionsContainer.getRightRail(), joinPath(prefix, "rightRail"), item);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }

        path = findItemInRegion(regionsContainer.getMainRegion(), joinPath(prefix, "mainRegion"), item);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }

        path = findItemInRegion(regionsContainer.getBottomRegion(), joinPath(prefix, "bottomRegion"), item);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }

        path = findItemInRegion(regionsContainer.getBottomFurniture(), joinPath(prefix, "bottomFurniture"), item);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        return null;

    }
}
