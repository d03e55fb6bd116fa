/*
 * Reads a JSON array of section records into a sparse map from a section's starting page number
 * ("num") to its title. A record is dropped when it is not an object, has no non-negative "num",
 * or has an empty title. The method returns null instead of an empty map.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import android.text.TextUtils;
import android.util.SparseArray;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONArray;
import org.json.JSONObject;

class TemplatePageBrowserSectionsParser  extends BasicParser<SparseArray<String>> {

    protected String mEditionGuid;

    public TemplatePageBrowserSectionsParser(String editionGuid) {
        super();
        mEditionGuid = editionGuid;
    }

    @Override
    public void clearState() {
        mEditionGuid = null;
    }

    @Override
    public SparseArray<String> parse(Object json) {
        return parse(json, -1);
    }

    @Override
    public SparseArray<String> parse(Object json, int extraId) {
        super.parse(json, extraId);

        try {
            if (mRootArray != null) {
                SparseArray<String> sectionNames;

                // For example, [{"num":0,"title":"News"},{"num":4,"title":"Sport"},{"title":"X"}]
                // gives {0:"News", 4:"Sport"}; the third record has no num, gets -1 and is
                // skipped.
                int length = mRootArray.length();

                if (length > 0) {
                    sectionNames = new SparseArray<>();
                    mResult = sectionNames;

                    int startId;
                    String title;
                    JSONObject rec;

                    for (int i = 0; i < length; i++) {
                        rec = mRootArray.optJSONObject(i);

                        if (rec != null) {
                            startId = rec.optInt("num", -1);
                            title = rec.optString("title");

                            if (startId > -1 && !TextUtils.isEmpty(title)) {
                                // If two records share a num, SparseArray.put keeps the later
                                // title.
                                sectionNames.put(startId, title);
                            }
                        }
                    }

                    // An empty input array, or one with no valid records, returns null even though
                    // mResult has already been assigned.
                    if (sectionNames.size() > 0) {
                        return mResult;
                        }
                }
            }
        } catch (Exception e) {
            String msg = getClass().getSimpleName();
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, msg, e));
        }

        return null;
    }
}
