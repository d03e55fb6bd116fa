/*
 * Holds one edition's fields as nullable values, so any of them may be absent.
 */
package com.sollario.configlib.model

/**
 * Pages is a star-projected list, so its elements come back untyped.
 */
data class Edition(
    val applicationGuid: String?,
    val articleMode: String?,
    val cache: Int?,
    val dateMode: String?,
    val editionGuid: String?,
    val finishedProcessing: Boolean?,
    val flow: String?,
    val id: String?,
    val image: String?,
    val isLive: Boolean?,
    val lastProcessed: String?,
    val name: String?,
    val pages: List<*>?,
    val pubDate: String?,
    val pubDateTime: String?
)
