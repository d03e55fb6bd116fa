/*
 * Serializable model of screenshot data: a type string plus an array of ScreenShots, each with
 * width, height, image URLs and text. Fields are set once in the constructors and exposed only
 * through getters.
 */
package com.evrerel.flagship.features.sections.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScreenShotInfo implements Serializable {
    /**
     * Two type values callers can compare against getScreenshotType; the class itself never checks
     * screenshot_type against them.
     */
    public static final String SCREENSHOT_AND_HEADLINE = "screenshot-and-headline";
    public static final String SCREENSHOT_ONLY = "screenshot-only";


    private final String screenshot_type;
    private final ScreenShots[] screenshots;

    public ScreenShotInfo(final String screenshot_type, final ScreenShots[] screenshots) {
        this.screenshot_type = screenshot_type;
        this.screenshots = screenshots;
    }

    public String getScreenshotType() {
        return screenshot_type;
    }

    /**
     * Returns the stored array itself, so changes to its elements affect this object.
     */
    public ScreenShots[] getScreenshots() {
        return screenshots;
    }

    public static class ScreenShots implements Serializable {

        private final int width;
        private final int height;
        /**
         * Gson maps the JSON key image_urls to this field.
         */
        @SerializedName("image_urls") private final String[] imageURLS;
        private final String text;


        public ScreenShots(final String[] imageURLS, final String text, final int width, final int height) {
            this.imageURLS = imageURLS;
            this.text = text;
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public String[] getImageURLS() {
            return imageURLS;
        }

        public String getText() {
            return text;
        }

        public int getWidth() {
            return width;
        }
    }
}
