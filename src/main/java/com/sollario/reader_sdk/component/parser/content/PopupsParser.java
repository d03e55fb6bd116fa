/*
 * Parses a root object's "popovers" array into a list of PopupPage. It wraps the parser manager's
 * popup parser, built with this parser's extras, in a ListParser and lets the manager run it over
 * the array.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;

import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.parser.ListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * List parser for popups. Automagically manages calling BaseParserManager other parsers internally.
 *
 */
public class PopupsParser extends BasicParser<List<PopupPage>> {

    @Override
    public void clearState() {

    }

    public PopupsParser() {
        super();
    }

    public PopupsParser(Bundle pExtras) {
        super(pExtras);
    }

    @Override
    public List<PopupPage> parse(Object pInput, int pParseFlags) {
        super.parse(pInput, pParseFlags);
        // Starts with an empty list so that a missing root yields an empty list rather than null.
        this.mResult = new ArrayList<>();

        if (mRootJson != null) {

            JSONArray pageList = mRootJson.optJSONArray("popovers");
            // Hands this parser's extras to the popup parser the manager builds, so each popup is
            // parsed with the same guids and flags.
            IParser<PopupPage> pageParser = this.mParserManager.getPopupParser(mExtras);
            List<PopupPage> popups = this.mParserManager.parse(new ListParser<>(pageParser), pageList, null);

            mResult = popups;
        }

        return mResult;
    }

}
