/*
 * Maps kicker, sanitized HTML, list and title JSON items to their text view models by copying
 * fields, always putting the header flag into isFeatured. Only mapSanitizedHtml makes a decision:
 * it sets the style to text/html when the content contains something shaped like a tag, and
 * otherwise keeps the item's mime type.
 */
package com.evrerel.flagship.json.mapper

import com.evrerel.flagship.features.articles.models.KickerModel
import com.evrerel.flagship.features.articles.models.TextItem
import com.evrerel.flagship.features.articles.models.TextList
import com.evrerel.flagship.features.articles.models.TitleModel
import com.evrerel.flagship.json.KickerItem
import com.evrerel.flagship.json.ListItem
import com.evrerel.flagship.json.NativeContent
import com.evrerel.flagship.json.SanatizedHtmlItem
import com.evrerel.flagship.json.TitleItem

internal object TextMapper {
    @JvmStatic
    fun mapKicker(item: KickerItem): KickerModel {
        val kickerModel = KickerModel()
        kickerModel.isFeatured = item.isHeader
        kickerModel.text = item.content
        kickerModel.kickerText = item.storyType
        kickerModel.style = item.mime
        return kickerModel
    }

    @JvmStatic
    fun mapSanitizedHtml(sanitizedHtmlItem: SanatizedHtmlItem): TextItem {
        val ti = TextItem()
        ti.isFeatured = sanitizedHtmlItem.isHeader
        ti.text = sanitizedHtmlItem.content

        var isHtml = false
        try {
            // Matches a < followed by quoted strings or other non-quote characters up to a >, so
            // "a <b>x</b>" counts as HTML while "1 < 2" does not; any exception during the check
            // leaves isHtml false.
            val regex = Regex("<(\"[^\"]*\"|\'[^\']*\'|[^\'\">])*>")
            isHtml = sanitizedHtmlItem.content.isNotEmpty() && regex.containsMatchIn(sanitizedHtmlItem.content)
        } catch (ex: Exception) {
        }

        ti.style = if (isHtml) "text/html" else sanitizedHtmlItem.mime

        ti.format = sanitizedHtmlItem.subType

        return ti
    }


    @JvmStatic
    fun mapList(list: ListItem): TextList {
        val tl = TextList()
        tl.isFeatured = list.isHeader

        tl.items = list.content
        tl.listType = list.subType
        tl.contentType = list.mime

        return tl
    }

    @JvmStatic
    fun mapTitle(titleItem: TitleItem, nativeContent: NativeContent): TitleModel {
        val titleModel = TitleModel()
        titleModel.isFeatured = titleItem.isHeader
        titleModel.title = titleItem.content
        // The subtitle is null when the native content has no omniture data.
        titleModel.subtitle = if (nativeContent.omniture == null) null else nativeContent.omniture.subtitle
        return titleModel
    }
}
