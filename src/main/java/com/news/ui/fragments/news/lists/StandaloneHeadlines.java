/*
 * Shows one configuration Section's headlines as a standalone screen. create stores the Section in
 * the fragment's arguments, and onCreate reads it back, embeds a Headlines fragment titled with
 * the section name and updates the screen title. It then reports the view to analytics and to
 * ChartBeat. When no Section is found in the arguments, the inflated layout is returned with
 * nothing embedded and nothing tracked.
 */
package com.news.ui.fragments.news.lists;

import android.view.View;

import com.lorrebex.api.data.configuration.Section;
import com.lorsavan.analytics.CustomDimensions;
import com.lorsavan.annotations.Layout;
import com.lorsavan.extensions.FragmentExtensionsKt;
import com.news.common.ui.fragments.Arguments;
import com.news.common.ui.fragments.BaseFragment;
import com.news.NewsApplication;
import com.news.R;
import com.news.mvvm.headlines.Headlines;
import com.news.services.ChartBeatBroker;
import com.news.services.locator.ServiceLocator;


@Layout(R.layout.headlines_standalone)
public final class StandaloneHeadlines extends BaseFragment<StandaloneHeadlines> {

    public static StandaloneHeadlines create(Section section) {
        return new StandaloneHeadlines().attach(new Arguments().attach(section));
    }

    @Override
    protected View onCreate(View view) {
        Section section = extract().extract(Section.class);
        if (section == null) return view;
        replace(R.id.content_headlines, FragmentExtensionsKt.setTitle(Headlines.create(section, false), section.getDisplayName()));
        update(section.getDisplayName());
        // The section id is sent as custom dimension 5 alongside the section path.
        dispatch(section.getPath(), new CustomDimensions().add(5, section.getId()));
        NewsApplication application = NewsApplication.instance();
        // The bound ChartBeatBroker is used without a null check, unlike the Navigation lookup in
        // PromoHolder.
        ServiceLocator.bind(ChartBeatBroker.class)
                .trackView(
                        application.getApplicationContext(),
                        section.getPath(),
                        section.getDisplayName()
                );
        return view;
    }
}
