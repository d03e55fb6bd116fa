/*
 * Reads one puzzle JSON object into a TemplatePuzzle, assigned to mResult only when complete; with
 * no root JSON, or after a throwable reported as a ContentException, mResult is returned as it
 * stood.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplatePuzzle;
import com.sollario.reader_sdk.component.parser.BasicParser;

/**
 * Parses one puzzle of a template page.
 */
public class TemplatePuzzleParser extends BasicParser<TemplatePuzzle> {

    private static final String TAG = TemplatePuzzleParser.class.getSimpleName();

    @Override
    public TemplatePuzzle parse(Object object, int position) {
        super.parse(object, position);
        try {
            if (mRootJson != null) {
                TemplatePuzzle puzzle = new TemplatePuzzle();
                // A missing "id" gives "", while the type and template fields and "image" become
                // null; allowImages defaults to false.
                puzzle.setId(mRootJson.optString("id"));
                puzzle.setPuzzleType(mRootJson.optString("type", null));
                puzzle.setTemplateId(mRootJson.optString("templateId", null));
                puzzle.setTemplateName(mRootJson.optString("templateName", null));
                puzzle.setTemplateHtml(mRootJson.optString("templateHtml", null));
                // The feed's "image" key holds the image id.
                puzzle.setImageId(mRootJson.optString("image", null));
                puzzle.setAllowImages(mRootJson.optBoolean("allowImages", false));
                mResult = puzzle;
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
