/*
 * Decides whether a combined Trio should trigger a relayout. It passes when either response is
 * null, when the new response differs from the adapter's, or when the width differs from the
 * adapter's cellWidth; a change in height alone is dropped.
 */
package com.evrerel.flagship.features.pagebuilder;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;

import rx.functions.Func1;

class RelayoutFilter implements Func1<SectionLayoutView.Trio, Boolean>
{
    public final SectionLayoutView view;

    public RelayoutFilter(final SectionLayoutView view) {
        this.view = view;
    }

    @Override
    public final Boolean call(final SectionLayoutView.Trio trio) {
        final PageBuilderAPIResponse response = trio.response;
        final SectionLayoutAdapter adapter = this.view.adapter;
        final PageBuilderAPIResponse pageResponse = adapter.pageResponse;
        return (response == null || pageResponse == null || !response.equals(pageResponse)) || trio.width != adapter.cellWidth;
    }
}
