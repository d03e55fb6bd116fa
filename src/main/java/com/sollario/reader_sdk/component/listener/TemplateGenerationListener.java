package com.sollario.reader_sdk.component.listener;

import com.sollario.reader_sdk.component.object.content.template.TemplatePage;

/**
 * Told when a template page's HTML has been filled in and is ready to show.
 */
public interface TemplateGenerationListener {
    /**
     * Gets the page along with its HTML, so a listener shared by several pages can tell them
     * apart.
     */
    void templateGenerated(TemplatePage page, String renderedContent);
}
