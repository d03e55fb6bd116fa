package com.sollario.timessdk.util

import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition

/**
 * Called once a TemplateEdition has been loaded.
 */
interface ITemplateEditionListener {
    fun onTemplateEditionLoaded(templateEdition: TemplateEdition?)
    fun onTemplateEditionObtained(templateEdition: TemplateEdition?) { onTemplateEditionLoaded(templateEdition) }
}
