/*
 * Holds optional share details that all default to null. ReaderShareTemplate reads five of them:
 * headline, share link, archive name, edition name and page number.
 */
package com.sollario.timessdk.util

data class ReaderShare(
    val headline: String? = null,
    val shareLink: String? = null,
    val section: String? = null,
    val uniqueId: String? = null,
    val entitlements: String? = null,
    val byline: String? = null,
    val date: String? = null,
    val pageNum: String? = null,
    val archiveName: String? = null,
    val editionName: String? = null,
    val directConversion: String? = null
)
