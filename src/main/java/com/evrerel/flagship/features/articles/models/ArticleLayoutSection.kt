package com.evrerel.flagship.features.articles.models

/**
 * Marks an Int that names the article layout section a half-width item goes to.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class ArticleLayoutSection
