/*
 * Implements the template-edition callback by throwing NullPointerException on every call,
 * whatever edition is passed.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.util.ITemplateEditionListener

class FirstStageTemplateListener() : ITemplateEditionListener {
    override fun onTemplateEditionLoaded(edition: TemplateEdition?) {
        throw NullPointerException()
    }
}
