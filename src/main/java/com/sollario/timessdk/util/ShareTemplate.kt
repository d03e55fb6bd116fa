/*
 * Base for share texts that loads four default strings from resources once, at construction.
 * Subclasses read them through protected fields and keep the context for further lookups.
 */
package com.sollario.timessdk.util

import android.content.Context
import com.dorbeza.R

abstract class ShareTemplate(protected val context: Context) {
    protected val body: String = context.getString(R.string.ps_defaults_sharing_reader_body)
    protected val articleBody: String = context.getString(R.string.ps_defaults_sharing_reader_article_body)
    protected val subject: String = context.getString(R.string.ps_defaults_sharing_reader_subject)
    protected val popOverArticleBody: String = context.getString(R.string.ps_defaults_sharing_article_body)
}
