/*
 * Builds the text for sharing reader content. getShareText picks a template from the config by
 * share type and falls back to the default body loaded by ShareTemplate. fillPlaceholders then
 * swaps each {{{...}}} token for an app, config or ReaderShare value, using an empty string where
 * that value is null.
 */
package com.sollario.timessdk.util

import android.content.Context
import com.sollario.configlib.model.ConfigModel
import com.sollario.reader_sdk.util.PSUtils

class ReaderShareTemplate(
    context: Context,
    private val config: ConfigModel?,
    private val readerShare: ReaderShare
) : ShareTemplate(context) {

    fun getShareText(type: SharedTypes): String {
        var msg: String
        // Branches are chosen by the position of the share type in SharedTypes
        when (type.ordinal) {
            // Ordinals 1 and 3 use the edition-page template, and ordinal 2 uses the pop-over
            // article template. A null or empty template falls back to body.
            1, 3 -> {
                val editionPageTemplate = config?.app?.shareEditionPageMessageTemplate

                msg = if (editionPageTemplate.isNullOrEmpty()) {
                    body
                } else {
                    editionPageTemplate
                }
            }
            2 -> {
                val articleTemplate = config?.app?.popOverArticleMessageTemplate

                msg = if (articleTemplate.isNullOrEmpty()) {
                    body
                } else {
                    articleTemplate
                }
            }
            else -> {
                msg = body
            }
        }

        return fillPlaceholders(msg)
    }

    fun fillPlaceholders(msg: String): String {
        val appName = PSUtils.getApplicationName(context) ?: ""
        val publicationName = config?.app?.name ?: ""
        val subscribeUrl = config?.subscriptionsConfig?.getLoginpage()?.subscribeUrl ?: ""
        val appStoreLink = config?.app?.appStoreLink ?: ""
        val headLine = readerShare.headline ?: ""
        // Unlike the other values, a missing link becomes the literal %s rather than an empty
        // string.
        val shareLink = readerShare.shareLink ?: "%s"
        val assetPath = readerShare.archiveName ?: ""
        val editionName = readerShare.editionName ?: ""
        val pageNum = readerShare.pageNum ?: ""

        // Replacement runs in this order, so a value containing a later token gets replaced too.
        // For example, with headline "Rain" and no link, "Read {{{HEADLINE}}} at {{{SHARE_LINK}}}"
        // becomes "Read Rain at %s".
        return msg.replace("{{{APP_NAME}}}", appName)
            .replace("{{{PUBLICATION_NAME}}}", publicationName)
            .replace("{{{SUBSCRIBE_URL}}}", subscribeUrl)
            .replace("{{{APP_STORE_PLAY_STORE_LINK}}}", appStoreLink)
            .replace("{{{HEADLINE}}}", headLine)
            .replace("{{{SHARE_LINK}}}", shareLink)
            .replace("{{{ARCHIVE_NAME}}}", assetPath)
            .replace("{{{EDITION_NAME}}}", editionName)
            .replace("{{{PAGE_NUM}}}", pageNum)
    }
}
