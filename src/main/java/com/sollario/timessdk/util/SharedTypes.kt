package com.sollario.timessdk.util

/**
 * What a reader share is about; [ReaderShareTemplate.getShareText] picks the message template by
 * ordinal (1 and 3 the edition page template, 2 the article template, 0 the default body).
 */
enum class SharedTypes {
    /**
     * Order matters because getShareText picks by ordinal; don't reorder or insert entries.
     */
    Edition,
    EditionPage,
    TemplateArticle,
    TemplateSection
}
