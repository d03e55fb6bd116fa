package com.sollario.configlib.model

/**
 * Header of the article pop-over and the reader; no parser fills it yet.
 */
class ArticlePopOverHeader
