package com.sollario.timessdk.util

import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition

/**
 * Called once a TemplateEdition has been loaded.
 */
interface ITemplateEditionListener {
    fun onTemplateEditionLoaded(templateEdition: TemplateEdition?) { onEditionLoaded(templateEdition) }
    fun onTemplateEditionObtained(templateEdition: TemplateEdition?) { onTemplateEditionLoaded(templateEdition) }
    // The same event under the name the reader screens use.
    fun onEditionLoaded(edition: TemplateEdition?) {}
}
