/*
 * Builds page URLs from the app config and exposes the configured top sections as an observable.
 * getPageUrl turns the special page "app/stories" into the your-news URL, with the user's selected
 * topics mapped to terms and joined by commas. Any other page is appended to the config's section
 * URL, or to the sandbox section when that string is non-empty and the sandbox-content preference
 * is on. topSections wraps the sections bar list in a single-value observable.
 */
package com.dorbeza.content;


import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dorbeza.R;
import com.dorbeza.LatApp;
import com.dorbeza.content.utils.ContentUtils;
import com.dorbeza.settings.PrefUtils;
import com.selrator.content.VolleyPageFactory;
import com.android.volley.RequestQueue;

import java.util.List;

import rx.Observable;
import rx.internal.util.ScalarSynchronousObservable;

/**
 * Configurable Page Url
 */
public class LatPageFactory extends VolleyPageFactory {
    public final LatApp app;

    public LatPageFactory(LatApp app, RequestQueue requestQueue) {
        super(requestQueue);
        this.app = app;
    }


    @Override
    public final String getPageUrl(String page) {
        Context context = app;
        // page must not be null, since equals is called on it.
        if(page.equals("app/stories")){
            List<String> list = ContentUtils.Companion.mapTopicsToTerms(PrefUtils.getSelectedTopics(app), app, true);
            String url = ((LatApp) context.getApplicationContext()).configManager.getAppConfig().getYourNewsURL() + "?topics=";
            StringBuilder stringBuilder = new StringBuilder(url);
            // Example: terms "a" and "b" give "<base>?topics=a,b"; an empty list leaves the URL
            // ending in "?topics=".
            for (int index = 0; index < list.size(); index++) {
                stringBuilder.append(list.get(index));
                if (index != list.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            return stringBuilder.toString();
        }
        String section = ((LatApp) context.getApplicationContext()).configManager.getAppConfig().getSections().getSectionUrl();
        String testContentSection = context.getString(R.string.sandbox_section);
        // The sandbox section replaces the configured one only when both the string resource is
        // non-empty and the preference is true; the preference defaults to false.
        if (!TextUtils.isEmpty(testContentSection) && PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getBoolean(
                        context.getResources().getString(R.string.pref_key_use_sandbox_content),
                        false)) {
            section = testContentSection;
        }
        // page is concatenated directly, so any separator must already be at the end of the
        // section URL or the start of page.
        return section + page;
    }

    public final Observable topSections() {
        List topSections = ((LatApp) ((Context) app).getApplicationContext()).configManager.getSectionsBarConfig().getTopSections();
        // Emits the whole list once as a single item, then completes.
        return ScalarSynchronousObservable.create(topSections);
    }

}
