/*
 * A text string paired with an offset that starts at 0.
 */
package com.evrerel.flagship.features.articles.models;

public class TextBlockInfo {
    public String text;
    public int offset = 0;

    public TextBlockInfo() {
    }
}
