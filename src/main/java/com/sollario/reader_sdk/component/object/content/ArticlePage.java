package com.sollario.reader_sdk.component.object.content;

/**
 * An article of an edition, addressed like a page.
 */
public class ArticlePage extends ReaderPage {
}
