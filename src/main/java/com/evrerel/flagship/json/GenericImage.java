/*
 * Interface for image data: URL, blurb, credit, boxed Integer height and width, placement and
 * width factor.
 */
package com.evrerel.flagship.json;

public interface GenericImage {
    String getImageUrl();
    String getBlurb();
    String getPhotographerCredit();
    Integer getImageHeight();
    Integer getImageWidth();
    String getPlacement();
    String getWidthFactor();
}
