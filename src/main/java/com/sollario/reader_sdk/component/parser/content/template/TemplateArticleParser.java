/*
 * Reads one article JSON object into a TemplateArticle stamped with the edition guid given at
 * construction, so every article parsed by one instance shares that edition. Images are copied as
 * id and lead-asset flag only. Without root JSON, or on a throwable (reported as a
 * ContentException), mResult is returned as it stood.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateImage;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses one template article of the given edition: guid, headline, byline, description, section
 * and its "images" (each "image" id, "isLeadAsset").
 */
public class TemplateArticleParser extends BasicParser<TemplateArticle> {

    private static final String TAG = TemplateArticleParser.class.getSimpleName();
    private final String mEditionGuid;

    public TemplateArticleParser(String editionGuid) {
        mEditionGuid = editionGuid;
    }

    @Override
    public TemplateArticle parse(Object object, int position) {
        super.parse(object, position);
        try {
            if (mRootJson == null) {
                return mResult;
            }
            TemplateArticle article = new TemplateArticle();
            // A missing "articleguid" gives "" here, while section, headline, byline and
            // description become null.
            article.setArticleGuid(mRootJson.optString("articleguid"));
            article.setSectionName(mRootJson.optString("section", null));
            article.setEditionGuid(mEditionGuid);
            article.setHeadline(mRootJson.optString("headline", null));
            article.setByline(mRootJson.optString("byline", null));
            article.setDescription(mRootJson.optString("description", null));
            // The position passed in becomes the order within the section, clamped at 0: position
            // 3 gives 3, -1 gives 0.
            article.setOrderInSection(Math.max(position, 0));
            List<TemplateImage> images = new ArrayList<>();
            JSONArray imagesJson = mRootJson.optJSONArray("images");
            if (imagesJson != null) {
                for (int i = 0; i < imagesJson.length(); i++) {
                    JSONObject imageJson = imagesJson.optJSONObject(i);
                    if (imageJson != null) {
                        TemplateImage image = new TemplateImage();
                        // Non-object entries are skipped; a missing "image" gives "" and a missing
                        // "isLeadAsset" false.
                        image.setImage(imageJson.optString("image"));
                        image.setLeadAsset(imageJson.optBoolean("isLeadAsset", false));
                        images.add(image);
                    }
                }
            }
            article.setImages(images);
            // Assigned only after the article is complete, so a throw partway never returns a
            // half-built article from this call.
            mResult = article;
        } catch (Throwable throwable) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
        }
        return mResult;
    }

    @Override
    public void clearState() {
    }
}
