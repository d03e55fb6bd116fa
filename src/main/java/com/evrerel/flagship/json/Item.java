package com.evrerel.flagship.json;

/**
 * One content item of an article body (text, image, byline, embed...).
 */
public interface Item {
}
