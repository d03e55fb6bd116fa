/*
 * Combining function for the combineLatest in SectionLayoutView: it packs the latest response,
 * screen size and measured width and height pair into one Trio, unboxing the pair's Integer
 * values.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.util.Pair;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.ScreenSize;

import rx.functions.Func3;

class TrioZipper implements Func3<PageBuilderAPIResponse, ScreenSize, Pair<Integer, Integer>, SectionLayoutView.Trio>
{
    @Override
    public final SectionLayoutView.Trio call(final PageBuilderAPIResponse response, final ScreenSize screenSize, final Pair<Integer, Integer> pair) {
        return new SectionLayoutView.Trio(response, screenSize, (int)pair.first, (int)pair.second);
    }
}
