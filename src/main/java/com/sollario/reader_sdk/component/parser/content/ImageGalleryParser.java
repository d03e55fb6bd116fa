/*
 * Reads an image gallery JSON object into an ImageGallery with a title and a list of Image entries
 * built in place. With no root JSON it returns mResult untouched; a throwable is reported as a
 * ContentException and mResult is returned as it stands.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.gallery.Image;
import com.sollario.reader_sdk.component.object.content.gallery.ImageGallery;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses an image gallery feed: "title" and "images", each image with "url", "title" and
 * "caption".
 */
public class ImageGalleryParser extends BasicParser<ImageGallery> {

    private static final String TAG = ImageGalleryParser.class.getSimpleName();

    @Override
    public ImageGallery parse(Object object, int position) {
        super.parse(object, position);
        try {
            if (mRootJson == null) {
                return mResult;
            }
            mResult = new ImageGallery();
            mResult.setTitle(mRootJson.optString("title", null));
            // The list is always set, empty when "images" is missing or holds no objects.
            List<Image> images = new ArrayList<>();
            JSONArray array = mRootJson.optJSONArray("images");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject imageJson = array.optJSONObject(i);
                    // Non-object entries are skipped, so image indexes need not match the array's.
                    if (imageJson == null) {
                        continue;
                    }
                    Image image = new Image();
                    image.setUrl(imageJson.optString("url"));
                    // The id falls back to the url: {"url":"a.jpg"} gives id "a.jpg"; with neither
                    // key both are "", because optString without a fallback returns an empty
                    // string.
                    image.setId(imageJson.optString("id", image.getUrl()));
                    image.setDisplayName(imageJson.optString("title", null));
                    image.setCaption(imageJson.optString("caption", null));
                    images.add(image);
                }
            }
            mResult.setImages(images);
        } catch (Throwable throwable) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
        }
        return mResult;
    }

    @Override
    public void clearState() {
    }
}
