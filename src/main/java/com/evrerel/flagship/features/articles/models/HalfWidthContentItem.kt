/*
 * Holds untyped content with an ArticleLayoutSection int; Media and PlayableMedia add no members.
 */
package com.evrerel.flagship.features.articles.models

abstract class HalfWidthContentItem(val content: Any?, @ArticleLayoutSection val layoutType: Int) {
    /**
     * Starts empty and is set after construction, since the constructors take no text.
     */
    var text: CharSequence = ""

    class Media(content: Any?, @ArticleLayoutSection layoutType: Int) : HalfWidthContentItem(content, layoutType)
    class PlayableMedia(content: Any?, @ArticleLayoutSection layoutType: Int) : HalfWidthContentItem(content, layoutType)
}
