/*
 * Builds a PageZero from a JSON root that holds a "0PageAd" object and an optional "contents"
 * array. parse first passes the input to the base class, then reads the ad object for its type,
 * offline image and web view url. It then turns each object in "contents" into a ReaderSection.
 * The edition guid given to the constructor is the only state kept between calls, and clearState
 * leaves it in place.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.parser.BasicParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageZeroParser extends BasicParser<PageZero>  {

    private String mEditionGuid;

    @Override
    public void clearState() {

    }

    /**
     * @param pEditionGuid Edition guid assigned to the parsed page.
     */
    public PageZeroParser(String pEditionGuid) {
        super();
        mEditionGuid = pEditionGuid;
    }

    @Override
    public PageZero parse(Object pInput, int pParseFlags) {
        super.parse(pInput, pParseFlags);

        // Without a "0PageAd" object nothing is built, sections included, and the method returns
        // whatever mResult already holds.
        JSONObject v_firstPageJson = mRootJson.optJSONObject("0PageAd");
        if (v_firstPageJson != null) {

            mResult = new PageZero();
            mResult.setEditionGuid(mEditionGuid);

            mResult.setUrl(getOrigin());
            // The key is the same string as the url taken from getOrigin.
            mResult.setKey(mResult.getUrl());
            mResult.setContentType(v_firstPageJson.optString("type"));

            JSONObject v_valueObj = v_firstPageJson.optJSONObject("value");
            if (v_valueObj != null) {

                mResult.setOfflineImage(v_valueObj.optString("offlineImage"));
                mResult.setWebviewUrl(v_valueObj.optString("url"));

            }

            JSONArray jSections = mRootJson.optJSONArray("contents");
            if (jSections != null) {
                int v_sectionCount = jSections.length();
                // An empty array sets no sections at all rather than an empty list.
                if (v_sectionCount > 0) {

                    ArrayList<ReaderSection> v_sectionList = new ArrayList<>();
                    for (int i = 0; i < v_sectionCount; i++) {

                        // Entries that are not JSON objects are skipped, so the section list can
                        // be shorter than the array.
                        JSONObject v_sectionJson = jSections.optJSONObject(i);

                        if (v_sectionJson != null) {
                            ReaderSection v_section = new ReaderSection();
                            v_section.name = v_sectionJson.optString("name");
                            v_section.target = v_sectionJson.optString("startpage");

                            // Only an all-digit target sets startPage: "12" gives 12, while "p3"
                            // or "" leaves only the raw target string.
                            if ((!TextUtils.isEmpty(v_section.target)) && TextUtils.isDigitsOnly(v_section.target)) {
                                v_section.startPage = Integer.parseInt(v_section.target);
                            }

                            v_sectionList.add(v_section);
                        }

                    }

                    v_sectionList.trimToSize();
                    mResult.setSections(v_sectionList);

                }
            }

        }

        return mResult;

    }

}
