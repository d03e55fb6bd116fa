/*
 * Reads one article reference JSON object into a TemplateArticleStub holding only its guid and
 * section; with no root JSON mResult is left as it was, and a throwable is reported as a
 * ContentException.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.parser.BasicParser;

/**
 * Parses the article references of a template page: "articleguid" and "section".
 */
public class TemplateArticleStubParser extends BasicParser<TemplateArticleStub> {

    private static final String TAG = TemplateArticleStubParser.class.getSimpleName();

    @Override
    public TemplateArticleStub parse(Object object, int position) {
        super.parse(object, position);
        try {
            if (mRootJson != null) {
                // mResult is replaced only when there is JSON to read.
                mResult = new TemplateArticleStub();
                // A missing "articleguid" gives "", a missing "section" null.
                mResult.setArticleGuid(mRootJson.optString("articleguid"));
                mResult.setSectionName(mRootJson.optString("section", null));
            }
        } catch (Throwable throwable) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
        }
        return mResult;
    }

    @Override
    public void clearState() {
    }
}
