package com.evrerel.flagship.features.articles.recycler.holders

/**
 * File-private, so it does not clash with the holders' own constants of the same name.
 */
private const val DEFAULT_VALUE = 0
