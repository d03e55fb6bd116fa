/*
 * BaseItem carrying a content string, exposed through getContent.
 */
package com.evrerel.flagship.json;

public class BylineItem extends BaseItem  {
    private String content;

    public final String getContent() {
        return content;
    }
}
