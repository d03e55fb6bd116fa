/*
 * Maps one pullout JSON object onto a TemplatePullout, with the edition guid given to the
 * constructor. Missing keys become "" or false through the opt readers. A root that is not an
 * object, or any exception, gives null; exceptions are reported under this class's name. Parses
 * share no state, so clearState has nothing to reset.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.parser.BasicParser;

class TemplatePulloutsParser extends BasicParser<TemplatePullout> {
    protected String mEditionGuid;

    public TemplatePulloutsParser(String editionGuid) {
        super();
        mEditionGuid = editionGuid;
    }

    @Override
    public void clearState() {

    }

    @Override
    public TemplatePullout parse(Object json) {
        return parse(json, -1);
    }

    @Override
    public TemplatePullout parse(Object json, int extraId) {
        super.parse(json, extraId);

        try {
            if (mRootJson != null) {
                mResult = new TemplatePullout();

                mResult.setEditionGuid(mEditionGuid);

                mResult.setName(mRootJson.optString("name"));
                mResult.setFiltered(mRootJson.optBoolean("filtered"));
                mResult.setSectionid(mRootJson.optString("sectionid"));
                mResult.setThumbnail(mRootJson.optString("thumbnail"));

                return mResult;
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getClass().getSimpleName(), e));
        }

        return  null;
    }

}
